/*
 * Reads and writes plain text on the system clipboard through the ClipboardManager taken from the
 * given activity.
 */
package com.calrozo.myutillibrary.otherUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    /**
     * Returns the text of the first item in the primary clip. Returns null when the clipboard is
     * empty or its clip does not declare a plain-text MIME type.
     */
    public static String getTextFromClipboard(Activity activity) {
        String pasteData = null;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                //since the clipboard contains plain text.
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

                // Gets the clipboard as text.
                pasteData = item.getText().toString();
            }
        }
        return pasteData;
    }

    public static void setTextAsPrimaryClip(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same string serves as both the clip's label and its content.
        ClipData clip = ClipData.newPlainText(text, text);
        clipboard.setPrimaryClip(clip);
    }
}
