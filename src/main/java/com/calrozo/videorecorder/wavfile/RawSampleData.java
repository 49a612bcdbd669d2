/*
 * Loads a WAV file's header and, optionally, its samples into a two-row int array. The constructor
 * opens the file and validates it with checkFileFormat, then sizes mRawData to the frame count.
 * When samples are read with allowAllFormats set, convertTo44100Stereo turns 48000 Hz input into
 * 44100 Hz stereo. saveConverted44100SampleToFile writes that data as a 16-bit, 44100 Hz WAV,
 * unless the source was already 44100 Hz. Errors are only logged, so fields keep their defaults
 * instead of an exception reaching the caller.
 */
package com.calrozo.videorecorder.wavfile;

import android.util.Log;

import com.calrozo.wavfiletools.WavFile;
import com.calrozo.wavfiletools.WavFileException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;

public class RawSampleData{
    /**
     * Two rows, one per channel, each as long as the frame count. It stays null if opening or the
     * format check fails.
     */
    public int[][] mRawData;

    /**
     * mIsMono describes the current data and is cleared by conversion. mIsOriginalFileMono keeps
     * the source's value so that saving can keep the original channel count.
     */
    private boolean mIsMono = false;
    private float mSampleRate = 44100;
    private boolean mIsOriginalFile44100 = false;
    private boolean mIsOriginalFileMono = false;
    private WavFile mSample;

    public static int ALREADY_REQUESTED_FORMAT = 0;
    public static int CONVERTED = 1;
    public static int ERROR_CONVERTING = -1;

    public RawSampleData(String samplePath, boolean justReadHeader, boolean allowAllFormats )
    {
        try {
            mSample = WavFile.openWavFile(new File(samplePath), true, true);

            // A failed check is only logged; the object is still built, with mRawData null.
            if (!checkFileFormat(samplePath, allowAllFormats)) Log.e("Video recorder", "Error checking file format of " + samplePath);
            else {

                long numFrames = mSample.getNumFrames();
                if (numFrames > Integer.MAX_VALUE) {
                    Log.e("Video recorder", "EPIC FAIL: Frame count of mSample " + samplePath + " is too big!");
                }
                mSampleRate = mSample.getSampleRate();
                if (mSampleRate == 44100) {
                    mIsOriginalFile44100 = true;
                }
                // After checkFileFormat only 1 or 2 channels reach here, so "not 2" means mono.
                if (mSample.getNumChannels() != 2) {
                    mIsMono = true;
                    mIsOriginalFileMono = true;
                }

                mRawData = (int[][]) Array.newInstance(int.class, 2, (int)numFrames);

                // The full-size array is allocated even when only the header is read, so
                // getNumFrames still gives the frame count.
                if (!justReadHeader) {
                    mSample.readFrames(mRawData, (int)numFrames);

                    // Conversion runs only here, because without allowAllFormats the check already
                    // demanded 44100 Hz stereo.
                    if (allowAllFormats) {
                        convertTo44100Stereo();
                    }
                }
            }

        } catch (IOException e){
            e.printStackTrace();
        } catch (WavFileException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false if no file is open. Otherwise stereo 44100 Hz is accepted, plus mono and 48000
     * Hz when allowAllFormats is set, and 16 valid bits are required in every mode.
     */
    private boolean checkFileFormat(String soundFilePath, boolean allowAllFormats){
        boolean returnValue = false;
        if (mSample != null) {
            if (allowAllFormats){
                if ((mSample.getNumChannels() != 2) && (mSample.getNumChannels() != 1)) {
                    Log.e("PadsPLayer", "Wrong channel count in mSample " + soundFilePath);
                    return returnValue;
                }
            } else {
                if (mSample.getNumChannels() != 2) {
                    Log.e("PadsPLayer", "Wrong channel count in mSample " + soundFilePath);
                    return returnValue;
                }
            }


            if (allowAllFormats) {
                if ((mSample.getSampleRate() != 44100) && (mSample.getSampleRate() != 48000)) {
                    Log.e("PadsPLayer", "Wrong sample rate in mSample " + soundFilePath);
                    return returnValue;
                }
            } else {
                if (mSample.getSampleRate() != 44100) {
                    Log.e("PadsPLayer", "Wrong sample rate in mSample " + soundFilePath);
                    return returnValue;
                }
            }

            if (mSample.getValidBits() != 16) {
                Log.e("PadsPLayer", "Wrong resolution in mSample " + soundFilePath);
            } else returnValue = true;
        }
        return returnValue;
    }

    public WavFile getWavFile (){
        return mSample;
    }

    public void close(){
        try {
            if (mSample != null) mSample.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void convertTo44100Stereo(){
        // Input at 44100 Hz is left as it is, even when mono. For example, 48000 source frames
        // become 48000 × 44100 / 48000 = 44100 frames.
        if (mSampleRate == 48000) { // resample 48000 to 44100 and make it stereo, duplicating a mono channel
            int[][] newBuffer = (int[][]) Array.newInstance(int.class, 2,
                    (int)((float)mRawData[0].length * (float)44100 / (float)48000));
            int newBufferLen = newBuffer[0].length;

            for (int i = 0; i < newBufferLen; i++) {

                // Picks the source frame at or just before the scaled position, with no
                // interpolation. Frame 11 maps to 11.97 → 11 and frame 12 to 13.06 → 13, so source
                // frame 12 is skipped.
                int indexIn48000 = getIndexIn48000For44100(i);
                newBuffer[0][i] = mRawData[0][indexIn48000];
                if (mIsMono) {
                    newBuffer[1][i] = newBuffer[0][i];
                } else {
                    newBuffer[1][i] = mRawData[1][indexIn48000];
                }
            }
            mRawData = newBuffer;
            mSampleRate = 44100;
            mIsMono = false;

        }
    }

    private int getIndexIn48000For44100(int i){
        int indexIn48000 = (int)((float)i * ((float)48000 / (float)44100));
        // Guards against float rounding pushing the last index past the end of the source row.
        if (indexIn48000 >= mRawData[0].length ) indexIn48000 = mRawData[0].length -1;
        return indexIn48000;
    }

    public int getNumFrames(){
        return mRawData[0].length;
    }

    // writes mono if the original file was mono, stereo otherwise
    public int saveConverted44100SampleToFile( String sampleToSavePath) {
        // Decided by the original rate, not mSampleRate, so a 48000 Hz source converted in the
        // constructor is written.
        if (mIsOriginalFile44100){
            return ALREADY_REQUESTED_FORMAT;
        }
        else {
            File sampleToSave = new File(sampleToSavePath);
            int numChannels;
            // For a mono source, only row 0 is written; after conversion it holds the same values
            // as row 1.
            if (mIsOriginalFileMono) numChannels = 1; else numChannels = 2;
            WavFile newSample = null;
            try {
                newSample = WavFile.newWavFile(sampleToSave, numChannels, mRawData[0].length, 16, 44100);
                if (numChannels == 1){
                    newSample.writeFrames(mRawData[0], mRawData[0].length);
                } else {
                    newSample.writeFrames(mRawData, mRawData[0].length);
                }

                newSample.close();
            } catch (IOException e) {
                e.printStackTrace();
                return ERROR_CONVERTING;
            } catch (WavFileException e) {
                e.printStackTrace();
                return ERROR_CONVERTING;
            } finally {
                // A failed write leaves the file open otherwise; a second close does nothing.
                try {
                    if (newSample != null) newSample.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return CONVERTED;
        }
    }

}
