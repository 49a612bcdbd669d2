/*
 * Typed getters and setters over the app's default shared preferences, with one fixed key or key
 * prefix per setting. Writes use commit(), which stores synchronously; its boolean result is
 * ignored. Per-item flags build their key by appending the id to a prefix, so each preset or video
 * has its own entry.
 */
package com.calrozo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import static com.calrozo.util.Constants.LDP_DEFAULT_PRESET_ID;

public class PreferenceUtil {
	public static SharedPreferences getPrefs(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static boolean isNotShowSpaceLeftWarning(Context context){
		// Defaults to false; the setter below can only store true, and nothing here turns it back
		// off.
		return getPrefs(context).getBoolean("not_show_space_left_warning", false);
	}
	
	public static void setNotShowSpaceLeftWarning(Context context){
		getPrefs(context).edit().putBoolean("not_show_space_left_warning", true).commit();
	}
	
	public static boolean isPresetNew(Context context, Integer preset_id){
		// A preset counts as new until setPresetUsed stores false; a null id gives the key
		// "preset_new_null".
		return getPrefs(context).getBoolean("preset_new_" + preset_id, true);
	}
	
	public static void setPresetNew(Context context, Integer presetId){
		getPrefs(context).edit().putBoolean("preset_new_" + presetId, true).commit();
	}
	
	public static void setPresetUsed(Context context, Integer presetId){
		getPrefs(context).edit().putBoolean("preset_new_" + presetId, false).commit();
	}
	
	public static boolean isVideoNew(Context context, String video_id){
		// Same pattern as the preset flags, keyed by the video id string.
		return getPrefs(context).getBoolean("video_new_" + video_id, true);
	}
	
	public static void setVideoNew(Context context, String video_id){
		getPrefs(context).edit().putBoolean("video_new_" + video_id, true).commit();
	}
	
	public static void setVideoUsed(Context context, String video_id){
		getPrefs(context).edit().putBoolean("video_new_" + video_id, false).commit();
	}
	
	public static int getCurrentPresetId(Context context){
		// Falls back to LDP_DEFAULT_PRESET_ID (1) when nothing is stored.
		return getPrefs(context).getInt("current_preset_id", LDP_DEFAULT_PRESET_ID);
	}
	
	public static void setCurrentPresetId(Context context, int presetId){
		getPrefs(context).edit().putInt("current_preset_id", presetId).commit();
	}
	
	public static int getPresetVersion(Context context, int presetId){
		// Defaults to 1; PresetChecker compares this with the preset's declared version and writes
		// it after a successful download.
		return getPrefs(context).getInt("preset_version_" + presetId, 1);
	}
	
	public static void setPresetVersion(Context context, int presetId, int version){
		getPrefs(context).edit().putInt("preset_version_" + presetId, version).commit();
	}
	
	public static long getLastRateUs(Context context){
		// Returns 0 when nothing has been stored; the unit is whatever callers pass to
		// setLastRateUs.
		return getPrefs(context).getLong("rate_us_shown", 0);
	}
	
	public static void setLastRateUs(Context context, long time){
		getPrefs(context).edit().putLong("rate_us_shown", time).commit();
	}
	
	public static boolean isNotifyEnabled(Context context){
		// The notification and light-show settings both default to enabled.
		return getPrefs(context).getBoolean("notify_new_preset", true);
	}
	
	public static void setNotifyEnabled(Context context, boolean notify){
		getPrefs(context).edit().putBoolean("notify_new_preset", notify).commit();
	}

	public static boolean isLightShowEnabled(Context context){
		return getPrefs(context).getBoolean("light_show_enabled", true);
	}

	public static void setLightShowEnabled(Context context, boolean enabled){
		getPrefs(context).edit().putBoolean("light_show_enabled", enabled).commit();
	}
}
