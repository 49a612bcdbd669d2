/*
 * Shows the recorder sample layout and keeps a countdown of two tracks. Each listener call
 * decrements the count under the activity's lock.
 */
package com.calrozo.videorecorder;

import android.app.Activity;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

	private MediaMuxer mMuxer;
	private int nTracks = 2;

	private OnProgressListener mOnProgressListener = new OnProgressListener() {
		@Override
		public void onProgressUpdated(float progress, boolean isDoneConversion) {
			cleanUpMuxer();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorder_sample_activity_main);
	}

	private synchronized void cleanUpMuxer(){
		nTracks--;
		// Only the call that brings the count to zero does the cleanup. Later calls take it below
		// zero and do nothing.
		if (nTracks == 0){
			if (mMuxer != null) {
				mMuxer.stop();
				mMuxer.release();
			}
			// The count may drop off the UI thread, so the label change is posted to the UI
			// thread, where Android allows view changes.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView tv = (TextView)findViewById(R.id.hello_label);
					tv.setText("DONE");
				}
			});
		}

	}


}
