/*
 * Robolectric tests that drive the pad screen with synthetic touch events and check the results in
 * the sound-engine shadow's static state (which slots play, side-chain counts, pitch) or by
 * counting tinted bitmap draws. Each test starts the activity through AppTestSupport.start(true)
 * and moves time with AppHost.runFor, which advances the clock in 10 ms steps and runs due
 * main-looper messages. Play-out, looping and light-show assertions only hold once that time has
 * passed. The helpers turn a pad index into its view through PADS.
 */
package com.welrinix.djdrumpads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.calrozo.controller.PadController;
import com.calrozo.data.dto.Pad;
import com.welrinix.djdrumpads.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

import static com.welrinix.djdrumpads.host.ShadowNativeSoundPlayer.getPitch;
import static com.welrinix.djdrumpads.host.ShadowNativeSoundPlayer.getSlot;
import static com.welrinix.djdrumpads.host.ShadowNativeSoundPlayer.isPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PadsTest {
    /**
     * Index n is the layout id llButtonN; the tests touch pad n and assert on slot n, so
     * reordering this array changes which slot each touch reaches.
     */
    private static final int[] PADS = {com.calrozo.ui.R.id.llButton0, com.calrozo.ui.R.id.llButton1,
            com.calrozo.ui.R.id.llButton2, com.calrozo.ui.R.id.llButton3, com.calrozo.ui.R.id.llButton4,
            com.calrozo.ui.R.id.llButton5, com.calrozo.ui.R.id.llButton6, com.calrozo.ui.R.id.llButton7,
            com.calrozo.ui.R.id.llButton8, com.calrozo.ui.R.id.llButton9, com.calrozo.ui.R.id.llButton10,
            com.calrozo.ui.R.id.llButton11};

    static void touch(View view, int action, float x) {
        // Down time 0, event time now, y fixed at 5 so the point stays inside the view; the caller
        // picks x, which may lie outside the bounds to drag a seek bar past its end.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to the pool once dispatch has returned.
        event.recycle();
    }

    static void touchPad(Activity activity, int pad, int action) {
        touch(activity.findViewById(PADS[pad]), action, 5);
    }

    static void tapPad(Activity activity, int pad) {
        touchPad(activity, pad, MotionEvent.ACTION_DOWN);
        touchPad(activity, pad, MotionEvent.ACTION_UP);
    }

    /** How many pad backgrounds now draw a colour-tinted layer (lit by the light show). */
    static int litPads(Activity activity) {
        // A one-element array, so the anonymous Canvas can change the count from inside
        // drawBitmap.
        final int[] tinted = {0};
        Canvas recorder = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // Only bitmap draws whose paint carries a colour filter count, so the result
                // counts tinted layers; a pad drawing two of them adds 2.
                if (paint != null && paint.getColorFilter() != null) {
                    tinted[0]++;
                }
            }
        };
        for (int id : PADS) {
            activity.findViewById(id).findViewById(com.calrozo.ui.R.id.button).draw(recorder);
        }
        return tinted[0];
    }

    @Test
    public void padsPlayTheirSlotsByPlayFullyGroupSidechainAndLoop() throws Exception {
        MainActivity activity = AppTestSupport.start(true);

        // Kick (slot 0, playFully 1, sidechainTrigger "5, 6"): plays, ducks pads id 5 and 6, plays out after release
        touchPad(activity, 0, MotionEvent.ACTION_DOWN);
        assertTrue(isPlaying(0));
        // The preset names side-chain targets by pad id, one above the slot: ids 5 and 6 reach
        // slots 4 and 5.
        assertEquals(1, getSlot(4).sideChains);
        assertEquals(1, getSlot(5).sideChains);
        assertEquals(0, getSlot(1).sideChains);
        touchPad(activity, 0, MotionEvent.ACTION_UP);
        assertTrue(isPlaying(0));
        // A plain voice stops playing once now reaches start plus its length, so 300 ms lets the
        // kick run out after the release.
        AppHost.runFor(300);
        assertFalse(isPlaying(0));

        // Bass (slot 4, playFully 0): release stops it
        touchPad(activity, 4, MotionEvent.ACTION_DOWN);
        assertTrue(isPlaying(4));
        touchPad(activity, 4, MotionEvent.ACTION_UP);
        assertFalse(isPlaying(4));

        // Closed and Open Hat (slots 2, 3) are group 1: the second cuts the first
        touchPad(activity, 2, MotionEvent.ACTION_DOWN);
        touchPad(activity, 3, MotionEvent.ACTION_DOWN);
        // Starting slot 3 stops slot 2, which shares its group, by setting the end of slot 2's
        // voice.
        assertFalse(isPlaying(2));
        assertTrue(isPlaying(3));
        touchPad(activity, 3, MotionEvent.ACTION_UP);
        touchPad(activity, 2, MotionEvent.ACTION_UP);

        // Pad Loop (slot 5, loop, playFully 2): one tap starts it, it loops past its length, the next tap stops it
        tapPad(activity, 5);
        AppHost.runFor(500);
        // A looping slot counts as playing past its length until a stop sets the voice's end.
        assertTrue(isPlaying(5));
        tapPad(activity, 5);
        assertFalse(isPlaying(5));
    }

    @Test
    public void pitchSliderSetsPitchAndSnapsBackUnlessHold() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        SeekBar seek = (SeekBar) activity.findViewById(com.calrozo.ui.R.id.seekPitch);
        View hold = activity.findViewById(com.calrozo.ui.R.id.toggleHold);
        int middle = seek.getWidth() / 2;

        touch(seek, MotionEvent.ACTION_DOWN, middle);
        // Dragging 50 px past the right edge pins the bar at its maximum, which maps to pitch 10.
        touch(seek, MotionEvent.ACTION_MOVE, seek.getWidth() + 50);
        assertEquals(10, getPitch());
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() + 50);
        // Without hold, release snaps the bar back to 50 and resets the pitch to 0.
        assertEquals(50, seek.getProgress());
        assertEquals(0, getPitch());

        // With hold on, the pitch stays after release; clicking again at 130 turns hold off and
        // resets it to 0.
        hold.performClick();
        touch(seek, MotionEvent.ACTION_DOWN, middle);
        touch(seek, MotionEvent.ACTION_MOVE, -50);
        touch(seek, MotionEvent.ACTION_UP, -50);
        assertEquals(-5, getPitch());
        hold.performClick();
        assertEquals(0, getPitch());
    }

    @Test
    public void padPressLightsThePads() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        // Waiting 2.5 s first lets any lighting from startup die down, so the zero baseline is not
        // disturbed.
        AppHost.runFor(2500);
        assertEquals(0, litPads(activity));

        tapPad(activity, 4);
        // 150 ms lets the light show's posted frames run and tint the pads.
        AppHost.runFor(150);
        assertTrue(litPads(activity) > 0);

        AppHost.runFor(3000);
        assertEquals(0, litPads(activity));
    }

    @Test
    public void padGivenASoundOfAnotherGroupLeavesItsOldGroup() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        // Open Hat (slot 3) leaves group 1 for group 0, so Closed Hat (slot 2) no longer cuts it.
        Pad ungrouped = new Pad();
        ungrouped.filename = "1_4_Open_Hat";
        ungrouped.playFully = 1;
        ((PadController) activity.findViewById(PADS[3]).getTag()).setSound(activity,
                new File(activity.getFilesDir(), "1").getAbsolutePath(), ungrouped, 3);
        touchPad(activity, 3, MotionEvent.ACTION_DOWN);
        // Slot 2 is pressed after slot 3 has moved to another group, so it must not cut slot 3.
        touchPad(activity, 2, MotionEvent.ACTION_DOWN);
        assertTrue(isPlaying(3));
    }

    @Test
    public void leavingThePadsBeforeOrJustAfterThePresetLoadsDoesNotCrash() throws Exception {
        AppTestSupport.start(true);
        AppHost.runFor(3000);
        // Left while the preset is still converting (its task has not run yet).
        ArrayList<Runnable> held = new ArrayList<>();
        // Queued AsyncTask work goes into held and never runs, so the activity is destroyed while
        // the preset task is still pending; reset restores the executor.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ShadowPausedAsyncTask.reset();

        // Left within the second before the player's delayed start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits at most 500 × 10 ms = 5 s for pad 0 to get its PadController tag, then leaves at
        // once.
        for (int i = 0; i < 500 && controller.get().findViewById(PADS[0]).getTag() == null; i++) {
            AppHost.runFor(10);
        }
        controller.pause().stop().destroy();
        // Lets messages posted before destroy, such as the player's delayed start, run; the test
        // passes if none throws.
        AppHost.runFor(1500);
    }
}
