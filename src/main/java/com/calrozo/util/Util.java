package com.calrozo.util;

import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {
    private static final int FADE_DURATION = 300;

    /**
     * Fades the alpha property, so getAlpha() tells where a view is heading while it fades. A view
     * that was hidden starts from alpha 0.
     */
    public static void animAppear(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
        }
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION);
    }

    public static void animDisappear(View view) {
        fadeOut(view, View.GONE);
    }

    public static void animDisappearToInvisible(View view) {
        fadeOut(view, View.INVISIBLE);
    }

    /**
     * The visibility is set only when the fade ends; a later animAppear cancels the fade and with
     * it this end action.
     */
    private static void fadeOut(final View view, final int endVisibility) {
        view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(endVisibility);
            }
        });
    }

    /**
     * Appends the 16-byte trailer that RecordsAdapter reads back: three big-endian 0xDEADBEEF ints,
     * then the preset id.
     */
    public static void addPresetIdToWavFile(String path, int presetId) {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(path, true));
            for (int i = 0; i < 3; i++) {
                out.writeInt(0xDEADBEEF);
            }
            out.writeInt(presetId);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies everything and closes both streams.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String streamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toString("UTF-8");
    }

    /**
     * The last path segment of the url, e.g. "http://host/presets/kit_5.zip" gives "kit_5.zip",
     * or "kit_5" without the extension.
     */
    public static String getFileName(String url, boolean withExtension) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (!withExtension && name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        return name;
    }
}
