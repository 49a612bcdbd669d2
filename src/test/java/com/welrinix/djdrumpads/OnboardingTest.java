package com.welrinix.djdrumpads;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calrozo.onboardinglibrary.R;
import com.welrinix.djdrumpads.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnboardingTest.RealViewAnimator.class)
public class OnboardingTest {
    /** Robolectric's own ViewAnimator shadow switches children without their animations, whose ends move the
     *  onboarding on; this one leaves ViewAnimator's real code (and so its animations) in place. */
    @Implements(android.widget.ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    private static int homeScreenViews() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            count += item.msg.contains("&cd=Home, &t=screenview") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void firstStartShowsFourScenesThenHidesStoresAndPlaysTheWelcomeLightShow() throws Exception {
        MainActivity activity = AppTestSupport.start(false);
        View onboarding = activity.findViewById(com.welrinix.djdrumpads.R.id.onboarding_main_container);
        ViewFlipper scenes = (ViewFlipper) onboarding.findViewById(R.id.view_flipper);
        View next = onboarding.findViewById(R.id.button_next);
        assertEquals(View.VISIBLE, onboarding.getVisibility());
        assertEquals(4, scenes.getChildCount());
        assertEquals(activity.getString(com.welrinix.djdrumpads.R.string.onboarding_title_welcomeHipHop),
                ((TextView) scenes.getChildAt(0).findViewById(R.id.onboarding_title_text)).getText().toString());

        // Next shows the video scene; its sound toggle switches the label
        next.performClick();
        AppHost.runFor(500);
        assertEquals(1, scenes.getDisplayedChild());
        View sound = scenes.getChildAt(1).findViewById(R.id.tap_to_enable_sound);
        TextView soundText = (TextView) sound.findViewById(R.id.tap_to_enable_sound_text_view);
        sound.performClick();
        String first = soundText.getText().toString();
        sound.performClick();
        assertNotEquals(first, soundText.getText().toString());

        // A swipe to the left moves on
        PadsTest.touch(scenes, MotionEvent.ACTION_DOWN, 300);
        PadsTest.touch(scenes, MotionEvent.ACTION_MOVE, 150);
        PadsTest.touch(scenes, MotionEvent.ACTION_UP, 150);
        AppHost.runFor(500);
        assertEquals(2, scenes.getDisplayedChild());

        next.performClick();
        AppHost.runFor(2000);
        assertEquals(3, scenes.getDisplayedChild());
        assertEquals(0, PadsTest.litPads(activity));
        int homes = homeScreenViews();
        next.performClick();
        AppHost.runFor(500);
        assertEquals(View.GONE, onboarding.getVisibility());
        // Completion is reported once: one Home screen view
        assertEquals(homes + 1, homeScreenViews());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(com.welrinix.djdrumpads.R.string.pref_is_onboarding_shown), false));
        assertTrue(PadsTest.litPads(activity) > 0);

        AppHost.runFor(3000);
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(com.welrinix.djdrumpads.R.id.onboarding_main_container).getVisibility());
    }
}
