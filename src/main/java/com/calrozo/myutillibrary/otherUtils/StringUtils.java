package com.calrozo.myutillibrary.otherUtils;

import android.util.Log;

public class StringUtils {
    /**
     * True only for text Integer.parseInt accepts: an optional sign and decimal digits within int
     * range. "12.5", "" and null give false.
     */
    public static boolean isNumber(String address) {
        try {
            Integer.parseInt(address);
            return true;
        } catch (NumberFormatException _e) {
            return false;
        }
    }

    /**
     * Logs consecutive chunks of index characters under tag msg. A 10-character string with index
     * 4 logs chunks of 4, 4 and 2.
     */
    public static void printLongString(String msg, String logMessage, int index) {
        int j = 0;
        while (j < logMessage.length()) {
            int endIndex = j + index;

            if (endIndex > logMessage.length()) {
                endIndex = logMessage.length();
            }

            String subString = logMessage.substring(j, endIndex);
            j += index;
            Log.d(msg, subString);
        }
    }
}
