package com.calrozo.myutillibrary.systemUtils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileSystemUtils {
    /**
     * Total length of the files under directory, counted through subfolders; 0 if it is missing.
     */
    public static long getDirectoryFilesSizeBytes(File directory) {
        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirectoryFilesSizeBytes(file) : file.length();
            }
        }
        return size;
    }

    /**
     * The asset's text, read as UTF-8, or null when it cannot be read.
     */
    public static String readFileFromAssets(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
