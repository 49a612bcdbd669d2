package com.calrozo.videorecorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.calrozo.wavfiletools.WavFile;
import com.calrozo.wavfiletools.WavFileException;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Encodes the PCM of a 16-bit WAV file to AAC-LC on its own thread and writes it as the audio
 * track of a SyncedMuxer. The file keeps its own sample rate and channel count. The listener is
 * called once at the end, with true only if every sample was written.
 */
@TargetApi(18)
public class AsyncAudioConverter extends AsyncTrackEncoder {
	private static final String TAG = "AsyncAudioConverter";
	private static final String MIME_TYPE = "audio/mp4a-latm";
	private static final int BIT_RATE = 128000;

	private WavFile mWavFile;
	private int mNumChannels;
	private int mSampleRate;
	private long mNumFrames;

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
	 * Feeds the frames to the codec in pieces that fill its input buffers, then the end of stream,
	 * while draining its output into the muxer. Timestamps count the frames queued so far.
	 */
	@Override
	void feed(MediaCodec codec) throws IOException, WavFileException, InterruptedException {
		ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
		int bytesPerFrame = 2 * mNumChannels;
		int[][] samples = null;
		byte[] bytes = null;
		long framesQueued = 0;
		boolean doneSubmittingInput = false;
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

		while (!mIsCancelled) {
			if (!doneSubmittingInput) {
				int index = codec.dequeueInputBuffer(kTimeoutUs);
				if (index >= 0) {
					ByteBuffer buffer = codecInputBuffers[index];
					((Buffer) buffer).clear();
					long presentationTimeUs = framesQueued * 1000000L / mSampleRate;
					int frames = (int) Math.min(buffer.remaining() / bytesPerFrame, mNumFrames - framesQueued);
					if (frames == 0) {
						codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						doneSubmittingInput = true;
					} else {
						if (samples == null || samples[0].length < frames) {
							// Two rows even for mono: WavFile fills one row per channel.
							samples = new int[2][frames];
							bytes = new byte[frames * bytesPerFrame];
						}
						mWavFile.readFrames(samples, frames);
						// 16-bit little-endian PCM, channels interleaved
						int pos = 0;
						for (int i = 0; i < frames; i++) {
							for (int c = 0; c < mNumChannels; c++) {
								int sample = samples[c][i];
								bytes[pos++] = (byte) sample;
								bytes[pos++] = (byte) (sample >> 8);
							}
						}
						buffer.put(bytes, 0, pos);
						codec.queueInputBuffer(index, 0, pos, presentationTimeUs, 0);
						framesQueued += frames;
					}
				}
			}

			if (drainOutput(codec, info)) {
				Log.d(TAG, "audio track done: " + framesQueued + " frames");
				return;
			}
		}
	}
}
