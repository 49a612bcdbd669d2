package com.calrozo.videorecorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.calrozo.wavfiletools.WavFile;
import com.calrozo.wavfiletools.WavFileException;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the PCM of a 16-bit WAV file to AAC-LC on its own thread and writes it as the audio
 * track of a SyncedMuxer. The file keeps its own sample rate and channel count. The listener is
 * called once at the end, with true only if every sample was written.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AsyncAudioConverter extends AsyncTrackEncoder {
	private static final String TAG = "AsyncAudioConverter";
	private static final String MIME_TYPE = "audio/mp4a-latm";
	private static final int BIT_RATE = 128000;

	private WavFile mWavFile;
	private int mNumChannels;
	private int mSampleRate;
	private long mNumFrames;
	private int[][] mSamples;
	private byte[] mBytes;

	public AsyncAudioConverter(SyncedMuxer syncedMuxer, OnProgressListener listener){
		super(syncedMuxer, listener);
	}

	/**
	 * Opens the WAV file, starts encoding it and returns its duration in microseconds. A file
	 * that can't be read throws here, before any thread is started. Bytes after the data chunk
	 * (the preset id trailer of records) are not read.
	 */
	public long attachAudioStream(String wavPath) throws IOException, WavFileException {
		mWavFile = WavFile.openWavFile(new File(wavPath), true, true);
		mNumChannels = mWavFile.getNumChannels();
		mSampleRate = (int) mWavFile.getSampleRate();
		mNumFrames = mWavFile.getNumFrames();

		startThread(TAG);

		return mNumFrames * 1000000L / mSampleRate;
	}

	@Override
	MediaCodec createCodec() throws IOException {
		MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, mSampleRate, mNumChannels);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);

		MediaCodec codec = MediaCodec.createEncoderByType(MIME_TYPE);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		return codec;
	}

	@Override
	void close(){
		try {
			mWavFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the buffer with as many frames as it holds; timestamps count the frames queued so
	 * far.
	 */
	@Override
	boolean queueInput(MediaCodec codec, int index, ByteBuffer buffer) throws IOException, WavFileException {
		int bytesPerFrame = 2 * mNumChannels;
		long presentationTimeUs = mFramesQueued * 1000000L / mSampleRate;
		int frames = (int) Math.min(buffer.remaining() / bytesPerFrame, mNumFrames - mFramesQueued);
		if (frames == 0) {
			codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			return false;
		}
		if (mSamples == null || mSamples[0].length < frames) {
			// Two rows even for mono: WavFile fills one row per channel.
			mSamples = new int[2][frames];
			mBytes = new byte[frames * bytesPerFrame];
		}
		mWavFile.readFrames(mSamples, frames);
		// 16-bit little-endian PCM, channels interleaved
		int pos = 0;
		for (int i = 0; i < frames; i++) {
			for (int c = 0; c < mNumChannels; c++) {
				int sample = mSamples[c][i];
				mBytes[pos++] = (byte) sample;
				mBytes[pos++] = (byte) (sample >> 8);
			}
		}
		buffer.put(mBytes, 0, pos);
		codec.queueInputBuffer(index, 0, pos, presentationTimeUs, 0);
		mFramesQueued += frames;
		return true;
	}
}
