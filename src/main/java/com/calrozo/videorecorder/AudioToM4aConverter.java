/*
 * Encodes generated audio into the AAC track of an MPEG-4 file. convertToM4a builds the encoder
 * format (AAC LC, 44100 Hz, stereo, 64 kbit/s) and passes it to testEncoder. testEncoder drives a
 * MediaCodec encoder through its buffer-array API in one polling loop: it fills input buffers with
 * random bytes until kNumInputBytes have been submitted, then queues end of stream, and it drains
 * output into a MediaMuxer as it goes. The muxer track is added and started at the first output
 * format change. Each written sample is stamped from the mPresentationTimeUs counter, which
 * convertToM4a resets on every run.
 */
package com.calrozo.videorecorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Random;

public class AudioToM4aConverter {
	private static final int MAX_SAMPLE_SIZE = 256 * 1024;
	private static final boolean VERBOSE = true;
	private static final String TAG = "EncoderTest";
	/**
	 * Input stops once at least this many bytes are queued. Whole buffers are queued, so the total
	 * can go past it. As 16-bit stereo at 44100 Hz (176,400 bytes/s), 2,621,440 bytes is about
	 * 14.9 s of audio.
	 */
	private static final int kNumInputBytes = 256 * 10240; // 2.5 MB
	/**
	 * Each dequeue call waits at most 10 ms, so the loop polls and never blocks on one side.
	 */
	private static final long kTimeoutUs = 10000;

	/**
	 * -1 means no track has been added yet. testEncoder checks this so that addTrack and start run
	 * only once.
	 */
	private int mAudioTrackIndex = -1;
	long mPresentationTimeUs = 0;

	private Context mContext;

	public AudioToM4aConverter(Context context){
		mContext = context;
	}

	/**
	 * Any IOException from creating the codec or the muxer is printed here and not rethrown; the
	 * result is then false, as no file was written.
	 */
	public boolean convertToM4a (String wavPath, String m4aPath){
		// Each run writes a new muxer, which needs its own track and clock.
		mAudioTrackIndex = -1;
		mPresentationTimeUs = 0;
		MediaFormat inputFormat = new MediaFormat();
		inputFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
		inputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
				MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		// This rate and the channel count also feed the output-size check in testEncoder. The rate
		// must match the 44100 used for timestamps in dequeueOutputBuffer.
		inputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
		inputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
		inputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
		try {
			testEncoder(inputFormat, wavPath, m4aPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// fills the whole input buffer with random bytes
	private int queueInputBuffer(MediaCodec codec, ByteBuffer[] inputBuffers, int index) {
		ByteBuffer buffer = inputBuffers[index];
		((Buffer) buffer).clear();
		// clear() set the position to 0 and the limit to the capacity, so size is the buffer's
		// full capacity. Each input is queued with timestamp 0, since output timestamps are
		// replaced later.
		int size = buffer.limit();
		byte[] randomBytes = new byte[size];
		new Random().nextBytes(randomBytes);
		buffer.put(randomBytes);
		codec.queueInputBuffer(index, 0, size, 0, 0);
		return size;
	}

	private void dequeueOutputBuffer(MediaCodec codec, ByteBuffer[] outputBuffers, int index,
			MediaCodec.BufferInfo info, MediaMuxer muxer) {
		ByteBuffer encodedData = outputBuffers[index];
		if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
			// codec config data is passed to the muxer through the output format
			info.size = 0;
		}
		// Size is 0 here for codec config and for an empty end-of-stream buffer; such buffers are
		// released without being written.
		if (info.size != 0) {
			((Buffer) encodedData).position(info.offset);
			((Buffer) encodedData).limit(info.offset + info.size);
			// Timestamps come from this counter, not from the codec: each written sample is one AAC
			// frame of 1024 samples, 23219 µs at 44100 Hz, and the first one gets 23219 µs.
			mPresentationTimeUs += 1024 * 1000000L / 44100;
			info.presentationTimeUs = mPresentationTimeUs;
			muxer.writeSampleData(mAudioTrackIndex, outputBuffers[index], info);
			Log.d(TAG, "sent " + info.size + " bytes to muxer. Time: " + info.presentationTimeUs);
		}
		// The buffer is returned to the codec whether or not it was written, so the codec can
		// reuse it.
		codec.releaseOutputBuffer(index, false);
	}

	/**
	 * IOException from creating the codec or the muxer propagates to convertToM4a. Otherwise the
	 * method returns only after output end of stream, once codec and muxer are stopped and
	 * released.
	 */
	private void testEncoder(MediaFormat format, String wavPath, String m4aPath) throws IOException {
		MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
		try {
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (IllegalStateException e) {
			Log.e(TAG, "codec 'audio/mp4a-latm' failed configuration.");
		}
		codec.start();
		MediaMuxer muxer = new MediaMuxer(m4aPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		// These arrays are fetched once; the output array is refreshed on
		// INFO_OUTPUT_BUFFERS_CHANGED.
		ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
		ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
		int numBytesSubmitted = 0;
		boolean doneSubmittingInput = false;
		int numBytesDequeued = 0;
		while (true) {
			int index;
			if (!doneSubmittingInput) {
				index = codec.dequeueInputBuffer(kTimeoutUs);
				if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
					// For example, with 8192-byte buffers, 320 data buffers reach exactly
					// 2,621,440 bytes, and the 321st free buffer carries end of stream.
					if (numBytesSubmitted >= kNumInputBytes) {
						codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						Log.d(TAG, "queued input EOS.");
						doneSubmittingInput = true;
					} else {
						int size = queueInputBuffer(codec, codecInputBuffers, index);
						numBytesSubmitted += size;
						Log.d(TAG, "queued " + size + " bytes of input data.");
					}
				}
			}
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			index = codec.dequeueOutputBuffer(info, kTimeoutUs);
			if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					if (mAudioTrackIndex == -1) {
						// The encoder's output format carries the codec config that the track
						// needs. The -1 check keeps a repeated format change from adding a second
						// track to an already started muxer.
						mAudioTrackIndex = muxer.addTrack(codec.getOutputFormat());
						muxer.start();
					}
					continue;
				}
				if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					codecOutputBuffers = codec.getOutputBuffers();
					continue;
				}
				dequeueOutputBuffer(codec, codecOutputBuffers, index, info, muxer);
				// Config buffers had their size set to 0, so only encoded audio bytes are counted.
				numBytesDequeued += info.size;
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					Log.d(TAG, "dequeued output EOS.");
					Log.d(TAG, "queued a total of " + numBytesSubmitted + "bytes, dequeued "
							+ numBytesDequeued + " bytes.");
					int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					// 44100 × 2 × 16 = 1,411,200 bit/s in, so the desired ratio is 64000 / 1411200
					// ≈ 0.0454. A warning is logged only if the actual ratio falls outside about
					// 0.0408 to 0.0499.
					int inBitrate = sampleRate * channelCount * 16;
					int outBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
					float desiredRatio = (float) outBitrate / (float) inBitrate;
					float actualRatio = (float) numBytesDequeued / (float) numBytesSubmitted;
					if (actualRatio < 0.9 * desiredRatio || actualRatio > 1.1 * desiredRatio) {
						Log.w(TAG, "desiredRatio = " + desiredRatio + ", actualRatio = " + actualRatio);
					}
					// The codec is stopped before the muxer; muxer.stop() finalizes the MPEG-4
					// file.
					codec.stop();
					codec.release();
					muxer.stop();
					muxer.release();
					return;
				}
				Log.d(TAG, "dequeued " + info.size + " bytes of output data.");
			}
		}
	}

}
