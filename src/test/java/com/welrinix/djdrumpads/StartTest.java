package com.welrinix.djdrumpads;

import android.view.View;
import android.widget.TextView;

import com.calrozo.ui.PadsFragment;
import com.welrinix.djdrumpads.host.ShadowNativeSoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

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
            assertTrue(ShadowNativeSoundPlayer.getSlot(slot).file.startsWith(new File(activity.getFilesDir(), "1").getPath()));
            assertTrue(ShadowNativeSoundPlayer.getSlot(slot).frames[0].length > 0);
        }
        assertTrue(ShadowNativeSoundPlayer.isStarted());
    }
}
