/*
 * Sends app usage events, screen views and one timing hit to Google Analytics through a single,
 * lazily built Tracker, and copies most of them to an optional Firebase delegate supplied by the
 * app. Nearly every public method follows the same path. initAppTracker makes sure the shared
 * tracker exists, a HitBuilders hit with a fixed category and action is sent, dispatchLocalHits
 * asks the library to send queued hits now, and a trackFirebase helper forwards the same triple or
 * a reshaped one when a delegate is set. All state is static: the tracking ID, the tracker and the
 * Firebase delegate are shared by every caller. GOOGLE_ANALYTICS_ID must therefore be assigned
 * before tracking starts, and setFirebaseTracker must be called if Firebase copies are wanted.
 * onDestroy resets both: the next tracking call builds a new Analytics tracker, but Firebase stays
 * off until a new delegate is set.
 */
package com.calrozo.googleanalyticslibrary;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Every member is static, so callers use the class as a shared facade and never need an instance.
 * Each tracking method takes a Context for two uses: building the tracker on first use and
 * reaching the GoogleAnalytics singleton that dispatches queued hits.
 */
public class GoogleAnalyticsUtil {

    /**
     * These screen-name constants are meant for trackOpenPage. Reports show the string value, not
     * the constant's name, so changing a value records that screen under a new name from then on.
     */
    public static final String kLDPRecordsScreenName                    = "Records";
    public static final String kLDPRecordScreenName                     = "Record";
    public static final String kLDPPresetsScreenName                    = "Presets";
    public static final String kLDPSettingsScreenName                   = "Settings";
    public static final String kLDPCommunityScreenName                  = "Community";
    /**
     * The pads screen is reported as "Main", not under a name that matches the constant, so look
     * for "Main" in reports.
     */
    public static final String kLDPPadsScreenName                       = "Main";
    public static final String kLDPGetCoinsScreenName                   = "Get coins";
    public static final String kLDPSideMenuScreenName                   = "Side Menu";
    public static final String kLDPAccountScreenName                    = "Account";
    public static final String kLDPAccountInfoScreenName                = "Account Info";
    public static final String kLDPAccountEditScreenName                = "Account Edit";
    public static final String kLDPAccountSignUpScreenName              = "Account Sign Up";
    public static final String kLDPAccountSignInScreenName              = "Account Sign In";
    public static final String kLDPAccountSignInEmailScreenName         = "Account Email Sign In";
    public static final String kLDPAccountRestorePasswordScreenName = "Account Restore Password";
    public static final String kLDPEarnedCoinsCongratulationsScreenName = "Earn Coins Congratulations";
    public static final String kLDPEarnedCoinsAccountUpdatedScreenName  = "Earn Coins Account Updated";
    public static final String kLDPFreshAppsScreenName                  = "Fresh Apps";
    public static final String kLDPContactUsScreenName                  = "Contact Us";
    public static final String kLDPDownloadingCustomPresetScreenName    = "Downloading Custom Preset";
    public static final String kLDPUploadingCustomPresetScreenName      = "Uploading Custom Preset";
    public static final String kLDPCustomPresetCreationScreenName       = "Custom Preset Creation";
    public static final String kLDPCustomPresetSavingScreenName         = "Custom Preset Saving";
    /**
     * Unlike most neighbours, this value uses a lower-case second word ("Preset preview"). Reports
     * compare the exact string, so keep it as is if earlier data must line up.
     */
    public static final String kLDPPresetPreviewScreenName              = "Preset preview";
    public static final String kLDPVideofeedScreenName                  = "Videofeed";
    public static final String kLDPPadsEditorScreenName                 = "Pads Editor";
    public static final String kLDPSampleEditorScreenName               = "Sample Editor";

    // Firebase
    private static FirebaseTrackerInterface firebaseTracker             = null;

    /**
     * Stores the delegate that the trackFirebase helpers, firebaseSetUserProperty,
     * firebaseSetUserId, the log methods and firebaseIndexPreset all forward to. Passing null
     * turns Firebase forwarding off. A later call simply replaces the delegate; onDestroy is not
     * called on the old one here.
     */
    public static void setFirebaseTracker(FirebaseTrackerInterface firebaseTrackerObject) {
        firebaseTracker = firebaseTrackerObject;
    }

    /**
     * initAppTracker reads this tracking ID, and it must be assigned before the first tracking
     * call. Changing it after the tracker exists has no effect until onDestroy clears appTracker,
     * because a tracker is only built while appTracker is null.
     */
    public static String GOOGLE_ANALYTICS_ID = null;

    /**
     * The single Analytics tracker shared by every method. Values put on it with set, such as &uid
     * and "Current coins", stay with this object until onDestroy drops it.
     */
    private static Tracker appTracker = null;

    /**
     * Every tracking method calls this first so that appTracker exists before a hit is sent. If no
     * ID is set, it only shows a long toast naming the missing setup step and builds nothing. If
     * an ID is set, it creates the tracker once, and later calls stop at the null check.
     */
    private static void initAppTracker(Context context) {
        if (GOOGLE_ANALYTICS_ID == null) {
            Toast.makeText(
                    context,
                    "Developer error: GOOGLE_ANALYTICS_ID not set",
                    Toast.LENGTH_LONG
            ).show();
        } else {
            // This guard keeps one tracker for the class's lifetime. Without it, each hit would
            // create a fresh Tracker and lose values set on the previous one, such as the user ID
            // from setDimensionUserId.
            if (appTracker == null) {
                // getInstance returns the library's shared GoogleAnalytics object. Each tracking
                // method calls it again after sending, to dispatch.
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                appTracker = analytics.newTracker(GOOGLE_ANALYTICS_ID);
            }
        }
    }

    /**
     * Forwards the triple only when a delegate is set, so event methods can call it without
     * checking first. Callers pass null labels (for example trackOpenVideo) and null actions (the
     * Rate Us shown methods), and both go through unchanged.
     */
    private static void trackFirebaseEvent(String eventCategory, String eventAction, String eventLabel) {
        if (firebaseTracker != null) {
            firebaseTracker.trackEvent(eventCategory, eventAction, eventLabel);
        }
    }

    /**
     * Follows the same null-delegate rule as trackFirebaseEvent. The numeric value arrives already
     * turned into a String by the caller (for example 499 arrives as "499"), and it comes before
     * the label in this parameter order.
     */
    private static void trackFirebaseValuedEvent(String eventCategory, String eventAction, String eventValue, String eventLabel) {
        if (firebaseTracker != null) {
            firebaseTracker.trackValuedEvent(eventCategory, eventAction, eventValue, eventLabel);
        }
    }

    /**
     * Makes two delegate calls per screen: an open-screen call, then an event with category
     * "screen", the screen name as its action and no label. Screens therefore also appear among
     * Firebase events.
     */
    private static void trackFirebaseScreen(String screenName) {
        if (firebaseTracker != null) {
            firebaseTracker.trackOpenScreen(screenName);
            firebaseTracker.trackEvent("screen", screenName, null);
        }
    }

    /**
     * A public pass-through with the same null-delegate guard. setDimensionCurrentCoins uses it
     * with the key "Current coins". Nothing is sent to Analytics from here.
     */
    public static void firebaseSetUserProperty(String property, String value) {
        if (firebaseTracker != null) {
            firebaseTracker.setUserProperty(property, value);
        }
    }

    /**
     * A public pass-through that setDimensionUserId uses. It never touches appTracker, so calling
     * it on its own sets the ID on the Firebase side only.
     */
    public static void firebaseSetUserId(String userId) {
        if (firebaseTracker != null) {
            firebaseTracker.setUserId(userId);
        }
    }

    /*
     * Video
     */
    public static void trackOpenVideo(Context context, String videoId, String videoName) {
        // The Analytics label joins id and name with one space: id "v12" and name "Intro" give
        // "v12 Intro". Firebase gets only category and action with a null label, so neither the id
        // nor the name reaches it.
        initAppTracker(context);
        String category = "Video";
        String action = "Play";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(videoId + " " + videoName)
                        .build());
        // dispatchLocalHits sends queued hits now instead of waiting for the library's periodic
        // dispatch. Every method below repeats this right after its send, so each tracked action
        // leaves the device promptly.
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /*
     * Ads
     */
    public static void trackOpenAd(Context context, String adName) {
        // Analytics and Firebase receive the same three strings, with the ad name as the label on
        // both.
        initAppTracker(context);
        String category = "Ads";
        String action = "Clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(adName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, adName);
    }

    /*
     * Community
     */
    public static void trackOpenCommunity(Context context, String socialName) {
        // The category here is the plural "Communities", and the social name is the label on both
        // sides. Query by this exact string.
        initAppTracker(context);
        String category = "Communities";
        String action = "Click";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(socialName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, socialName);
    }

    /*
     * Preset
     */
    public static void trackPromoButtonClick(Context context, String presetName) {
        // First of many methods that share category "Preset" and differ only in action text, so
        // reports tell these events apart by action alone.
        initAppTracker(context);
        String category = "Preset";
        String action = "Promo button clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * The preset name goes to both back ends unchanged, as the label.
     */
    public static void trackListenToAudioPreviewPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Listen to Audio preview";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Pairs with trackPreviewPresetDeepLinkFailed below, which differs only in its action text.
     * Success and failure counts for one preset are compared by action with the same label.
     */
    public static void trackPreviewPresetDeepLink(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Preview via deep link";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Only the preset name is in the label. Unlike the download, purchase and sample failures, no
     * error message is appended.
     */
    public static void trackPreviewPresetDeepLinkFailed(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Failed to preview via deep link";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * The channel is folded into the Analytics action, so each channel becomes its own action
     * under "Preset" and the label stays the bare preset name.
     */
    public static void trackSharePreset(Context context, String presetName, String channel) {
        initAppTracker(context);
        String category = "Preset";
        // Plain string concatenation, so a null channel gives the action "Shared via null".
        String action = "Shared via " + channel;
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        // Firebase gets the fixed action "Shared" and carries the channel in the label instead.
        // Preset "Drums" shared via "Mail" gives Firebase label "Drums_Mail", while Analytics
        // records action "Shared via Mail" with label "Drums".
        trackFirebaseEvent(category, "Shared", presetName + "_" + channel);
    }

    /**
     * Records the open action with the preset name as label on both sides. The separate "Prepare
     * for player" event below can be matched to it by label.
     */
    public static void trackOpenPresetInPlayer(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Open in player";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Uses the same category and label shape as "Open in player", so the two actions for one
     * preset line up by label.
     */
    public static void trackPreparePresetForPlayer(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Prepare for player";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * The only screen-view hit in this class. The screen name is set on the tracker rather than on
     * the builder, so the hit takes it from tracker state when it is sent.
     */
    public static void trackOpenPage(Context context, String pageName) {
        initAppTracker(context);
        appTracker.setScreenName(pageName);
        appTracker.send(
                new HitBuilders.ScreenViewBuilder()
                        .build());
        // Clearing the name right after the send keeps later event hits, sent by other methods
        // through the same tracker, from carrying this page as their screen.
        appTracker.setScreenName(null);
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        // The Firebase side goes through trackFirebaseScreen, which makes an open-screen call and
        // also logs a "screen" event named after the page.
        trackFirebaseScreen(pageName);
    }

    /*
    * Download Preset
    */
    public static void trackSuccessDownloadPreset(Context context, String presetName) {
        // The success end of the download flow. Start, success, failure and cancel all use
        // category "Preset", so one download is followed by matching the preset label across those
        // actions.
        initAppTracker(context);
        String category = "Preset";
        String action = "Downloaded successfully";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * The label is "name: message": preset "Drums" with message "timeout" gives "Drums: timeout".
     * Firebase gets the same joined string. Because of concatenation, a null message shows as
     * "Drums: null".
     */
    public static void trackFailedDownloadPreset(Context context, String presetName, String errorMessage) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Download failed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName + ": " + errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName + ": " + errorMessage);
    }

    /**
     * Sent when a download begins. Comparing its count with the success, failure and cancel
     * actions for the same label shows how downloads end.
     */
    public static void trackStartDownloadPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Download started";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Records a user cancel separately from "Download failed", so cancels are not counted as
     * errors.
     */
    public static void trackCancelledDownloadPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Download cancelled by user";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     *  InApp Purchase
     */
    public static void trackInAppProductsRequestFailedWithError(Context context, String errorMessage) {
        // Uses category "In App Purchases", which is separate from the "Transaction" category of
        // the two methods below, so request failures and transaction outcomes sit in different
        // groups.
        initAppTracker(context);
        String category = "In App Purchases";
        String action = "Request failed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * sales goes to Analytics as the event value unchanged. Firebase gets it through the valued
     * path as sales + "", so 499 becomes "499", with the purchased item as label.
     */
    public static void trackSuccessTransactionWithProduct(Context context, String purchasedItem, long sales) {
        initAppTracker(context);
        String category = "Transaction";
        String action = "Success";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(purchasedItem)
                        .setValue(sales)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseValuedEvent(category, action, sales + "", purchasedItem);
    }

    /**
     * Only the error message is the label, so a failed transaction cannot be tied to a product by
     * label, unlike the success event.
     */
    public static void trackFailedTransactionError(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "Transaction";
        String action = "Failed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /*
     * Purchase Preset
     */
    public static void trackStartPurchasePreset(Context context, String name, long price) {
        // price is the Analytics event value. Firebase receives its decimal string, so 150 becomes
        // "150", followed by the preset name as label.
        initAppTracker(context);
        String category = "Preset";
        String action = "Purchase started";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .setValue(price)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseValuedEvent(category, action, price + "", name);
    }

    /**
     * coinsNeeded is recorded exactly as passed, both as the Analytics value and as its string on
     * Firebase. The caller decides whether it holds a shortfall or a full price.
     */
    public static void trackNotEnoughCoinsToPurchasePreset(Context context, String presetName, long coinsNeeded) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Cannot purchase: not enough coins";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .setValue(coinsNeeded)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseValuedEvent(category, action, coinsNeeded + "", presetName);
    }

    /**
     * coinsSpent becomes the value on both sides, so summing values over "Purchased" events gives
     * total coins spent on presets.
     */
    public static void trackPurchasePreset(Context context, String presetName, long coinsSpent) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Purchased";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .setValue(coinsSpent)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseValuedEvent(category, action, coinsSpent + "", presetName);

    }

    /**
     * The label is "preset: error" on both back ends, built the same way as in
     * trackFailedDownloadPreset: "Drums" and "no funds" give "Drums: no funds".
     */
    public static void trackPurchasePresetFailed(Context context, String presetName, String errorMessage) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Purchase failed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName + ": " + errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName + ": " + errorMessage);
    }

    /**
     * Records the block before any purchase attempt, with only the preset name as label and no
     * value.
     */
    public static void trackNotLoggedInToPurchasePreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Cannot be purchased: not logged in";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /*
     * Failed to open sample of Preset
     */
    public static void trackFailedToOpenPresetSample(Context context, String presetName, String errorMessage) {
        // The label joins preset and error with ": ", like the other failure methods, so the
        // failing sample's preset can be read from the label.
        initAppTracker(context);
        String category = "Preset";
        String action = "Failed to load sample";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName + ": " + errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName + ": " + errorMessage);
    }

    /*
     * More info for Preset
     */
    public static void trackMorePresetInfoShownInPreset(Context context, String presetName) {
        // This method and the four "More info - ..." methods below send to Analytics only. None of
        // them calls a Firebase helper.
        initAppTracker(context);
        String category = "Preset";
        String action = "More info button clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * The "More info - " prefix groups the buttons of the more-info panel within category "Preset"
     * and keeps them apart from actions with similar names.
     */
    public static void trackOpenPresetPageMoreButtonClickedForPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "More info - Open preset button clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * Kept separate from trackSharePreset, which records an actual share together with its
     * channel. This one logs only the button press.
     */
    public static void trackSharePresetMoreButtonClickedForPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "More info - Share preset button clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * Separate from trackAddToFavouritePreset, which records the add itself as "Added to
     * favourite" and also goes to Firebase.
     */
    public static void trackAddToFavouriteMoreButtonClickedForPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "More info - Add to favourite button clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * The more-info counterpart of trackRemoveFromFavouritePreset, labelled with the preset name.
     * Analytics only.
     */
    public static void trackRemoveFromFavouriteMoreButtonClickedForPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "More info - Remove from favourite button clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /*
     * Record
     */
    public static void trackRecordStartedWithPreset(Context context, String presetName) {
        // The "Record" category follows a recording from start through dialog, cancel or save,
        // labelled by preset name until the record has a name of its own.
        initAppTracker(context);
        String category = "Record";
        String action = "Started";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Logged when the save dialog appears. Comparing it with "Cancelled" and the "Record: Saved"
     * timing shows how often a shown dialog leads to a save.
     */
    public static void trackRecordDialogShownWithPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Record";
        String action = "Save dialog shown";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * The preset name stays the label, because a cancelled recording has no record name.
     */
    public static void trackRecordCancelledWithPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Record";
        String action = "Cancelled";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Firebase gets action "Shared" with the bare record name. The video share below uses the same
     * Firebase action but a "name_channel" label, so on Firebase the two differ only by label
     * shape.
     */
    public static void trackShareRecord(Context context, String recordName) {
        initAppTracker(context);
        String category = "Record";
        String action = "Shared";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(recordName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, recordName);
    }

    /**
     * As in trackSharePreset, Analytics folds the channel into the action: "Shared video via Mail"
     * with label "Take1".
     */
    public static void trackShareRecordVideo(Context context, String recordName, String channel) {
        initAppTracker(context);
        String category = "Record";
        String action = "Shared video via " + channel;
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(recordName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        // Firebase drops the word "video", so for "Take1" via "Mail" it records action "Shared"
        // and label "Take1_Mail".
        trackFirebaseEvent(category, "Shared", recordName + "_" + channel);
    }

    /**
     * Start and stop of playback are separate actions with the record name as label, so pairs can
     * be matched per record.
     */
    public static void trackStartToPlayRecord(Context context, String recordName) {
        initAppTracker(context);
        String category = "Record";
        String action = "Start to play";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(recordName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, recordName);
    }

    /**
     * Logged with the same label as "Start to play", which lets the two be matched for one record.
     */
    public static void trackStopToPlayRecord(Context context, String recordName) {
        initAppTracker(context);
        String category = "Record";
        String action = "Stop to play";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(recordName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, recordName);
    }

    /**
     * This is a timing hit, not an event. The record length goes in as the timing value, under
     * the variable "Record length", and the name as the label. The category string carries both
     * "Record" and "Saved".
     */
    public static void trackRecordSavedWithName(Context context, String name, long recordLength) {
        initAppTracker(context);
        appTracker.send(
                new HitBuilders.TimingBuilder()
                        .setCategory("Record: Saved")
                        .setVariable("Record length")
                        .setValue(recordLength)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        // Firebase gets only the fixed pair "Record" / "Saved" with a null label, so neither the
        // name nor the length reaches it.
        trackFirebaseEvent("Record", "Saved", null);
    }

    /**
     * The label is whatever name the caller passes. Whether that is the old or the new name is
     * decided at the call site.
     */
    public static void trackRecordRenamedWithName(Context context, String name) {
        initAppTracker(context);
        String category = "Record";
        String action = "Renamed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * This starts the video generation flow, which ends in success, failure or cancel, each a
     * separate "Record" action.
     */
    public static void trackStartToGenerateVideoForRecord(Context context, String recordName) {
        initAppTracker(context);
        String category = "Record";
        String action = "Start to generate video";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(recordName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, recordName);
    }

    /**
     * The label is the error message only, so a failed generation cannot be tied to a record name
     * through the label.
     */
    public static void trackFailedToGenerateVideoForRecord(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "Record";
        String action = "Failed to generate video";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * The success end of generation, labelled with the record name like the start event.
     */
    public static void trackVideoGeneratedSuccessfullyForRecord(Context context, String recordName) {
        initAppTracker(context);
        String category = "Record";
        String action = "Video is generated successfully";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(recordName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, recordName);
    }

    /**
     * A user cancel of generation, recorded apart from the failure event.
     */
    public static void trackCancelToGenerateVideo(Context context, String recordName) {
        initAppTracker(context);
        String category = "Record";
        String action = "Cancel to generate video";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(recordName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, recordName);
    }

    /*
     * Top Menu
     */
    public static void trackStepSequencerEnabledForPreset(Context context, String presetName) {
        // "Top Menu" events are labelled with the current preset name, so usage can be broken down
        // per preset.
        initAppTracker(context);
        String category = "Top Menu";
        String action = "Step sequencer used";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * The action has no space after the equals sign in the source, but the string is still "Scene
     * changed".
     */
    public static void trackSceneChangedForPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Top Menu";
        String action ="Scene changed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    public static void trackEditPadsModeSelectedInPreset(Context context, String presetName) {
    }

    public static void trackEditPadsPitchEnabledInPreset(Context context, String presetName) {
    }

    public static void trackDragPadsEnabledInPreset(Context context, String presetName) {
    }

    /**
     * The category is "Top Menu" here, while the detailed editor actions further down use "Pad
     * Editor".
     */
    public static void trackPadEditorOpenedForPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Top Menu";
        String action = "Pad Editor opened";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Like the other top-menu events, it goes to both back ends with the preset name as label.
     */
    public static void trackFXClickedInPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Top Menu";
        String action = "FX clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * No label and no Firebase copy. Nothing here checks whether this is really the first launch,
     * so that decision rests with the caller.
     */
    public static void trackFirstAppLaunch(Context context) {
        initAppTracker(context);
        String category = "First App Launch";
        String action = "First App Launch";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /*
     * Presets list
     */
    public static void trackSelectPresetsList(Context context, String presetsListName) {
        // The list name is put into the action too: list "New" gives action "New selected" with
        // label "New", so each list appears as its own action.
        initAppTracker(context);
        String category = "Presets list";
        String action = presetsListName + " selected";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetsListName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetsListName);
    }

    /**
     * Category "Fresh App", singular, with the app name as label on both sides.
     */
    public static void trackFreshAppClicked(Context context, String appName) {
        initAppTracker(context);
        String category = "Fresh App";
        String action = "Clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(appName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, appName);
    }

    /*
     * App dimensions
     */
    public static void setDimensionUserId(Context context, String userId) {
        // "&uid" is the user-ID parameter key in the Measurement Protocol. It is set on the
        // tracker rather than sent as a hit, so it rides on later hits from this tracker. The
        // dispatch then flushes hits already queued.
        initAppTracker(context);
        appTracker.set("&uid", userId);
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        firebaseSetUserId(userId);
    }

    public static void setDimensionCurrentCoins(Context context, String currentCoins) {
        initAppTracker(context);
        // Stored under the plain key "Current coins" on the tracker, and under the same name as a
        // Firebase user property. The value is a String as passed.
        appTracker.set("Current coins", currentCoins);
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        firebaseSetUserProperty("Current coins", currentCoins);
    }

    /*
     * User
     */
    public static void trackUserFailedToLogIn(Context context, String errorMessage) {
        // Only the error is the label, so failed attempts are grouped by message.
        initAppTracker(context);
        String category = "User";
        String action = "Failed to log in";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * The "Logged in" event goes out first. setDimensionUserId then sets &uid and the Firebase
     * user ID, so this event hit is sent before the ID set here. The nested initAppTracker call
     * finds the tracker already built.
     */
    public static void trackUserLoggedIn(Context context, String userId) {
        initAppTracker(context);
        String category = "User";
        String action = "Logged in";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(userId)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, userId);
        // This dispatches a second time and also calls firebaseSetUserId, so one login makes two
        // Firebase calls: the event and the user ID.
        setDimensionUserId(context, userId);
    }

    /**
     * Only an event is sent. The user ID set at login stays on the tracker and on the Firebase
     * side, because nothing here changes it.
     */
    public static void trackUserLoggedOut(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Logged out";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Start, success and failure of syncing with a previous account are three actions under
     * "User"; only the failure has a label.
     */
    public static void trackUserFailedSyncWithPrevAccount(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "User";
        String action = "Failed sync prev account";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Has no label. It pairs with the start event for success-rate counts.
     */
    public static void trackUserSuccessSyncWithPrevAccount(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Success sync prev account";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Sent when sync begins. It has no label, like the success event.
     */
    public static void trackUserStartSyncWithPrevAccount(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Start sync prev account";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * The start-login events differ by provider only in their action text. Of them, only the
     * Google one carries a label.
     */
    public static void trackUserStartLoginFacebook(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Start login Facebook";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * The mail address given by the caller becomes the label on both Analytics and Firebase.
     */
    public static void trackUserStartLoginGoogle(Context context, String userMail) {
        initAppTracker(context);
        String category = "User";
        String action = "Start login Google";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(userMail)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, userMail);
    }

    /**
     * Email login start has no label. Its failure is not tracked by a separate method with an
     * email-login action.
     */
    public static void trackUserStartLoginEmail(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Start login Email";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Registration with email has a start and a failure here. Success is recorded through the
     * login events instead.
     */
    public static void trackUserStartRegisterWithEmail(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Start register Email";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * The error message is the label on both sides.
     */
    public static void trackUserFailedToRegisterWithEmail(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "User";
        String action = "Failed to register Email";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Login failures per provider each have their own action with the error message as label.
     */
    public static void trackUserFailedLoginFacebook(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "User";
        String action = "Failed login Facebook";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Uses the same shape as the other failed-login methods: "User" category, a provider-specific
     * action, error as label.
     */
    public static void trackUserFailedLoginGoogle(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "User";
        String action = "Failed login Google";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * The Firebase login step has its own failure and success actions, separate from the provider
     * login events.
     */
    public static void trackUserFailedLoginFirebase(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "User";
        String action = "Failed login Firebase";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Has no label. Paired with the failure above, so Firebase login outcomes can be counted.
     */
    public static void trackUserSuccessLoginFirebase(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Success login Firebase";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Password change uses start, success and failure actions. Only failure carries a label.
     */
    public static void trackUserStartChangePassword(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Start change password";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Has no label. Counted against "Start change password".
     */
    public static void trackUserSuccessChangePassword(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Success change password";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * The error message is the label.
     */
    public static void trackUserFailedChangePassword(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "User";
        String action = "Failed change password";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Name change mirrors the password flow: start, failure with error label, success.
     */
    public static void trackUserStartChangeName(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Start change name";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * The error message is the label, on both back ends.
     */
    public static void trackUserFailedChangeName(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "User";
        String action = "Failed change name";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Has no label. It closes the name-change flow.
     */
    public static void trackUserSuccessChangeName(Context context) {
        initAppTracker(context);
        String category = "User";
        String action = "Success change name";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Records the favourite action itself on both back ends, unlike the more-info button method,
     * which goes to Analytics only.
     */
    public static void trackAddToFavouritePreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Added to favourite";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Removal uses its own action, so adds minus removals per label gives a net count.
     */
    public static void trackRemoveFromFavouritePreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Removed from favourite";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    public static void trackOnboardingSoundChanged(Context context, boolean isEnabled) {
        initAppTracker(context);
        String category = "Onboarding";
        // The action text is built from the flag, "Sound enabled" or "Sound disabled". Reports see
        // exactly the strings built here, and this event is not sent to Firebase.
        String action = "Sound " + (isEnabled ? "enabled" : "disabled");
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * Analytics only, while trackOnboardingSkipScreen below also goes to Firebase. The screen name
     * is the label.
     */
    public static void trackOnboardingShowNextScreen(Context context, String screenName) {
        initAppTracker(context);
        String category = "Onboarding";
        String action = "Show Next";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(screenName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * The skipped screen's name is the label, and this one is copied to Firebase.
     */
    public static void trackOnboardingSkipScreen(Context context, String screenName) {
        initAppTracker(context);
        String category = "Onboarding";
        String action = "Skipped";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(screenName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, screenName);
    }

    /**
     * The gallery type is the action itself, so each type becomes its own action under "Preset". A
     * null galleryType gives a null action on both sides.
     */
    public static void trackPresetMoreButton(Context context, String galleryType, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = galleryType;
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * The preset name is the action under "Open Preset" and there is no label, so each preset
     * appears as a distinct action. Firebase gets the same with a null label.
     */
    public static void trackOpenPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Open Preset";
        String action = presetName;
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * The preset name is the action and the frequency string the label, so conversions can be
     * grouped per preset and then per frequency.
     */
    public static void trackConvertPreset(Context context, String presetName, String frequency) {
        initAppTracker(context);
        String category = "Convert Preset";
        String action = presetName;
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(frequency)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, frequency);
    }

    /**
     * A failed conversion uses its own category, "Convert Preset Failed", rather than a different
     * action under "Convert Preset".
     */
    public static void trackConvertPresetFailed(Context context, String presetName, String frequency) {
        initAppTracker(context);
        String category = "Convert Preset Failed";
        String action = presetName;
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(frequency)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, frequency);
    }

    /**
     * Rate US
     */
    public static void trackRateUsShownAfterAppInstall(Context context, String versionName) {
        // Analytics separates install from update through the action. The version name is the
        // label.
        initAppTracker(context);
        String category = "Rate Us View Shown";
        String action = "After app install";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        // Firebase gets a null action, so for shown events it records only the category and the
        // version label. The install and update cases cannot be told apart there.
        trackFirebaseEvent(category, null, versionName);
    }

    /**
     * This is the update counterpart of the method above, and the same null Firebase action
     * applies.
     */
    public static void trackRateUsShownAfterAppUpdate(Context context, String versionName) {
        initAppTracker(context);
        String category = "Rate Us View Shown";
        String action = "After app update";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, null, versionName);
    }

    public static void trackRateUsAcceptToRateAfterAppInstall(Context context, String versionName) {
        // The Analytics category includes the trigger, but Firebase gets the fixed category "Rate
        // Us Answered". An install answer and an update answer with version "2.1" are identical on
        // Firebase: "Accept to rate", "2.1".
        initAppTracker(context);
        String category = "Rate Us View Answered After app install";
        String action = "Accept to rate";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent("Rate Us Answered", action, versionName);
    }

    /**
     * Decline to rate, after install. Firebase folds it into "Rate Us Answered" like the other
     * answers.
     */
    public static void trackRateUsDeclineToRateAfterAppInstall(Context context, String versionName) {
        initAppTracker(context);
        String category = "Rate Us View Answered After app install";
        String action = "Decline to rate";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent("Rate Us Answered", action, versionName);
    }

    /**
     * The feedback answers use the same category as the rate answers, and only the action changes.
     */
    public static void trackRateUsAcceptToFeedbackAfterAppInstall(Context context, String versionName) {
        initAppTracker(context);
        String category = "Rate Us View Answered After app install";
        String action = "Accept to feedback";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent("Rate Us Answered", action, versionName);
    }

    /**
     * Declining feedback after install. Recorded with the version name as label on both sides.
     */
    public static void trackRateUsDeclineToFeedbackAfterAppInstall(Context context, String versionName) {
        initAppTracker(context);
        String category = "Rate Us View Answered After app install";
        String action = "Decline to feedback";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent("Rate Us Answered", action, versionName);
    }

    /**
     * Same actions as the install set, under the "After app update" category on Analytics.
     */
    public static void trackRateUsAcceptToRateAfterAppUpdate(Context context, String versionName) {
        initAppTracker(context);
        String category = "Rate Us View Answered After app update";
        String action = "Accept to rate";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent("Rate Us Answered", action, versionName);
    }

    /**
     * The only difference from the install counterpart is the Analytics category.
     */
    public static void trackRateUsDeclineToRateAfterAppUpdate(Context context, String versionName) {
        initAppTracker(context);
        String category = "Rate Us View Answered After app update";
        String action = "Decline to rate";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent("Rate Us Answered", action, versionName);
    }

    /**
     * Firebase again uses "Rate Us Answered", so update and install answers merge there.
     */
    public static void trackRateUsAcceptToFeedbackAfterAppUpdate(Context context, String versionName) {
        initAppTracker(context);
        String category = "Rate Us View Answered After app update";
        String action = "Accept to feedback";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent("Rate Us Answered", action, versionName);
    }

    /**
     * Last of the eight answer methods. Each answer method sends the version name as its label.
     */
    public static void trackRateUsDeclineToFeedbackAfterAppUpdate(Context context, String versionName) {
        initAppTracker(context);
        String category = "Rate Us View Answered After app update";
        String action = "Decline to feedback";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(versionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent("Rate Us Answered", action, versionName);
    }

    /**
     * Rewarded Video
     */
    public static void trackRewardedVideoEarnCoinsClicked(Context context) {
        // Of the rewarded video methods, these send to Firebase as well: Earn coins clicked, Play
        // video clicked, Rewarded, Closed and Opened. Application left, Loaded, Failed to load and
        // Started playing stay in Analytics only.
        initAppTracker(context);
        String category = "Rewarded Video";
        String action = "Earn coins clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Has no label. Pairs with "Earn coins clicked" to show how many users go on to start a video.
     */
    public static void trackRewardedVideoPlayVideoClicked(Context context) {
        initAppTracker(context);
        String category = "Rewarded Video";
        String action = "Play video clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Analytics only, with no label.
     */
    public static void trackRewardedVideoApplicationLeft(Context context) {
        initAppTracker(context);
        String category = "Rewarded Video";
        String action = "Application left";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * coins is a String and goes in as the label, not as a numeric value like the long values of
     * the purchase methods, so totals cannot be summed from values.
     */
    public static void trackRewardedVideoRewarded(Context context, String coins) {
        initAppTracker(context);
        String category = "Rewarded Video";
        String action = "Rewarded";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(coins)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, coins);
    }

    /**
     * Has no label. It is copied to Firebase.
     */
    public static void trackRewardedVideoClosed(Context context) {
        initAppTracker(context);
        String category = "Rewarded Video";
        String action = "Closed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Analytics only. Loading events are not mirrored.
     */
    public static void trackRewardedVideoLoaded(Context context) {
        initAppTracker(context);
        String category = "Rewarded Video";
        String action = "Loaded";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * Analytics only, with the error message as label.
     */
    public static void trackRewardedVideoFailedToLoad(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "Rewarded Video";
        String action = "Failed to load";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * Analytics only, with no label.
     */
    public static void trackRewardedVideoStartedPlaying(Context context) {
        initAppTracker(context);
        String category = "Rewarded Video";
        String action = "Started playing";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * Copied to Firebase with no label.
     */
    public static void trackRewardedVideoOpened(Context context) {
        initAppTracker(context);
        String category = "Rewarded Video";
        String action = "Opened";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /*
     * Delete preset
     */
    public static void trackDeletePresetFiles(Context context, String presetName) {
        // Records a successful deletion of a preset's files with the preset name as label.
        initAppTracker(context);
        String category = "Preset";
        String action = "Deleted";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Only the preset name is the label. No error message is taken or sent.
     */
    public static void trackDeletePresetFilesFailed(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "Deletion Failed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, presetName);
    }

    /**
     * Analytics only, like the other more-info button methods.
     */
    public static void trackDeletePresetMoreButtonClickedForPreset(Context context, String presetName) {
        initAppTracker(context);
        String category = "Preset";
        String action = "More info - Delete preset button clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(presetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /*
     * Pad Editor
     */
    public static void trackPadEditorEmptyPresetCreated(Context context, String customPresetName) {
        // Starts the "Pad Editor" group, which mostly goes to both back ends. Here the custom
        // preset name is the label.
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Empty preset created";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(customPresetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, customPresetName);
    }

    /**
     * Microphone recording has a start and a finish, each with no label.
     */
    public static void trackPadEditorStartedToRecordMicrophone(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Started to record microphone";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Has no label, so start and finish counts can only be compared in total, not per sample.
     */
    public static void trackPadEditorFinishedToRecordMicrophone(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Finished to record microphone";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Tab choices are separate actions with no label.
     */
    public static void trackPadEditorEditPadTabChosen(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Edit pad tab chosen";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Pairs with "Edit pad tab chosen" to show which tab users pick.
     */
    public static void trackPadEditorLoadSoundTabChosen(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Load sound tab chosen";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * The chosen option's name is the label on both sides.
     */
    public static void trackPadEditorLoadSoundOptionChosen(Context context, String optionName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Load sound option chosen";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(optionName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, optionName);
    }

    /**
     * Chosen, played and loaded each record the sound name as label, so one sound can be followed
     * through the three actions.
     */
    public static void trackPadEditorSoundChosen(Context context, String soundName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Sound chosen";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(soundName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, soundName);
    }

    /**
     * Same label as "Sound chosen", for matching.
     */
    public static void trackPadEditorSoundPlayed(Context context, String soundName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Sound played";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(soundName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, soundName);
    }

    /**
     * Logged on successful load, with the sound name as label.
     */
    public static void trackPadEditorSoundLoaded(Context context, String soundName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Sound loaded";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(soundName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, soundName);
    }

    /**
     * The label is a source name, not a sound name, and no error text is included.
     */
    public static void trackPadEditorSoundLoadingFailed(Context context, String sourceName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Sound loading failed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(sourceName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, sourceName);
    }

    /**
     * previousSoundLength is the Analytics value and goes to Firebase as its string: 4200 becomes
     * "4200", with the sound name as label.
     */
    public static void trackPadEditorSoundGoingToBeCropped(Context context, String soundName, long previousSoundLength) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Sound going to be cropped";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(soundName)
                        .setValue(previousSoundLength)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseValuedEvent(category, action, previousSoundLength + "", soundName);
    }

    /**
     * The label is the new sample name.
     */
    public static void trackPadEditorSampleRenamed(Context context, String newSampleName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Sample renamed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(newSampleName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, newSampleName);
    }

    /**
     * The label is the name before the edit, so it can be matched with an earlier "Sound chosen"
     * or "Sound loaded" label.
     */
    public static void trackPadEditorSampleGoingToBeEdited(Context context, String previousSoundName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Sample going to be edited";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(previousSoundName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, previousSoundName);
    }

    /**
     * Editor toggles and choices from here to "Going to be closed" have no label; only the action
     * says what changed.
     */
    public static void trackPadEditorDragPadsEnabled(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Drag Pads enabled";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Has no label and is copied to Firebase.
     */
    public static void trackPadEditorDuplicatePadEnabled(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Duplicate Pad enabled";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Has no label, so the pitch value itself is not recorded.
     */
    public static void trackPadEditorPitchChanged(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Pitch changed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Only the fact of a change is recorded, not the new mode.
     */
    public static void trackPadEditorPlayModeChanged(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Play mode changed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Has no label. Which group was chosen is not recorded.
     */
    public static void trackPadEditorGroupChosen(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Group chosen";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Has no label. The chosen colour is not recorded.
     */
    public static void trackPadEditorColorChosen(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Color chosen";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * Has no label. It marks the editor being left, before any save outcome.
     */
    public static void trackPadEditorGoingToBeClosed(Context context) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Going to be closed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, null);
    }

    /**
     * This opens the save flow. It is followed by "Preset saved" or "Preset not saved", with a
     * save-for-ads, save-for-coins or save-without-both choice in between, all labelled with the
     * custom preset name.
     */
    public static void trackPadEditorPresetGoingToBeSaved(Context context, String customPresetName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Preset going to be saved";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(customPresetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, customPresetName);
    }

    /**
     * The name is the label, so unsaved presets can be matched with their "going to be saved"
     * event.
     */
    public static void trackPadEditorPresetNotSaved(Context context, String customPresetName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Preset not saved";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(customPresetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, customPresetName);
    }

    /**
     * One of three save choices. Each is its own action with the preset name as label.
     */
    public static void trackPadEditorSavingForAds(Context context, String customPresetName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Save for ads clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(customPresetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, customPresetName);
    }

    /**
     * The coins option for saving, recorded on both back ends.
     */
    public static void trackPadEditorSavingForCoins(Context context, String customPresetName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Save for coins clicked";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(customPresetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, customPresetName);
    }

    /**
     * The third save path, which uses neither ads nor coins.
     */
    public static void trackPadEditorSavingWithoutAdsAndCoins(Context context, String customPresetName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Save without ads and coins";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(customPresetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, customPresetName);
    }

    /**
     * The end of a successful save, with the same label as the earlier steps.
     */
    public static void trackPadEditorPresetSaved(Context context, String customPresetName) {
        initAppTracker(context);
        String category = "Pad Editor";
        String action = "Preset saved";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(customPresetName)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, customPresetName);
    }

    /*
     * Custom Preset
     */
    public static void trackCustomPresetCreationEmptyPresetWillBeCreated(Context context, String name) {
        // The category is "Custom preset creation", separate from "Custom preset" used for later
        // life-cycle actions.
        initAppTracker(context);
        String category = "Custom preset creation";
        String action = "Create empty";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The label is the name passed in, not the link itself.
     */
    public static void trackCustomPresetCreationTryToImportWithLink(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset creation";
        String action = "Try to import";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * "Custom preset" actions from here on cover rename, copy, delete, share and the info,
     * archive, upload, config and zip steps.
     */
    public static void trackCustomPresetRenamed(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Renamed";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The label is the preset name.
     */
    public static void trackCustomPresetCopied(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Copied";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * Uses category "Custom preset" and action "Deleted", so it stays apart from preset file
     * deletion under "Preset".
     */
    public static void trackCustomPresetDeleted(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Deleted";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * Start of a share. There is no matching finished event in this class.
     */
    public static void trackCustomPresetStartedToShare(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Started to share";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The save-info step has started, finished and failed actions. The failure is labelled with
     * the error, not the name.
     */
    public static void trackCustomPresetStartedToSaveInfo(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Started to save info";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The name is the label, matching the started event.
     */
    public static void trackCustomPresetFinishedToSaveInfo(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Finished to save info";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The error message is the only label, so the failure cannot be tied to a preset name.
     */
    public static void trackCustomPresetFailedToSaveInfo(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Failed to save info";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Archiving follows the same started, finished and failed pattern.
     */
    public static void trackCustomPresetStartedToArchive(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Started to archive";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The name is the label.
     */
    public static void trackCustomPresetFinishedToArchive(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Finished to archive";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The error message is the label.
     */
    public static void trackCustomPresetFailedToArchive(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Failed to archive";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Uploading has the same three steps.
     */
    public static void trackCustomPresetStartedToUpload(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Started to upload";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The name is the label.
     */
    public static void trackCustomPresetFinishedToUpload(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Finished to upload";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The error message is the label.
     */
    public static void trackCustomPresetFailedToUpload(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Failed to upload";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Reports show "Started to get config". Search by that action text, not by the info wording in
     * the method name.
     */
    public static void trackCustomPresetStartedToGetInfo(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Started to get config";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The action text is "Success to get config".
     */
    public static void trackCustomPresetFinishedToGetInfo(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Success to get config";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The action text is "Failed to get config", with the error message as label.
     */
    public static void trackCustomPresetFailedToGetInfo(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Failed to get config";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Parsing follows fetching the config. The name is the label.
     */
    public static void trackCustomPresetStartedToParseConfig(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Started to parse config";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The action text is "Success to parse config".
     */
    public static void trackCustomPresetFinishedToParseConfig(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Success to parse config";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The error message is the label.
     */
    public static void trackCustomPresetFailedToParseConfig(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Failed to parse config";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Reports show "Started to download zip" for this step.
     */
    public static void trackCustomPresetStartedToDownload(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Started to download zip";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The action text is "Success to download zip".
     */
    public static void trackCustomPresetFinishedToDownload(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Success to download zip";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The error message is the label.
     */
    public static void trackCustomPresetFailedToDownload(Context context, String errorMessage) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Failed to download zip";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(errorMessage)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, errorMessage);
    }

    /**
     * Going to be opened and Opened bracket the open, both labelled with the preset name.
     */
    public static void trackCustomPresetGoingToBeOpened(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Going to be opened";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The name is the label, matching "Going to be opened".
     */
    public static void trackCustomPresetOpened(Context context, String name) {
        initAppTracker(context);
        String category = "Custom preset";
        String action = "Opened";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(name)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();

        trackFirebaseEvent(category, action, name);
    }

    /**
     * The only method where action and label come entirely from the caller. The category is fixed
     * as "Internal Event", and nothing goes to Firebase.
     */
    public static void trackInternalEventWithAction(Context context, String eventAction, String eventLabel) {
        initAppTracker(context);
        String category = "Internal Event";
        appTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(eventAction)
                        .setLabel(eventLabel)
                        .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * Resets shared state. Any tracking call afterwards builds a new Analytics tracker, while
     * Firebase copies stop until setFirebaseTracker is called again.
     */
    public static void onDestroy() {
        // Dropping the tracker means the next one starts without values set on the old one, so
        // &uid and "Current coins" must be set again.
        appTracker = null;

        if (firebaseTracker != null) {
            // The delegate's own onDestroy runs before the reference is cleared. Clearing it first
            // would leave nothing to call.
            firebaseTracker.onDestroy();
            firebaseTracker = null;
        }
    }

    /**
     * Firebase only. No Analytics hit is made and no Context is needed, so this works without
     * GOOGLE_ANALYTICS_ID.
     */
    public static void logFirebasePresetViewActionStart(String presetName, String salesPageUrl) {
        if (firebaseTracker != null) {
            firebaseTracker.logFirebasePresetViewActionStart(presetName, salesPageUrl);
        }
    }

    /**
     * Pairs with the start method above. It forwards to the delegate's
     * logFirebasePresetActionActionEnd with the same two arguments.
     */
    public static void logFirebasePresetViewActionEnd(String presetName, String salesPageUrl) {
        if (firebaseTracker != null) {
            firebaseTracker.logFirebasePresetActionActionEnd(presetName, salesPageUrl);
        }
    }

    /**
     * Firebase only. It passes the four preset details to the delegate's indexPreset and does
     * nothing when no delegate is set.
     */
    public static void firebaseIndexPreset(String presetName, String uri, String cover, String description) {
        if (firebaseTracker != null) {
            firebaseTracker.indexPreset(presetName, uri, cover, description);
        }
    }
}
