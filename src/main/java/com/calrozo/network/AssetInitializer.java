/*
 * Copies bundled default files from the APK assets into the app's files directory. The config
 * asset folder is copied first, then one of two sound folders chosen by sample rate. Files whose
 * names end in the wav-extension string go into the default preset's folder ("1"); all others go
 * into the files directory root. A boolean in shared preferences decides whether existing files
 * are overwritten or kept. It is set at the start of the first call, so that call replaces every
 * existing file and later calls skip files already present.
 */
package com.calrozo.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.calrozo.ui.R;
import com.calrozo.util.Constants;
import com.calrozo.util.PreferenceUtil;
import com.calrozo.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetInitializer {
	private static final String DEFAULT_CONFIG_ASSETS_FOLDER = "default_config";
    private static final String DEFAULT_SOUND_ASSETS_FOLDER_44100 = "default_44100";
    private static final String DEFAULT_SOUND_ASSETS_FOLDER_48000 = "default_48000";
    private static final String DEFAULT_PRESET_ID = "1";

	/**
	 * is_48Khz_assets picks the 48000 sound folder when true and the 44100 one when false; any
	 * IOException from listing, opening or copying propagates to the caller.
	 */
	public static void init(Context context, boolean is_48Khz_assets) throws IOException {
		SharedPreferences sp = PreferenceUtil.getPrefs(context);
		String assetReplacementKey = "LDP_BASIC_ASSET_REPLACEMENT_08_04_2016";
		boolean isBasicAssetReplaced = sp.getBoolean(assetReplacementKey, false);

		// The flag is committed before any copying, but the local isBasicAssetReplaced keeps the
		// value read above, so this whole call still overwrites existing files.
		if (!isBasicAssetReplaced) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(assetReplacementKey, true);
			editor.commit();
		}


		AssetManager assetManager = context.getAssets();
		String[] files = assetManager.list(DEFAULT_CONFIG_ASSETS_FOLDER);

		// list returns the folder's direct entries; an empty folder gives an empty array and the
		// loop does nothing.
		for(String fileName : files) {
			File out = new File(context.getFilesDir(), fileName);

			// For example, a name ending in the wav extension is written to filesDir/1/<name>,
			// while any other config file lands directly in filesDir/<name>.
			if (fileName.endsWith(context.getString(R.string.const_wav_extension))) {
				File outDir = new File(context.getFilesDir(), DEFAULT_PRESET_ID);
				if(!outDir.exists()) outDir.mkdirs();
				out = new File(outDir, fileName);
			}
			// With the flag already set, an existing file is kept as is; only missing files are
			// copied.
			if(out.exists()) {
				if (isBasicAssetReplaced) {
					continue;
				} else {
					Log.w(Constants.LDP_TAG, "Replacing assets file: " + out.getAbsolutePath());
					out.delete();
				}
			}
			InputStream in = assetManager.open(DEFAULT_CONFIG_ASSETS_FOLDER+"/"+fileName);
			Util.copyStream(in, new FileOutputStream(out));
        }

        String assetsSoundFolder;
        if (is_48Khz_assets) {
            assetsSoundFolder = DEFAULT_SOUND_ASSETS_FOLDER_48000;
        } else {
            assetsSoundFolder = DEFAULT_SOUND_ASSETS_FOLDER_44100;
        }

        // The sound files follow the same placement and replace-or-skip rules as the config loop
        // above.
        files = assetManager.list(assetsSoundFolder);
        for(String fileName : files) {
            File out = new File(context.getFilesDir(), fileName);

            if (fileName.endsWith(context.getString(R.string.const_wav_extension))) {
                File outDir = new File(context.getFilesDir(), DEFAULT_PRESET_ID);
                if(!outDir.exists()) outDir.mkdirs();
                out = new File(outDir, fileName);
            }
            if(out.exists()) {
				if (isBasicAssetReplaced) {
					continue;
				} else {
					Log.w(Constants.LDP_TAG, "Replacing assets file: " + out.getAbsolutePath());
					out.delete();
				}
            }
            InputStream in = assetManager.open(assetsSoundFolder+"/"+fileName);
            Util.copyStream(in, new FileOutputStream(out));
        }
	}
}
