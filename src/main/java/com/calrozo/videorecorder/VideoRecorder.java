package com.calrozo.videorecorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMuxer;
import android.os.Build;

import com.calrozo.wavfiletools.WavFileException;

import java.io.File;
import java.io.IOException;

public class VideoRecorder{


	public static final int VIDEO_WIDTH = 1920;
	public static final int VIDEO_HEIGHT = 1080;

	private String mFilePath;
	private OnProgressListener mCustomOnProgressListener;

	private MediaMuxer mMuxer;
	/**
	 * One for audio and one for video. The same count is passed to SyncedMuxer as the number of
	 * tracks to wait for.
	 */
	private int nTracks = 2;
	private boolean mIsInProgress = false;
	private String mErrorMessage = null;



	/**
	 * Both workers call this once when they finish. A failure (isDoneConversion false) is passed
	 * on at once as false, the other worker is cancelled, and hasError then stays set. When both
	 * have reported, the overall result is passed on and the recorder leaves the in-progress state.
	 */
	private OnProgressListener mOnProgressListener = new OnProgressListener() {
		boolean hasError = false;
		@Override
		public void onProgressUpdated(float progress, boolean isDoneConversion) {
			cleanUpMuxer();
			if (!isDoneConversion) hasError = true;
			if (nTracks == 0){
				mCustomOnProgressListener.onProgressUpdated(1, hasError ? false : true);
				mIsInProgress = false;
			} else {
				if (hasError){
					// A worker that failed before adding its track leaves the other one waiting for
					// it in SyncedMuxer.addTrack; the cancel frees it.
					if (mAsyncVideoWriter != null) {
						mAsyncAudioConverter.cancel();
						mAsyncVideoWriter.cancel();
					}
					mCustomOnProgressListener.onProgressUpdated(1, hasError ? false : true);
				}
			}
		}
	};


	AsyncAudioConverter mAsyncAudioConverter;
	AsyncVideoWriter mAsyncVideoWriter;


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public VideoRecorder(Context context, Bitmap sourceImageBitmap, String proposedSoundtrackPath, OnProgressListener listener, final String outputPath){
		mIsInProgress = true;
		mFilePath = outputPath;
		mCustomOnProgressListener = listener;

		try {
			File dir = new File(outputPath).getParentFile();
			dir.mkdirs();
			mMuxer = new MediaMuxer(mFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

			SyncedMuxer synchronizer = new SyncedMuxer(mMuxer, nTracks);
			mAsyncAudioConverter = new AsyncAudioConverter(synchronizer, mOnProgressListener);
			// Audio is attached first because its duration in microseconds sets the length of the
			// video.
			long soundtrackDurationUs = mAsyncAudioConverter.attachAudioStream(proposedSoundtrackPath);
			mAsyncVideoWriter = new AsyncVideoWriter(synchronizer, mOnProgressListener, soundtrackDurationUs, sourceImageBitmap);
			mAsyncVideoWriter.encode(context);

		} catch (IOException | WavFileException e) {
			e.printStackTrace();
			mErrorMessage = e.getMessage();
			if (mMuxer != null) mMuxer.release();
			mIsInProgress = false;
			mOnProgressListener.onProgressUpdated(1, false);
		}

	}


	public static boolean isVideoRecorderAvailable(){
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private synchronized void cleanUpMuxer(){
		nTracks--;
		// Once both workers have ended, the muxer is stopped and released, also after a cancel,
		// whose file is already deleted. A setup failure releases it in the constructor.
		if ((nTracks == 0) && (mMuxer != null)){
			try {
				mMuxer.stop();
			} catch (IllegalStateException e){
				// stop() fails if the muxer was never started
			}
			mMuxer.release();
		}


	}

	/**
	 * Cancels both workers and deletes the partial output file. Does nothing once the recording is
	 * no longer in progress.
	 */
	public void cancelConversion(){
		if (mIsInProgress){
			mAsyncAudioConverter.cancel();
			mAsyncVideoWriter.cancel();
			File outputFile = new File (mFilePath);
			outputFile.delete();
			mIsInProgress = false;
		}

	}

	/**
	 * Joins the messages with ", " and returns an empty string when there are none.
	 */
	public String getErrorMessages(){
		String result = "";
		if (mErrorMessage != null){
			result = "VideoRecorder says: " + mErrorMessage;
		}
		if ((mAsyncVideoWriter != null) && (mAsyncVideoWriter.getErrorMessage() != null)){
			if (!result.equals("")) {
				result += ", ";
			}
			result += "AsyncVideoWriter says: " + mAsyncVideoWriter.getErrorMessage();
		}

		if ((mAsyncAudioConverter != null) && (mAsyncAudioConverter.getErrorMessage() != null)){
			if (!result.equals("")) {
				result += ", ";
			}
			result += "AsyncAudioConverter says: " + mAsyncAudioConverter.getErrorMessage();
		}

		return result;
	}


	public void cleanup(){
		if (mAsyncVideoWriter != null) mAsyncVideoWriter.cleanup();
	}
}
