/*
 * Downloads the ads file in the background and replaces the saved copy only once the download has
 * parsed. The response is streamed into a ".temp" file in the app's files directory and passed to
 * DataProvider.parseAdsFile. That temp file is then copied over the real ads file. The Boolean
 * result is true on success and false when an IOException is caught.
 */
package com.calrozo.network;

import android.content.Context;
import android.os.AsyncTask;

import com.calrozo.data.DataProvider;
import com.calrozo.ui.R;
import com.calrozo.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdsGetTask extends AsyncTask<Void, Void, Boolean> {
	
	Context context;
	String url;

	public AdsGetTask(Context context) {
		this.context = context;	
		// The URL is read once, at construction, from the ads path resource, so later changes to
		// that resource do not affect an already-built task.
		this.url = context.getString(R.string.pref_ads_path);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
				
		try {			
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			File outFileTemp = new File(context.getFilesDir(), 
				context.getString(R.string.pref_ads_file_name)+".temp");
			File outFile =  new File(context.getFilesDir(), 
				context.getString(R.string.pref_ads_file_name));
			
			if(outFileTemp.exists()) {
				outFileTemp.delete();
			}
			Util.copyStream(conn.getInputStream(), new FileOutputStream(outFileTemp));
			// Parsing runs on the temp copy first; an IOException here skips the copy below,
			// leaving the previously saved ads file as it was.
			DataProvider.parseAdsFile(context, context.getString(R.string.pref_ads_file_name)+".temp", true);
			Util.copyStream(new FileInputStream(outFileTemp), new FileOutputStream(outFile));
			return true;
		
		} catch (IOException e) {
            // Any I/O failure, whether connecting, writing, parsing or copying, becomes a false
            // result instead of an exception on the worker thread.
            e.printStackTrace();
            return false;
		} 
		
	}

}
