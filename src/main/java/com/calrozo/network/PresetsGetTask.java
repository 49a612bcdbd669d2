/*
 * Downloads the presets file from the presets path resource into a ".temp" file in the app's files
 * directory. It parses that file with DataProvider.parsePresetsFile and then copies it over the
 * saved presets file. The Boolean result is true on success and false when an IOException is
 * caught.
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

public class PresetsGetTask extends AsyncTask<Void, Void, Boolean> {
	
	Context context;
	String url;

	public PresetsGetTask(Context context) {
		this.context = context;	
		// The URL is fixed at construction from the presets path resource.
		this.url = context.getString(R.string.pref_presets_path);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
				
		try {			
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			File outFileTemp = new File(context.getFilesDir(), 
				context.getString(R.string.pref_presets_file_name)+".temp");
			File outFile =  new File(context.getFilesDir(), 
				context.getString(R.string.pref_presets_file_name));
			
			if(outFileTemp.exists()) {
				outFileTemp.delete();
			}
			Util.copyStream(conn.getInputStream(), new FileOutputStream(outFileTemp));
			// Parsing the temp copy before the copy step means a parse IOException leaves the
			// existing presets file untouched.
			DataProvider.parsePresetsFile(context, context.getString(R.string.pref_presets_file_name)+".temp", true);
			Util.copyStream(new FileInputStream(outFileTemp), new FileOutputStream(outFile));
			return true;
		
		} catch (IOException e) {
            // Connection, write, parse and copy failures all end here as a false result.
            e.printStackTrace();
            return false;
		} 
		
	}

}
