package com.calrozo.sound;

import android.app.Activity;

import com.calrozo.wavfiletools.WavFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RawSampleDataTest {
    private static final int FRAMES = 4410; // 0.1 s at 44100 Hz

    private static int tone(double seconds) {
        return (int) (10000 * Math.sin(2 * Math.PI * 441 * seconds));
    }

    @Test
    public void preset44100MonoIsConvertedTo48000() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File presetDir = new File(activity.getFilesDir(), "7");
        presetDir.mkdirs();
        String[] samples = {"7_1_Kick.wav", "7_2_Snare.wav"};
        int[] input = new int[FRAMES];
        for (int i = 0; i < FRAMES; i++) {
            input[i] = tone(i / 44100.0);
        }
        for (String sample : samples) {
            WavFile wav = WavFile.newWavFile(new File(presetDir, sample), 1, FRAMES, 16, 44100);
            wav.writeFrames(input, FRAMES);
            wav.close();
        }

        final boolean[] converted = {false};
        RawSampleData.tryConvertPresetToNativeFormat(activity, presetDir.getAbsolutePath(), "Test preset", samples, false,
                new OnTrackAnalyticsListener() {
                    @Override
                    public void onTrackAnalytics(String presetName, String presetSlotId, boolean success) {
                        converted[0] = success && presetSlotId.equals("48000");
                    }

                    @Override
                    public void crashlyticsLog(String message, boolean priority) {
                    }

                    @Override
                    public void crashlyticsLogThrowable(String message) {
                    }
                }, "error");

        assertTrue(converted[0]);
        assertFalse(new File(activity.getFilesDir(), "temp_convert_48000").exists());
        for (String sample : samples) {
            WavFile wav = WavFile.openWavFile(new File(presetDir, sample), true, true);
            assertEquals(48000, wav.getSampleRate());
            // the converted file keeps the original channel count (RawSampleData writes mono back as mono)
            assertEquals(1, wav.getNumChannels());
            int frames = (int) wav.getNumFrames();
            assertEquals(4800, frames, 1);
            int[][] output = new int[2][frames];
            wav.readFrames(output, frames);
            wav.close();
            // nearest-frame resampling: each output frame is the tone at its own time, within one
            // input frame's step
            for (int i = 0; i < frames; i++) {
                assertEquals(tone(i / 48000.0), output[0][i], 700);
            }
        }
    }
}
