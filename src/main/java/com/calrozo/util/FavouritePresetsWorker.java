/*
 * Keeps a static in-memory list of favourite preset ids that mirrors one preference string.
 * initFavouritePresetsList rebuilds the list from the preferences, and each add or remove changes
 * the list and then rewrites the whole string.
 */
package com.calrozo.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

import static com.calrozo.util.Constants.LDP_FAVOURITE_PRESETS;

/**
 * Favourite preset ids, kept in memory and stored as "id;id;" in the default preferences.
 * isPresetFavourite answers from memory, so initFavouritePresetsList must run first.
 */
public class FavouritePresetsWorker {
    private static ArrayList<String> mFavouritePresets = new ArrayList<>();

    public static void initFavouritePresetsList(Context context) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(LDP_FAVOURITE_PRESETS, "");
        mFavouritePresets = new ArrayList<>();
        if (!stored.isEmpty()) {
            // split drops trailing empty strings, so the stored "a;b;" gives ["a", "b"]; an empty
            // string is skipped because splitting it would give one empty id.
            mFavouritePresets.addAll(Arrays.asList(stored.split(";")));
        }
    }

    public static boolean isPresetFavourite(String presetId) {
        return mFavouritePresets.contains(presetId);
    }

    public static void addPresetToFavourites(Context context, String presetId) {
        // The check keeps each id at most once, so remove() in removePresetFromFavourites, which
        // drops the first match, clears it fully.
        if (!mFavouritePresets.contains(presetId)) {
            mFavouritePresets.add(presetId);
            save(context);
        }
    }

    public static void removePresetFromFavourites(Context context, String presetId) {
        mFavouritePresets.remove(presetId);
        save(context);
    }

    private static void save(Context context) {
        String stored = "";
        for (String presetId : mFavouritePresets) {
            stored += presetId + ";";
        }
        // commit() writes synchronously on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LDP_FAVOURITE_PRESETS, stored).commit();
    }
}
