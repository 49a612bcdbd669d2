package com.calrozo.myutillibrary.otherUtils;

import android.util.Log;

public class StringUtils {
    /**
     * True only for text Integer.parseInt accepts: an optional sign and decimal digits within int
     * range. "12.5", "" and null give false.
     */
    public static boolean isNumber(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException _e) {
            return false;
        }
    }

    /**
     * Logs consecutive chunks of chunkLength characters under tag. A 10-character string with
     * chunkLength 4 logs chunks of 4, 4 and 2.
     */
    public static void printLongString(String tag, String logMessage, int chunkLength) {
        int j = 0;
        while (j < logMessage.length()) {
            int endIndex = j + chunkLength;

            if (endIndex > logMessage.length()) {
                endIndex = logMessage.length();
            }

            String subString = logMessage.substring(j, endIndex);
            j += chunkLength;
            Log.d(tag, subString);
        }
    }
}
