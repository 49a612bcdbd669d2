/*
 * Robolectric tests that start MainActivity through AppTestSupport.start and check ad removal, ad
 * places and analytics logging. The remove_ads boolean in the default shared preferences, read by
 * adsRemoved, is the observable result of an owned item, a paid purchase result or a redeemed
 * Batch offer. Banner places are judged by their visibility and by an AdView as their last child.
 * Log output is matched through ShadowLog by logged. BillingServiceStandIn is reached through
 * static calls and the optional ContentServer lives in a field, so tearDown resets one and stops
 * the other after every test. AppHost.runFor lets the app's pending work run between steps.
 */
package com.welrinix.djdrumpads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.batch.android.Batch;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.calrozo.data.DataProvider;
import com.calrozo.data.dto.Preset;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.ui.R;
import com.calrozo.ui.dialogs.DrumProgressDialog;
import com.calrozo.ui.dialogs.SuccessDialog;
import com.google.android.gms.ads.AdView;
import com.welrinix.djdrumpads.host.AppHost;
import com.welrinix.djdrumpads.host.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remove ads (purchase, owned item, redeemed offer), the ad places, and the analytics and logs. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {
    /**
     * Set only by startWithCatalogue; in the other tests it stays null and tearDown skips stopping
     * it.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        // Billing state is reached through static calls, so an item marked owned by one test would
        // otherwise still be owned in the next.
        BillingServiceStandIn.reset();
        if (server != null) {
            server.stop();
        }
    }

    private static boolean adsRemoved(Activity activity) {
        // A missing key reads as false, so a fresh install counts as showing ads.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("remove_ads", false);
    }

    /** The banner place holds an (empty) ad view and shows. */
    private static void assertBannerShown(ViewGroup adParent) {
        assertEquals(View.VISIBLE, adParent.getVisibility());
        // Only the last child is checked, so the place may hold other views before the ad, such as
        // the placeholder text read in the banner test.
        assertTrue(adParent.getChildAt(adParent.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void anOwnedRemoveAdsPurchaseHidesTheBanners() throws Exception {
        // Marked owned before the activity starts, so startup stores remove_ads as true without
        // any purchase flow.
        BillingServiceStandIn.setOwnedForTest("remove_ads");
        MainActivity activity = AppTestSupport.start(true);

        assertTrue(adsRemoved(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.adParent).getVisibility());
        SideScreensTest.openSideMenuEntry(activity, R.id.new_side_menu_button_settings);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_parent_presets_fragment).getVisibility());

        // Already owned: nothing to buy.
        activity.findViewById(R.id.settings_remove_ads_button).performClick();
        // No IntentSender request means no purchase flow was launched; the billing-unavailable
        // toast is shown instead.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(activity.getString(R.string.settings_toast_billingUnavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsRemoveAdsStartsThePurchaseAndOnlyAPaidResultRemovesTheAds() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        SideScreensTest.openSideMenuEntry(activity, R.id.new_side_menu_button_settings);
        activity.findViewById(R.id.settings_remove_ads_button).performClick();

        // The request code must equal the resource constant, or the result passed to
        // onActivityResult below would not reach the purchase handling.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(activity.getResources().getInteger(R.integer.const_buy_remove_ads_request_code), request.requestCode);
        // Sending the request starts the purchase activity, which carries the purchase action and
        // the remove_ads SKU extra.
        request.send();
        Intent purchase = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BillingServiceStandIn.ACTION_PURCHASE, purchase.getAction());
        assertEquals("remove_ads", purchase.getStringExtra(BillingServiceStandIn.EXTRA_SKU));

        // The stand-in's purchase ends unpaid.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled result leaves ads on and the settings screen still on the back stack, two
        // entries deep.
        assertFalse(adsRemoved(activity));
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());

        // A RESULT_OK intent whose INAPP_PURCHASE_DATA JSON names remove_ads with purchaseState 0
        // is the paid case.
        Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\",\"purchaseState\":0}");
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, paid);
        // Gives the app time to store the flag, pop the back stack to empty and hide the banner.
        AppHost.runFor(500);
        assertTrue(adsRemoved(activity));
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals(View.GONE, activity.findViewById(R.id.adParent).getVisibility());
    }

    @Test
    public void aRedeemedRemoveAdsOfferShowsItsMessageAndHidesTheBanners() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        // An offer whose only feature differs from pref_batch_sdk_feature is ignored: no dialog
        // and the flag stays false.
        Batch.Unlock.getUnlockListener().onRedeemAutomaticOffer(
                new Offer(List.of(new Feature("OTHER_FEATURE")), Map.of("reward_message", "Other")));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(adsRemoved(activity));

        Batch.Unlock.getUnlockListener().onRedeemAutomaticOffer(new Offer(
                List.of(new Feature(activity.getString(R.string.pref_batch_sdk_feature))), Map.of("reward_message", "No more ads!")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SuccessDialog);
        assertEquals("No more ads!", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // The flag is already set while the dialog is still open.
        assertTrue(adsRemoved(activity));
        dialog.findViewById(R.id.tvOk).performClick();
        // Lets the dismissal and the banner update run before the checks.
        AppHost.runFor(300);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.adParent).getVisibility());
    }

    private static boolean logged(String tag, int type, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The level must match exactly, while the text need only be a substring of the message
            // with the exception's message appended, so a match may span both.
            if (item.type == type && (item.msg + (item.throwable == null ? "" : item.throwable.getMessage())).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pagesAndEventsGoToAnalyticsAndLogsToCrashlytics() throws Exception {
        // The current preset is one whose files are not on the device: loading it logs a non-fatal error.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Copies the catalogue data from the repository's stubs folder into the app's files
        // directory.
        Files.copy(new File("stubs/data/presets.json").toPath(), new File(files, "presets.json").toPath());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("LDP_BASIC_ASSET_REPLACEMENT_08_04_2016", true).putInt("current_preset_id", 5).commit();
        MainActivity activity = AppTestSupport.start(true);
        // Opening the menu produces the Menu screen-view hit checked below.
        activity.findViewById(R.id.button_menu).performClick();
        AppHost.runFor(500);

        assertTrue(logged("GAv4", Log.INFO, "&tid=UA-00000000-1, &cd=Home, &t=screenview"));
        assertTrue(logged("GAv4", Log.INFO, "&t=event, &ec=Open Preset, &ea=Lost Tapes"));
        assertTrue(logged("GAv4", Log.INFO, "&cd=Menu, &t=screenview"));
        assertTrue(logged("Crashlytics", Log.ERROR, "Error whileloading preset " + new File(files, "5").getPath()));
        assertTrue(logged("DP24", Log.DEBUG, "Pads activity is created"));
        // The DP24 logging helper must already be set up when the activity logs, or this error
        // line would appear.
        assertFalse(logged("DP24", Log.ERROR, "Trying to log while MiscUtils instance == null!"));
    }

    @Test
    public void theUserIdAndASavedRecordsLengthGoOutInAnalyticsFields() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        // The user id is set first, then an ordinary page hit must carry it as the &uid field.
        GoogleAnalyticsUtil.trackUserLoggedIn(activity, "user-7");
        GoogleAnalyticsUtil.trackOpenPage(activity, "Menu");
        assertTrue(logged("GAv4", Log.INFO, "&uid=user-7"));

        // The record length 4000 goes out as the timing value &utt, with the record name as the
        // label &utl.
        GoogleAnalyticsUtil.trackRecordSavedWithName(activity, "Beat", 4000);
        assertTrue(logged("GAv4", Log.INFO, "&t=timing, &utc=Record: Saved, &utv=Record length, &utt=4000, &utl=Beat"));
    }

    /** Starts the app with the content server and lets the startup sync bring the catalogue. */
    private MainActivity startWithCatalogue() throws InterruptedException {
        server = ContentServer.start();
        MainActivity activity = AppTestSupport.start(true);
        // Polls in 100 ms steps, at most 50 times, until preset 3 arrives from the server; it
        // returns even if it never does, so the later checks fail instead.
        for (int i = 0; i < 50 && DataProvider.getPresetById(3) == null; i++) {
            AppHost.runFor(100);
        }
        return activity;
    }

    /** Taps a preset's row in the Menu screen's list. */
    private static void tapPreset(Activity activity, int presetId) throws InterruptedException {
        ListView list = activity.findViewById(R.id.menu_presets_view);
        // Rows and adapter items are offset by 2: row p shows item p-2, so with one header view
        // the scan starts at row 3, which holds item 1.
        int headers = list.getHeaderViewsCount();
        for (int position = headers + 2; position < list.getCount(); position++) {
            Preset preset = (Preset) list.getItemAtPosition(position - 2);
            if (preset != null && preset.id == presetId) {
                // The click goes through the list with the row's own view and id, as a tap would.
                list.performItemClick(SideScreensTest.row(list, position), position, list.getItemIdAtPosition(position));
                AppHost.runFor(500);
                return;
            }
        }
        // Fails loudly when the catalogue lacks the preset rather than letting later steps act on
        // the wrong screen.
        throw new AssertionError("No row for preset " + presetId);
    }

    @Test
    public void bannersTakeTheirPlacesOnThePadsTheMenuAndTheDownloadDialog() throws Exception {
        MainActivity activity = startWithCatalogue();
        assertBannerShown(activity.findViewById(R.id.adParent));
        // Before an ad loads, the banner place shows its placeholder text.
        assertEquals("A D V E R T I S E M E N T",
                ((TextView) activity.findViewById(R.id.adParent).findViewById(R.id.ad_placeholder_text)).getText().toString());

        activity.findViewById(R.id.button_menu).performClick();
        AppHost.runFor(500);
        assertBannerShown(activity.findViewById(R.id.ad_parent_presets_fragment));

        tapPreset(activity, 2);
        // Downloading the tapped preset opens a DrumProgressDialog with its own banner place.
        activity.findViewById(R.id.preset_preview_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DrumProgressDialog);
        assertBannerShown(dialog.findViewById(R.id.dialog_adview_container));
        // Waits up to 100 steps of 100 ms for the download to finish and close the dialog.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            AppHost.runFor(100);
        }
        assertFalse(dialog.isShowing());
    }
}
