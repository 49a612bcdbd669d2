/*
 * Performs blocking HTTP GETs on the calling thread, either reading the body as text or streaming
 * it to a file. Each instance's fields track errors and download progress. Another thread can call
 * interrupt() to stop the read loop and getProgress() to poll the bytes received, which is why
 * those fields are volatile. I/O failures go through riseError, which logs them and records the
 * last message. The methods return null or leave a partial file instead of throwing.
 */
package com.calrozo.myutillibrary.systemUtils;

import com.calrozo.myutillibrary.otherUtils.MiscUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils
{
    private volatile boolean mIsInterrupted = false;
    private String mLastErrorString = null;
    /**
     * Starts true and is reset to false at the start of each sendHttpGet; riseError sets it again.
     */
    private boolean mIsError = true;
    private static final int BUFFER_SIZE = 1024 * 4;
    private volatile long mBytesReceived = 0, mContentLength = 0;

    public String sendHttpGet(String httpUrl) {
        mIsError = false;
        URL url;
        String result = null;
        BufferedReader reader = null;

        try {
            url = new URL(httpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuffer response = new StringBuffer();
                // readLine drops line endings and each line gets a newline back, including the
                // last, so a body of lines a and b comes back as a, newline, b, newline. After
                // interrupt() the loop stops at its next check and returns the text read so far.
                while ((line = reader.readLine()) != null && !mIsInterrupted) {
                    response.append(line);
                    response.append("\n");
                }
                result = response.toString();
            } else {
                // Any status other than 200, including other 2xx codes, leaves the result null.
                riseError("Server response code is : " + statusCode);
            }

        } catch (Exception e) {
            riseError("Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    riseError("Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private void riseError(String errorString){
        MiscUtils.log(errorString, true);
        mLastErrorString = errorString;
        mIsError = true;
    }

    public void interrupt(){
        mIsInterrupted = true;
    }

    public String getLastErrorString(){
        return mLastErrorString;
    }


    /**
     * Saves under a name from Content-Disposition, or from the URL's last path segment when that
     * header is absent or names no file.
     */
    public void downloadFile(String fileURL, String saveDir) {
        try {
            URL url = new URL(fileURL);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            int responseCode = httpConn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = httpConn.getHeaderField("Content-Disposition");
                httpConn.getContentType();
                // getContentLength gives -1 when the length is unknown, which keeps getProgress at
                // 0.
                mContentLength = httpConn.getContentLength();
                mBytesReceived = 0;

                int index = disposition == null ? -1 : disposition.indexOf("filename=");
                // The match must start after index 0, so a header that begins with filename= falls
                // through to the URL.
                if (index > 0) {
                    // Skips the 9 characters of "filename=" and drops the quotes, if any. For
                    // example, attachment; filename="a.zip" and attachment; filename=a.zip give
                    // a.zip.
                    fileName = disposition.substring(index + 9).replace("\"", "");
                } else {
                    fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1, fileURL.length());
                }
                // keep only the last path segment so the file stays inside saveDir
                fileName = new File(fileName).getName();

                InputStream inputStream = httpConn.getInputStream();
                String saveFilePath = saveDir + File.separator + fileName;

                // An existing file at this path is overwritten.
                FileOutputStream outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                try {
                    // On interrupt() the loop stops and the partial file is left on disk.
                    while (((bytesRead = inputStream.read(buffer)) != -1) && !mIsInterrupted) {
                        outputStream.write(buffer, 0, bytesRead);
                        mBytesReceived += bytesRead;
                    }
                } finally {
                    outputStream.close();
                    inputStream.close();

                    httpConn.disconnect();
                }
            } else {
                riseError("Failed to download file " + fileURL + ". Server replied HTTP code: " + responseCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
            riseError("Failed to download file " + fileURL + ". Exception: " + e.toString());
        }
    }

    public float getProgress(){
        if (mContentLength <= 0){
            return 0;
        } else {
            // For example, 2048 of 8192 bytes gives 0.25.
            return ((float)mBytesReceived) / mContentLength;
        }
    }
}
