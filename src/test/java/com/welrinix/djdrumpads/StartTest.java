/*
 * Starts the launcher activity through AppTestSupport and checks the first start under
 * Robolectric: presets.json is written, the pads fragment is attached, the first and last of the
 * twelve pads show preset labels, and the shadowed native player is started with every slot
 * holding decoded samples. The second test first fills folder 1 with the asset WAVs stored at
 * 48000 Hz and sets a boolean preference, then checks that every file the slots load reads back at
 * 44100 Hz.
 */
package com.welrinix.djdrumpads;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.calrozo.ui.PadsFragment;
import com.calrozo.wavfiletools.WavFile;
import com.welrinix.djdrumpads.host.ShadowNativeSoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsPresetOnesTwelveLabelledPadsLoadedIntoTheEngine() throws Exception {
        MainActivity activity = AppTestSupport.start(true);

        assertTrue(new File(activity.getFilesDir(), "presets.json").exists());
        assertNotNull(activity.getFragmentManager().findFragmentByTag(PadsFragment.TAG));
        View pad = activity.findViewById(com.calrozo.ui.R.id.llButton0);
        assertEquals("Kick", ((TextView) pad.findViewById(com.calrozo.ui.R.id.tvPad)).getText().toString());
        View last = activity.findViewById(com.calrozo.ui.R.id.llButton11);
        assertEquals("FX Sweep", ((TextView) last.findViewById(com.calrozo.ui.R.id.tvPad)).getText().toString());
        for (int slot = 0; slot < 12; slot++) {
            // This is a string prefix test, so any path that begins with the path of the files
            // directory's folder 1 passes.
            assertTrue(ShadowNativeSoundPlayer.getSlot(slot).file.startsWith(new File(activity.getFilesDir(), "1").getPath()));
            // The shadow leaves a slot's frames empty when its WAV cannot be read, so a non-empty
            // left channel shows that the file was decoded.
            assertTrue(ShadowNativeSoundPlayer.getSlot(slot).frames[0].length > 0);
        }
        assertTrue(ShadowNativeSoundPlayer.isStarted());
    }

    @Test
    public void presetWavsAreConvertedToTheDeviceRateBeforeThePadsLoadThem() throws Exception {
        // Preset 1 is stored at 48000 Hz; the device's output runs at 44100 Hz.
        Application application = RuntimeEnvironment.getApplication();
        File presetDir = new File(application.getFilesDir(), "1");
        presetDir.mkdirs();
        for (String name : application.getAssets().list("default_48000")) {
            try (InputStream in = application.getAssets().open("default_48000/" + name)) {
                // Files.copy without options fails if the target already exists, so folder 1 must
                // be empty when the test starts.
                Files.copy(in, new File(presetDir, name).toPath());
            }
        }
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean("LDP_BASIC_ASSET_REPLACEMENT_08_04_2016", true).commit();
        AppTestSupport.start(true);

        for (int slot = 0; slot < 12; slot++) {
            // The file each slot loaded is reopened and its header's rate is read. The copied
            // files are at 48000 Hz, so 44100 shows that the slot did not load an unchanged copy.
            WavFile wav = WavFile.openWavFile(new File(ShadowNativeSoundPlayer.getSlot(slot).file), true, true);
            assertEquals(44100, wav.getSampleRate());
            wav.close();
            assertTrue(ShadowNativeSoundPlayer.getSlot(slot).frames[0].length > 0);
        }
    }
}
