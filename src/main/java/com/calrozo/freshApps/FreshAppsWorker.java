/*
 * Fetches the config text from the URL held in string resources. On success it stores the text in
 * the activity's preferences and reloads the adapter. recycle cancels the fetch, so the callback
 * is skipped if the task had not finished.
 */
package com.calrozo.freshApps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.calrozo.ui.R;

public class FreshAppsWorker {

    TextFileDownloader mDownloader;

    public void updateFreshAppsConfig(final Activity activity, final FreshAppsAdapter freshAppsAdapter) {
        String url =  activity.getString(R.string.fresh_apps_config_file_url);

        mDownloader = new TextFileDownloader();

        if (mDownloader != null) {
            mDownloader.recycle();
        }

        mDownloader.downloadTextFile(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread once the fetch ends. A null string means the request
                // failed, and then nothing is stored.
                if (!activity.isFinishing()){
                    if (mDownloader.getDownloadedString() == null) {
                        return;
                    }

                    // Save config to shared pref
                    SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean("fresh_apps_flag_has_updated_version", true);

                    // The text is stored without being parsed. If it is not valid config JSON,
                    // later loads return null and the list is emptied.
                    ed.putString("fresh_apps_config", mDownloader.getDownloadedString());

                    // commit finishes the write before reloadDataSet reads the preferences back.
                    ed.commit();

                    freshAppsAdapter.reloadDataSet(activity);
                }

            }},
                url
        );
    }

    public void recycle() {
        if (mDownloader != null) {
            mDownloader.recycle();
        }
    }
}
