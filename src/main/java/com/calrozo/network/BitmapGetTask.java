/*
 * Downloads the file at the presets path resource into a ".temp" file in the app's files
 * directory. It parses that file with DataProvider.parsePresetsFile, then copies it over the saved
 * presets file. The Boolean result is true on success and false on any caught IOException.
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

public class BitmapGetTask extends AsyncTask<Void, Void, Boolean> {
	
	Context context;
	String url;

	public BitmapGetTask(Context context) {
		this.context = context;	
		// The URL comes from the presets path resource and is fixed at construction.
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
			// Parsing the temp copy before the copy step means an IOException during parsing
			// leaves the previously saved file untouched.
			DataProvider.parsePresetsFile(context, context.getString(R.string.pref_presets_file_name)+".temp", true);
			Util.copyStream(new FileInputStream(outFileTemp), new FileOutputStream(outFile));
			return true;
		
		} catch (IOException e) {
            // Connection, write, parse and copy failures all end here and are reported as false.
            e.printStackTrace();
            return false;
		} 
		
	}

}
