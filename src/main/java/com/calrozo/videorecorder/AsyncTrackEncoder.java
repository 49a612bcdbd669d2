package com.calrozo.videorecorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The part AsyncAudioConverter and AsyncVideoWriter share: one thread runs a configured encoder,
 * adds its track once through the SyncedMuxer, writes the encoded samples to the muxer and calls
 * the listener once at the end, with true only if everything was written.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
abstract class AsyncTrackEncoder {
	static final long kTimeoutUs = 10000;

	private final SyncedMuxer mSyncedMuxer;
	private final OnProgressListener mOnProgressListener;

	private Thread mThread;
	volatile boolean mIsCancelled = false;
	private volatile String mErrorMessage = null;
	private int mTrackIndex = -1;
	private ByteBuffer[] mOutputBuffers;
	long mFramesQueued = 0;

	AsyncTrackEncoder(SyncedMuxer syncedMuxer, OnProgressListener listener){
		mSyncedMuxer = syncedMuxer;
		mOnProgressListener = listener;
	}

	/** The encoder, configured but not started. */
	abstract MediaCodec createCodec() throws Exception;

	/**
	 * Fills the cleared input buffer at index and queues it, adding the frames it holds to
	 * mFramesQueued; once the input is used up it queues the end of stream instead and returns
	 * false.
	 */
	abstract boolean queueInput(MediaCodec codec, int index, ByteBuffer buffer) throws Exception;

	/** Frees what the worker holds besides the codec. */
	void close(){
	}

	void startThread(String name){
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				work();
			}
		}, name);
		mThread.start();
	}

	public String getErrorMessage(){
		return mErrorMessage;
	}

	/**
	 * Stops the work at the next step. The interrupt also frees the thread if it waits in
	 * SyncedMuxer.addTrack for the other track.
	 */
	public void cancel(){
		mIsCancelled = true;
		if (mThread != null) {
			mThread.interrupt();
		}
	}

	private void work(){
		MediaCodec codec = null;
		boolean success = false;
		try {
			codec = createCodec();
			codec.start();
			mOutputBuffers = codec.getOutputBuffers();
			feed(codec);
			success = !mIsCancelled;
		} catch (Exception e) {
			e.printStackTrace();
			mErrorMessage = e.toString();
		} finally {
			if (codec != null) {
				try {
					codec.stop();
				} catch (IllegalStateException e) {
					// stop() fails if the codec was never started
				}
				codec.release();
			}
			close();
		}
		// VideoRecorder reads its track count and error flag outside its own lock; taking the
		// muxer's lock keeps the two workers' calls from overlapping.
		synchronized (mSyncedMuxer) {
			mOnProgressListener.onProgressUpdated(1, success);
		}
	}

	/**
	 * Queues the input into the codec's free input buffers while draining its output into the
	 * muxer, until the end of stream has come out or the work is cancelled.
	 */
	private void feed(MediaCodec codec) throws Exception {
		ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
		boolean doneSubmittingInput = false;
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

		while (!mIsCancelled) {
			if (!doneSubmittingInput) {
				int index = codec.dequeueInputBuffer(kTimeoutUs);
				if (index >= 0) {
					ByteBuffer buffer = codecInputBuffers[index];
					((Buffer) buffer).clear();
					doneSubmittingInput = !queueInput(codec, index, buffer);
				}
			}

			if (drainOutput(codec, info)) {
				Log.d(mThread.getName(), "track done: " + mFramesQueued + " frames");
				return;
			}
		}
	}

	/**
	 * Takes the codec's next output, if any, into the muxer. Returns true once the end of stream
	 * has come out.
	 */
	private boolean drainOutput(MediaCodec codec, MediaCodec.BufferInfo info) throws InterruptedException {
		int index = codec.dequeueOutputBuffer(info, kTimeoutUs);
		if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			// Blocks until the other worker has added its track and the muxer is started.
			mTrackIndex = mSyncedMuxer.addTrack(codec.getOutputFormat());
		} else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			mOutputBuffers = codec.getOutputBuffers();
		} else if (index >= 0) {
			// Codec config data (the AAC config, SPS and PPS) reaches the muxer through the output
			// format.
			if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size != 0) {
				ByteBuffer encodedData = mOutputBuffers[index];
				((Buffer) encodedData).position(info.offset);
				((Buffer) encodedData).limit(info.offset + info.size);
				mSyncedMuxer.getMuxer().writeSampleData(mTrackIndex, encodedData, info);
			}
			codec.releaseOutputBuffer(index, false);
			return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
		}
		return false;
	}
}
