/*
 * Marks and unmarks WAV files by rewriting the two bytes at offset 20, which in a standard
 * RIFF/WAVE header hold the audio format code (PCM is 1, 0 little-endian). protectWavFile
 * overwrites them with a random byte and 1, fixWavFile writes 1, 0 back, and hasWavFileProtection
 * reports whether they differ from 1, 0. The instance methods store the last IOException text for
 * getErrorString, while the static check only prints failures.
 */
package com.calrozo.wavfiletools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class WavFileUtils {
    /**
     * Text of the latest IOException from fixWavFile or protectWavFile; later successful calls do
     * not clear it.
     */
    private String errorString = null;

    public String getErrorString(){
        return errorString;
    }

    public boolean fixWavFile(String filePath){
        boolean rv;
        try (RandomAccessFile accessFile = new RandomAccessFile(filePath, "rw")) {
            accessFile.seek(20); //offset of PCM, 2 bytes;
            // Writes 1 then 0, the little-endian 16-bit value 1 that marks plain PCM.
            accessFile.write(new byte[] { 1, 0 });
            rv = true;
        } catch (IOException e) {
            e.printStackTrace();

            errorString = e.toString();
            rv = false;
        }

        return rv;
    }

    public boolean protectWavFile(String filePath){
        boolean rv = true;
        try (RandomAccessFile accessFile = new RandomAccessFile(filePath, "rw")) {
            accessFile.seek(20); //offset of PCM, 2 bytes;
            Random rand = new Random();
            // The cast keeps only the low 8 bits of nextInt, so the value falls in -128..127. The
            // second byte is 1, so the pair can never be 1, 0, and hasWavFileProtection always
            // reports such a file as protected.
            byte randomValue = (byte)rand.nextInt();
            accessFile.write(new byte[] { randomValue, 1 });
        } catch (IOException e) {
            e.printStackTrace();

            errorString = e.toString();
            rv = false;
        }

        return rv;
    }

    //if file have wav protection this method returns true.
    //returns false if there is no wav protection or checked file is not inside of external directory.
    public static boolean hasWavFileProtection(String filePath, String externalDirectory){
        boolean rv = false;
        boolean isFileInsideExternalDir = false;

        File f = new File(filePath);

        // Checks every ancestor by exact string match, so "/sdcard/a/b.wav" matches "/sdcard" on
        // the second step, but "/sdcard/" would not.
        while (f != null && f.getParent() != null) {
            String parent =  f.getParent();
            if (parent.equals(externalDirectory)) {
                isFileInsideExternalDir = true;
            }

            f = f.getParentFile();
        }

        if (isFileInsideExternalDir) {
            try (RandomAccessFile accessFile = new RandomAccessFile(filePath, "r")) {
                accessFile.seek(20); //offset of PCM, 2 bytes;
                byte[] buf = new byte[2];
                // If the file is shorter than 22 bytes, unread slots stay 0 and the pair counts as
                // protected.
                accessFile.read(buf);
                rv = ((buf[0] != 1) || (buf[1] != 0));
            } catch (IOException e) {
                // On failure rv stays false, so an unreadable file is reported as unprotected.
                e.printStackTrace();
            }
        }

        return rv;
    }
}
