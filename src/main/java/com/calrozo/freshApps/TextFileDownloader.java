/*
 * Fetches text or bitmaps over HTTP on a background task and passes the result to a callback on
 * the UI thread. A static helper streams a URL straight to a file. Each instance runs at most one
 * task, because both download methods refuse once mRunningTask is set. The result is stored in a
 * field before the callback runs, so the callback reads it through the getters. recycle cancels
 * the task and drops the bitmap.
 */
package com.calrozo.freshApps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.systemUtils.MyThreadPool;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextFileDownloader {

    private String mDownloadedString;
    private Bitmap mDownloadedBitmap;

    /**
     * Set by the first download call and never cleared, which makes each instance single-use.
     */
    private AsyncTask<Void, Void, Boolean> mRunningTask;
    private Runnable mBgThreadRunnable;
    private boolean mIsError;

    public TextFileDownloader() {
        mDownloadedString = null;
        mDownloadedBitmap = null;
        mRunningTask = null;
        mBgThreadRunnable = null;
        mIsError = false;
    }

    /**
     * cancel(true) may interrupt the worker thread. A task cancelled before it finishes does not
     * run onPostExecute, so its callback never fires.
     */
    public void recycle() {
        if (mRunningTask != null) {
            mRunningTask.cancel(true);
        }

        if (mDownloadedBitmap != null) {
            mDownloadedBitmap = null;
        }
    }

    /**
     * Copies the response in 1024-byte chunks until read returns -1. Returns false if connecting,
     * reading, writing or closing fails, and a failure partway through can leave a partial file at
     * filePath.
     */
    public static boolean downloadBinaryFileToFile(String url, String filePath){
        boolean result = true;
        InputStream input = null;
        try {
            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
            connection.connect();

            // download the file
            input = connection.getInputStream();

            FileOutputStream output = null;
            try {
                output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                MiscUtils.log("Exception: " + e.getMessage(), true);
                e.printStackTrace();
                result = false;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        MiscUtils.log("Exception: " + e.getMessage(), true);
                        e.printStackTrace();
                        result = false;
                    }
                }
            }
        } catch (Exception e) {
            MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
            result = false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    MiscUtils.log("Exception: " + e.getMessage(), true);
                    e.printStackTrace();
                    result = false;
                }
            }
        }

        return result;

    }

    /**
     * Returns null on any exception, or when BitmapFactory cannot decode the stream.
     */
    private Bitmap downloadBitmapRequest(String resourceUrl) {
        Bitmap result = null;
        InputStream input = null;
        try {
            URL url = new URL(resourceUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.connect();

            // download the file
            input = connection.getInputStream();

            result = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    MiscUtils.log("Exception: " + e.getMessage(), true);
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * getInputStream opens the connection by itself, and it throws on HTTP error codes, so those
     * also give a null result. Text is decoded with the platform default charset. Every line gets
     * '\n' appended, so CRLF input comes back with LF and non-empty text always ends with a
     * newline.
     */
    public static String downloadTextFileRequest(String url) {
        String res = null;
        BufferedReader inputReader = null;
        try {
            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            InputStream inputStream = connection.getInputStream();
            inputReader = new BufferedReader(new InputStreamReader(inputStream));

            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = inputReader.readLine()) != null) {
                response.append(inputLine + "\n");
            }

            res = response.toString();

        } catch (Exception e) {
            MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
        } finally {
            // close inputReader
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (Exception e) {
                MiscUtils.log("Exception: " + e.getMessage(), true);
                e.printStackTrace();
            }
        }

        return res;
    }

    public String getDownloadedString() {
        return mDownloadedString;
    }

    public Bitmap getDownloadedBitmap() {
        return mDownloadedBitmap;
    }

    /**
     * The anonymous task's own field carries the text from the background thread to onPostExecute.
     * That copies it into mDownloadedString and then runs the callback on the UI thread.
     * doInBackground always returns true, so success shows only as a non-null string.
     */
    public void downloadTextFile(final Runnable onDownloadCompletedRunnable, final String url) {
        if (mRunningTask != null) {
            MiscUtils.log("Programmer error: should not use one instance ofTextFileDownloader to download more than one file!", true);
            return;
        }

        mRunningTask = new AsyncTask<Void, Void, Boolean>() {

            String resultString;

            @Override
            protected Boolean doInBackground(Void... params) {
                resultString = null;
                // The lowered priority lets the download yield to UI work.
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                resultString = downloadTextFileRequest(url);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                mDownloadedString = resultString;
                onDownloadCompletedRunnable.run();
            }
        };

        MyThreadPool.executeAsyncTaskParallel(mRunningTask, MyThreadPool.TASK_TYPE_PRIMARY);
    }

    /**
     * Follows the same flow as downloadTextFile, but stores the decoded bitmap in
     * mDownloadedBitmap; null there means the download or the decoding failed.
     */
    public void downloadBitmap(final Runnable onDownloadCompletedRunnable, final String url) {
        if (mRunningTask != null) {
            MiscUtils.log("Programmer error: should not use one instance ofTextFileDownloader to download more than one file!", true);
            return;
        }

        mRunningTask = new AsyncTask<Void, Void, Boolean>() {

            Bitmap resultBitmap;

            @Override
            protected Boolean doInBackground(Void... params) {
                resultBitmap = null;
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                resultBitmap = downloadBitmapRequest(url);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                mDownloadedBitmap = resultBitmap;
                onDownloadCompletedRunnable.run();
            }
        };

        MyThreadPool.executeAsyncTaskParallel(mRunningTask, MyThreadPool.TASK_TYPE_PRIMARY);
    }

    public boolean isError() {
        return mIsError;
    }
}
