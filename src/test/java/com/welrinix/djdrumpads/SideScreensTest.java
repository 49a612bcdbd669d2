/*
 * Robolectric tests for the screens reached from the side menu (video feed, fresh apps, settings,
 * contact us) and for the rate-us dialog shown at start. Each test starts the main activity
 * through AppTestSupport and walks the menu with openSideMenuEntry. Tests that need downloaded
 * content start a ContentServer into the server field, which tearDown stops. setUp resets two
 * static values that would otherwise carry over between tests in the same process. The static
 * helpers (row, installApp, touch, lightShow, padPressStartsALightShow) are package-visible so
 * other tests can reuse them.
 */
package com.welrinix.djdrumpads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrozo.data.VideoProvider;
import com.calrozo.myutillibrary.otherUtils.YoutubeUtils;
import com.calrozo.ui.PadsFragment;
import com.calrozo.ui.R;
import com.calrozo.ui.dialogs.RateUsDialog;
import com.calrozo.ui.lightShow.LightShowAnimator;
import com.welrinix.djdrumpads.host.AppHost;
import com.welrinix.djdrumpads.host.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu's screens (videos, fresh apps, settings, contact us) and the rate-us prompt. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // videoItems is static and outlives a test, so it is set to null before each one. The
        // video test then waits until getVideos() is no longer null, which shows the playlist has
        // loaded.
        Field videos = VideoProvider.class.getDeclaredField("videoItems");
        videos.setAccessible(true);
        videos.set(null, null);
        // The static flag is reset so each test starts with the YouTube message not yet shown.
        YoutubeUtils.mIsYouTubeMessageShown = false;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Opens the Menu screen, slides the side menu in and taps one of its entries. */
    static void openSideMenuEntry(Activity activity, int entryId) throws InterruptedException {
        // Each step runs the looper long enough for the screen change or slide animation it starts
        // to finish before the next tap.
        activity.findViewById(R.id.button_menu).performClick();
        AppHost.runFor(500);
        activity.findViewById(R.id.iv_side_menu).performClick();
        AppHost.runFor(300);
        activity.findViewById(entryId).performClick();
        AppHost.runFor(500);
    }

    /** The row shown for an adapter position, scrolled into view. */
    static View row(ListView list, int position) throws InterruptedException {
        // setSelection scrolls the position into view. getChildAt takes an index among the visible
        // rows, so the first visible position is subtracted; for example, position 3 with position
        // 1 at the top is child 2.
        list.setSelection(position);
        AppHost.runFor(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Installs an app the way a launcher sees it: a package with a MAIN/LAUNCHER activity. */
    static void installApp(String packageName) {
        // A bare package is not enough for launch queries; the activity with a MAIN intent filter
        // in the LAUNCHER and DEFAULT categories makes the package launchable like an installed
        // app.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void videosListThePlaylistAndATapOpensTheVideoAndClearsItsBadge() throws Exception {
        server = ContentServer.start();
        MainActivity activity = AppTestSupport.start(true);
        // Waits up to 50 × 100 ms of looper time for the playlist download from the server.
        for (int i = 0; i < 50 && VideoProvider.getVideos() == null; i++) {
            AppHost.runFor(100);
        }

        openSideMenuEntry(activity, R.id.new_side_menu_button_videos);
        ListView list = activity.findViewById(R.id.videofeed_list_view);
        // The two header rows (the Instagram and YouTube link buttons checked in the next test)
        // come before the three videos, so the first video is at position 2.
        assertEquals(2 + 3, list.getAdapter().getCount());
        View first = row(list, 2);
        assertEquals("How to play a basic beat", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvNewVideo).getVisibility());

        // Without the YouTube app the watch page opens.
        list.performItemClick(first, 2, list.getItemIdAtPosition(2));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.youtube.com/watch?v=dpLesson001", web.getDataString());
        AppHost.runFor(300);
        assertEquals("YouTube is not installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tvNewVideo).getVisibility());
        // The click clears the badge and stores false under a key built from the playlist and item
        // ids. The next video keeps its badge.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("video_new_PLdrumpads.item1", true));
        View second = row(list, 3);
        assertEquals(View.VISIBLE, second.findViewById(R.id.tvNewVideo).getVisibility());

        // With it, its player is asked to play the video.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(activity.getPackageManager()).installPackage(youtube);
        list.performItemClick(second, 3, list.getItemIdAtPosition(3));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.youtube", player.getPackage());
        assertEquals("https://www.youtube.com/watch?v=dpLesson002", player.getDataString());
        assertEquals(activity.getString(R.string.pref_youtube_key), player.getStringExtra("developer_key"));
    }

    @Test
    public void videoFeedHeaderButtonsOpenTheInstagramAndYoutubeLinks() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        openSideMenuEntry(activity, R.id.new_side_menu_button_videos);
        ListView list = activity.findViewById(R.id.videofeed_list_view);

        row(list, 0).findViewById(R.id.btnActionOpen).performClick();
        Intent instagram = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals(activity.getString(R.string.pref_instagram_link), instagram.getDataString());
        row(list, 1).findViewById(R.id.btnActionOpen).performClick();
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals(activity.getString(R.string.pref_youtube_link), youtube.getDataString());
    }

    @Test
    public void videosOfflineListThePlaylistDownloadedBefore() throws Exception {
        // The stored playlist is copied to the files folder as videofeed.json. No server is
        // started, so the list can only come from that file.
        Files.copy(new File("stubs/data/playlists/PLdrumpads.json").toPath(),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "videofeed.json").toPath());
        MainActivity activity = AppTestSupport.start(true);
        openSideMenuEntry(activity, R.id.new_side_menu_button_videos);
        ListView list = activity.findViewById(R.id.videofeed_list_view);
        assertEquals(2 + 3, list.getAdapter().getCount());
        assertEquals("Using choke groups", ((TextView) row(list, 3).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void freshAppsListTheAppsNotInstalledFromTheDownloadedListAndATapOpensTheAppOrItsStorePage() throws Exception {
        server = ContentServer.start();
        // Loop Station is installed before the start, so it is filtered out of the list.
        installApp("com.example.loopstation");
        MainActivity activity = AppTestSupport.start(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_side_menu_button_fresh_apps).getVisibility());

        openSideMenuEntry(activity, R.id.new_side_menu_button_fresh_apps);
        ListView list = activity.findViewById(R.id.fresh_apps_list_view);
        // The downloaded list adds a fourth app to the three bundled ones.
        for (int i = 0; i < 50 && list.getAdapter().getCount() != 3; i++) {
            AppHost.runFor(100);
        }
        assertEquals(3, list.getAdapter().getCount());
        View beatMaker = row(list, 0);
        assertEquals("Beat Maker", ((TextView) beatMaker.findViewById(R.id.fresh_apps_list_item_title_text)).getText().toString());
        assertEquals("Make beats from loops.", ((TextView) beatMaker.findViewById(R.id.fresh_apps_list_item_description_text)).getText().toString());
        assertEquals("Guitar Tuner", ((TextView) row(list, 1).findViewById(R.id.fresh_apps_list_item_title_text)).getText().toString());
        assertEquals("Piano Lessons", ((TextView) row(list, 2).findViewById(R.id.fresh_apps_list_item_title_text)).getText().toString());

        row(list, 0).findViewById(R.id.fresh_apps_clickable_list_item).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // An app that is not installed opens its store page, using the link given in the list.
        assertEquals("market://details?id=com.example.beatmaker&referrer=x", store.getDataString());

        // An app installed while the list is shown opens itself.
        installApp("com.example.guitartuner");
        row(list, 1).findViewById(R.id.fresh_apps_clickable_list_item).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.guitartuner", app.getComponent().getPackageName());
    }

    @Test
    public void freshAppsKeepAppsOfTheSameOrderAndOpenAStoreLinkWithNoMoreParameters() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        // A downloaded list where Loop Station shares Beat Maker's place and no link goes on after its id.
        String config = new String(Files.readAllBytes(new File("stubs/data/fresh_apps.json").toPath()), "UTF-8")
                .replace("\"orderBy\": 2", "\"orderBy\": 1").replace("&referrer=x", "");
        // The edited list is stored in the activity's preferences together with the flag that
        // marks a downloaded version as present.
        activity.getPreferences(0).edit().putBoolean("fresh_apps_flag_has_updated_version", true)
                .putString("fresh_apps_config", config).commit();

        openSideMenuEntry(activity, R.id.new_side_menu_button_fresh_apps);
        ListView list = activity.findViewById(R.id.fresh_apps_list_view);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) row(list, i).findViewById(R.id.fresh_apps_list_item_title_text)).getText().toString();
        }
        // Nothing is installed here, so all four apps show. Loop Station, which shares Beat
        // Maker's order, is kept and placed right after it.
        assertArrayEquals(new String[] {"Beat Maker", "Loop Station", "Guitar Tuner", "Piano Lessons"}, names);

        row(list, 0).findViewById(R.id.fresh_apps_clickable_list_item).performClick();
        assertEquals("market://details?id=com.example.beatmaker", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void freshAppsEntryIsHiddenWhenAllTheAppsAreInstalled() throws Exception {
        // No server runs here, so only the bundled list applies. With all three bundled apps
        // installed, nothing is left to offer and the menu entry is hidden.
        for (String app : new String[] {"com.example.beatmaker", "com.example.loopstation", "com.example.guitartuner"}) {
            installApp(app);
        }
        MainActivity activity = AppTestSupport.start(true);
        assertEquals(View.GONE, activity.findViewById(R.id.new_side_menu_button_fresh_apps).getVisibility());
    }

    static LightShowAnimator lightShow(Activity activity) throws Exception {
        // The animator is a private field of the pads fragment, so it is read by reflection from
        // the fragment found by its tag.
        Field field = PadsFragment.class.getDeclaredField("mLightShowAnimator");
        field.setAccessible(true);
        return (LightShowAnimator) field.get(activity.getFragmentManager().findFragmentByTag(PadsFragment.TAG));
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** Lets the light show end, then presses and holds a pad: true if the pads dimmed for a light show. */
    static boolean padPressStartsALightShow(Activity activity) throws Exception {
        // A fade state of 1 means the pads are not dimmed. The loop waits up to 10 s of looper
        // time for any running show to finish.
        for (int i = 0; i < 100 && lightShow(activity).getFadeState() < 1f; i++) {
            AppHost.runFor(100);
        }
        assertEquals(1f, lightShow(activity).getFadeState(), 0f);
        View pad = activity.findViewById(R.id.llButton0);
        touch(pad, MotionEvent.ACTION_DOWN);
        AppHost.runFor(150);
        // The state is read while the pad is still held, 150 ms after the press.
        boolean dimmed = lightShow(activity).getFadeState() < 1f;
        touch(pad, MotionEvent.ACTION_UP);
        return dimmed;
    }

    @Test
    public void settingsLightShowSwitchTurnsThePadsLightShowOff() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        assertTrue(padPressStartsALightShow(activity));

        openSideMenuEntry(activity, R.id.new_side_menu_button_settings);
        CompoundButton lightShowSwitch = activity.findViewById(R.id.settings_light_show_switch);
        assertTrue(lightShowSwitch.isChecked());
        // The switch updates both the activity's field and the default preference at once.
        lightShowSwitch.performClick();
        assertFalse(activity.isLightShowEnabled);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("light_show_enabled", true));
        activity.findViewById(R.id.button_back).performClick();
        // Two back presses leave settings and then the menu screen, returning to the pads.
        activity.findViewById(R.id.button_back).performClick();
        AppHost.runFor(500);

        assertFalse(padPressStartsALightShow(activity));
    }

    @Test
    public void contactUsBuildsTheMailWithTheDeviceDetails() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        openSideMenuEntry(activity, R.id.new_side_menu_button_settings);
        activity.findViewById(R.id.settings_contact_us_button).performClick();
        AppHost.runFor(500);

        // Left empty, the mail holds the device details only; the box starts checked (subscribe address).
        activity.findViewById(R.id.contact_us_preview_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send e-mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"subscribe@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Drum Pads feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the typed message, a blank line, then the app version, device model and SDK
        // level, the subscription answer and finally the sample rate.
        assertTrue(body, body.startsWith("\n\nApp version: 1.0 (Android)\n"));
        assertTrue(body, body.contains(Build.MODEL) && body.contains(" (" + Build.VERSION.SDK_INT + ")\n"));
        assertTrue(body, body.contains("Keep me informed: yes\n"));
        assertTrue(body, body.endsWith("Sample rate: 44100"));

        // Unchecking the box switches the recipient to the support address and the answer to "no".
        activity.findViewById(R.id.contact_us_check_button).performClick();
        ((EditText) activity.findViewById(R.id.contact_us_edit_text)).setText("More pads please");
        activity.findViewById(R.id.contact_us_preview_button).performClick();
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("More pads please\n\nApp version: "));
        assertTrue(body, body.contains("Keep me informed: no\n"));
    }

    @Test
    public void rateUsAfterItsHoursOffersRateRemindLaterAndDoNotAsk() throws Exception {
        // The resource gives the delay in hours, which is converted to milliseconds.
        long hours = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.pref_rateus_time) * 3600_000L;
        // Each start plays the welcome light show, which would keep the next start's setup busy.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("light_show_enabled", false).commit();
        long[] stored = new long[3];
        int[] buttons = {R.id.tvRateIt, R.id.tvRemindLater, R.id.tvDontAsk};
        for (int i = 0; i < buttons.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putLong("rate_us_shown", System.currentTimeMillis() - hours - 60_000L).commit();
            MainActivity activity = AppTestSupport.start(true);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof RateUsDialog);
            assertTrue(dialog.isShowing());
            assertEquals("Do you like Drum Pads?", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
            long before = System.currentTimeMillis();
            // The times taken just before and after the click bound the value that "Remind later"
            // stores.
            dialog.findViewById(buttons[i]).performClick();
            long after = System.currentTimeMillis();
            assertFalse(dialog.isShowing());
            stored[i] = PreferenceManager.getDefaultSharedPreferences(activity).getLong("rate_us_shown", 0);
            if (i == 0) {
                // "Rate it" opens the app's store page.
                Intent store = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market://details?id=com.welrinix.djdrumpads", store.getDataString());
            }
            if (i == 1) {
                // "Remind later" stores now plus the delay, so the dialog becomes due again one
                // full delay from now.
                assertTrue(stored[i] >= before + hours && stored[i] <= after + hours);
            }
        }
        // "Rate it" and "Don't ask" both store Long.MAX_VALUE, so the dialog never becomes due
        // again.
        assertEquals(Long.MAX_VALUE, stored[0]);
        assertEquals(Long.MAX_VALUE, stored[2]);

        // Asked less than the hours ago: no dialog.
        ShadowDialog.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("rate_us_shown", System.currentTimeMillis() - hours + 60_000L).commit();
        AppTestSupport.start(true);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
