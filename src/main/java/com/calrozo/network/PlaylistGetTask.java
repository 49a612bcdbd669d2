/*
 * Fetches a video playlist feed in the background. The download is written to a ".temp" file in
 * the app's files directory and parsed with VideoProvider.parseVideosFile. Only after parsing
 * succeeds is it copied over the saved feed file. The Boolean result is true on success and false
 * if an IOException or JSONException is caught.
 */
package com.calrozo.network;

import android.content.Context;
import android.os.AsyncTask;

import com.calrozo.data.VideoProvider;
import com.calrozo.ui.R;
import com.calrozo.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class PlaylistGetTask extends AsyncTask<Void, Void, Boolean> {
	
	Context context;
	String url;

	public PlaylistGetTask(Context context) {
		this.context = context;	
		String key = context.getString(R.string.pref_youtube_key);
		String playlist_id = context.getString(R.string.pref_youtube_playlist_id);
		// The playlist URL is built once by formatting the URL resource with the playlist id and
		// key resources, in that argument order.
		this.url = context.getString(R.string.pref_youtube_playlist_url, playlist_id, key);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
				
		try {			
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			File outFileTemp = new File(context.getFilesDir(), 
				context.getString(R.string.pref_videofeed_file_name)+".temp");
			File outFile =  new File(context.getFilesDir(), 
				context.getString(R.string.pref_videofeed_file_name));
			
			if(outFileTemp.exists()) {
				outFileTemp.delete();
			}
			Util.copyStream(conn.getInputStream(), new FileOutputStream(outFileTemp));
			// The temp file's bare name is passed rather than its path, so the parser finds it by
			// name.
			VideoProvider.parseVideosFile(context, outFileTemp.getName(), true);
			Util.copyStream(new FileInputStream(outFileTemp), new FileOutputStream(outFile));
			return true;
		
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		// Reached after either caught exception; a failure before the copy step leaves the
		// previously saved feed unchanged.
		return false;
	}

}
