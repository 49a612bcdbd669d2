/*
 * Loads the ad and preset lists from JSON files in the app's internal files directory and caches
 * them in static fields. Each parse is skipped while a cached list exists unless force is set. A
 * fresh parse preloads the list's images and sorts it by orderBy, highest first. Preset parsing
 * also keeps the file's raw text for later callers. The getters return null until the matching
 * parse has run.
 */
package com.calrozo.data;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrozo.data.dto.AdItem;
import com.calrozo.data.dto.Preset;
import com.yelp.android.webimageview.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataProvider {
    private static List<AdItem> adsList;
    private static String presetConfigRawString;
    private static List<Preset> presetsList;

    public static List<AdItem> getAds() {
        return adsList;
    }

    public static List<AdItem> parseAdsFile(Context context, String fileName) throws IOException {
        return parseAdsFile(context, fileName, false);
    }

    /**
     * With force false, a second call returns the cached list without touching the file.
     */
    public static List<AdItem> parseAdsFile(Context context, String fileName, boolean force) throws IOException {
        if (adsList == null || force) {
            final ObjectMapper mapper = new ObjectMapper();
            // Jackson maps the top-level JSON array to AdItem objects. It is copied into an
            // ArrayList so the sort below works on a mutable list.
            adsList = new ArrayList<>(mapper.<List<AdItem>>readValue(new FileInputStream(new File(context.getFilesDir(), fileName)), new TypeReference<List<AdItem>>() {
            }));

            for (AdItem ad : adsList) {
                ImageLoader.preload(ad.getImage(context));
            }

            // Subtraction comparator: orderBy values 5, 1 and 3 come out as 5, 3, 1.
            Collections.sort(adsList, new Comparator<AdItem>() {
                @Override
                public int compare(AdItem o1, AdItem o2) {
                    //descending order
                    return o2.orderBy - o1.orderBy;
                }
            });
        }
        return adsList;
    }

    public static List<Preset> getPresets() {
        return presetsList;
    }

    public static List<Preset> parsePresetsFile(Context context, String fileName) throws IOException {
        return parsePresetsFile(context, fileName, false);
    }

    public static List<Preset> parsePresetsFile(Context context, String fileName, boolean force) throws IOException {
        if (presetsList == null || force) {
            final ObjectMapper mapper = new ObjectMapper();
            presetsList = new ArrayList<>(mapper.<List<Preset>>readValue(new FileInputStream(new File(context.getFilesDir(), fileName)), new TypeReference<List<Preset>>() {
            }));

            for (Preset preset : presetsList)
                ImageLoader.preload(preset.image);

            Collections.sort(presetsList, new Comparator<Preset>() {
                @Override
                public int compare(Preset lhs, Preset rhs) {
                    //descending order
                    return rhs.orderBy - lhs.orderBy;
                }
            });

            // Runs only on a fresh parse, so the raw string always comes from the same file as
            // presetsList.
            storePresetConfigString(context, fileName);
        }
        return presetsList;
    }

    private static void storePresetConfigString(Context context, String fileName) throws IOException {
        File presets = new File(context.getFilesDir(), fileName);

        BufferedReader reader = new BufferedReader(new FileReader(presets));
        try {
            String bufferString = reader.readLine();
            StringBuilder presetStringBuilder = new StringBuilder();

            // Lines are joined with no separator, so the file's line breaks are dropped from the
            // stored string.
            while (bufferString != null) {
                presetStringBuilder.append(bufferString);
                bufferString = reader.readLine();
            }

            presetConfigRawString = presetStringBuilder.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Returns the preset with this id. Returns null if presets were never parsed. If no id matches
     * it falls back to the first preset, which after sorting has the highest orderBy; an empty
     * parsed list makes get(0) throw IndexOutOfBoundsException.
     */
    public static Preset getPresetById(int id) {
        if (presetsList != null) {
            for (Preset presetItem : presetsList) {
                if (presetItem.id == id) {
                    return presetItem;
                }
            }
        } else {
            return null;
        }
        return presetsList.get(0);
    }

    public static String getPresetConfigRawString() {
        return presetConfigRawString;
    }
}
