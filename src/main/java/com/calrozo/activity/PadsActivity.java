/*
 * Hosts the drum-pad screen and the shell around it: a top bar with menu, back and record buttons,
 * a side menu that slides in from the right, and pages stacked onto R.id.container through the
 * fragment back stack. onCreate starts the ad, analytics and push SDKs. It also reads the device's
 * native sample rate and buffer size into static fields and parses the cached preset and ad files.
 * It then starts background downloads that re-parse presets, playlist and ads when they finish.
 * Recording runs through recordToggle, which checks storage permission and free space, drives
 * NativeSoundPlayer and hands the finished WAV file to SaveShareRecordDialog. A permission request
 * stores an action code so that the records menu or the recording that asked for it can resume
 * once access is granted.
 */
package com.calrozo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.calrozo.DrumApp;
import com.calrozo.controller.PadController;
import com.calrozo.data.DataProvider;
import com.calrozo.data.VideoProvider;
import com.calrozo.data.dto.Preset;
import com.calrozo.freshApps.FreshApp;
import com.calrozo.freshApps.FreshAppsAdapter;
import com.calrozo.freshApps.FreshAppsFragment;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.systemUtils.MyThreadPool;
import com.calrozo.network.AdsGetTask;
import com.calrozo.network.AssetInitializer;
import com.calrozo.network.PlaylistGetTask;
import com.calrozo.network.PresetsGetTask;
import com.calrozo.sound.NativeSoundPlayer;
import com.calrozo.sound.OnTrackAnalyticsListener;
import com.calrozo.ui.NewMenuFragment;
import com.calrozo.ui.PadsFragment;
import com.calrozo.ui.R;
import com.calrozo.ui.RecordsFragment;
import com.calrozo.ui.SettingsFragment;
import com.calrozo.ui.VideofeedFragment;
import com.calrozo.ui.dialogs.OnAnyEventListener;
import com.calrozo.ui.dialogs.RateUsDialog;
import com.calrozo.ui.dialogs.SaveShareRecordDialog;
import com.calrozo.ui.dialogs.SpaceLeftDialog;
import com.calrozo.ui.dialogs.SuccessDialog;
import com.calrozo.util.Constants;
import com.calrozo.util.FavouritePresetsWorker;
import com.calrozo.util.FontsOverride;
import com.calrozo.util.GoogleMediationAdsUtils;
import com.calrozo.util.PreferenceUtil;
import com.calrozo.util.Util;
import com.yelp.android.webimageview.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BatchUnlockListener so that Batch offers redeemed while this activity runs reach
 * onRedeemAutomaticOffer, which can switch ads off.
 */
public class PadsActivity extends AppCompatActivity implements BatchUnlockListener {
  /**
   * Serves twice: as the request code passed to requestPermissions, and as action code 1, which
   * tells onExternalStoragePermissionsGranted to reopen the records menu.
   */
  private final static int MY_PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE = 1;
  /**
   * Caches a granted result so later checks skip the system query; it is forced true below API 23,
   * where permissions are granted at install.
   */
  private boolean mPermissionReadWriteExternalStorageGranted = false;
  /**
   * Holds the action to replay after a grant: 1 reopens the records menu, 2 restarts recordToggle,
   * and 0 means nothing is pending.
   */
  private int mPermissionReadWriteExternalStorageGrantedAction = 0;

  /**
   * True from onSaveInstanceState until the next onResume, so it marks the window in which this
   * activity's state has already been saved.
   */
  public static boolean instanceStateSaved = false;
  /**
   * Fallback used when the device reports no usable value; onCreate overwrites it on API 17 and
   * later, and recordToggle uses it to estimate how much recording time the free space allows.
   */
  public static Integer PROP_DEFAULT_SAMPLE_RATE = 44100;
  /**
   * Overwritten in onCreate with twice the device's reported frames per buffer when that value
   * parses.
   */
  public static Integer PROP_DEFAULT_BUFFER_SIZE = 1024;

  /**
   * Both folders are set in onCreate as a subfolder of the public Movies and Music directories;
   * they are created only when recording or opening an old record.
   */
  public static File VIDEOS_DIRECTORY;
  public static File RECORDS_DIRECTORY;
  private static final String TEMP_FILE_NAME = "/CustomRecord.wav";
  /**
   * Flipped only at the end of a successful recordToggle branch, so it stays false while the
   * low-space dialog is showing.
   */
  boolean recording = false;
  private SaveShareRecordDialog mSaveShareRecordDialog;

  /**
   * Survives recreation through the saved-instance bundle, with -1 restored when no value was
   * saved.
   */
  public int pendingPresetDownloadId = -1;

  /**
   * Back is consumed in a fixed order: the save/share dialog first, then an open side menu, then a
   * registered one-shot handler, then the fragment back stack, and only then the default finish.
   */
  @Override
  public void onBackPressed() {
    if (!mSaveShareRecordDialog.onBackPressed()) {
      if (mIsSideMenuExpanded)
        hideSideMenu(new View(this));
      else if (onBackClickListener != null) {
        // The handler runs once and is cleared, so a second back press falls through to the next
        // case.
        onBackClickListener.run();
        onBackClickListener = null;
      } else if (getFragmentManager().getBackStackEntryCount() > 0) {
        getFragmentManager().popBackStackImmediate();
        // Popping the last page returns to the pads screen, so the side menu icon is hidden and
        // the menu button comes back, matching the back button's own handling.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
          Util.animDisappearToInvisible(ivSideMenu);
          showMenuButton();
        }
      }else{

        super.onBackPressed();
      }

    }
  }

  /**
   * Lets onResume restart the native player only after a real pause, not on the first resume after
   * creation.
   */
  private boolean wasPaused = false;

  /**
   * Filled in onCreate; its x value is the distance the progress strip slides between hidden
   * (off-screen left) and shown (x = 0).
   */
  Point screenSize = new Point();
  FrameLayout buttonMenu;
  ImageView buttonMenuImage;
  TextView buttonMenuText;
  LinearLayout buttonRecord;
  ImageView buttonRecordImage;
  TextView buttonRecordText;
  FrameLayout buttonBack;
  TextView tvTitle;
  TextView tvFx;
  View progressView;
  ImageView ivSideMenu;
  LinearLayout mMainContainer;
  LinearLayout mMainContainerOverlay;
  LinearLayout mSideMenu;

  /**
   * Set by registerOnBackClickListener; onBackPressed runs it once and then clears it.
   */
  private Runnable onBackClickListener = null;
  File recordFile;

  /**
   * Set from outside through setCurrentPreset; stopping a recording and building the save dialog
   * read its id, name and image, so it has to be set before a recording is stopped.
   */
  private Preset mCurrentPreset;

  private boolean mIsSideMenuExpanded = false;

  /**
   * Toggles rather than closes, so it must only be called while the menu is expanded; every caller
   * in this class checks mIsSideMenuExpanded or is reachable only while the overlay is visible.
   */
  private void hideSideMenu(View view){
    mOnSideMenuClickListener.onClick(view);
  }

  /**
   * Opens or closes the side menu by moving the main container with layout margins and then
   * animating the jump, while the menu itself is moved only by an animation.
   */
  private View.OnClickListener mOnSideMenuClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Clears animations still running from a previous toggle so the new one starts from a
      // settled position.
      mMainContainer.clearAnimation();
      mSideMenu.clearAnimation();

      float screenWidth = getScreenWidthInPixels(PadsActivity.this);
      float fromXDelta = 0;
      float fromXDeltaMenu = 0;
      float toXDelta = 0;
      float toXDeltaMenu = 0;
      int over = getResources().getInteger(R.integer.side_menu_overlay_percent);
      // The slide distance is a share of the screen width: with over = 8 on a 1080 px screen it is
      // 1080 × 8 / 10 = 864 px.
      float width = screenWidth * ((float) over / (over + 2));

      // Closing: margins go back to 0 at once, and the main container animates from -width to 0,
      // so it appears to slide back right from where it was shown.
      if (mIsSideMenuExpanded) {
        fromXDelta = -width;
        fromXDeltaMenu = 0;
        toXDelta = 0;
        toXDeltaMenu = width;
        setViewContainerShift(mMainContainer, 0);
        setViewContainerShift(mMainContainerOverlay, 0);
        mMainContainerOverlay.setVisibility(View.GONE);
        // A null view marks a close made by code, such as opening a page from the menu, and only
        // closes with a view are tracked.
        if (v != null)
          GoogleAnalyticsUtil.trackOpenPage(PadsActivity.this, "Side Menu Close");
      } else {
        // Opening: the container is shifted left by width through its margins, and the animation
        // starts at +width, so it visually begins in place and slides left to reveal the menu.
        fromXDelta = width;
        fromXDeltaMenu = width;
        toXDelta = 0;
        toXDeltaMenu = 0;
        setViewContainerShift(mMainContainer, (int) width);
        setViewContainerShift(mMainContainerOverlay, (int) width);
        mMainContainerOverlay.setVisibility(View.VISIBLE);
        GoogleAnalyticsUtil.trackOpenPage(PadsActivity.this, "Side Menu Open");
      }

      TranslateAnimation animationMain = new TranslateAnimation(TranslateAnimation.ABSOLUTE, fromXDelta, TranslateAnimation.ABSOLUTE, toXDelta, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
      animationMain.setDuration(Constants.LDP_SIDE_MENU_SLIDE_DURATION);
      mMainContainer.startAnimation(animationMain);

      TranslateAnimation animationMenu = new TranslateAnimation(TranslateAnimation.ABSOLUTE, fromXDeltaMenu, TranslateAnimation.ABSOLUTE, toXDeltaMenu, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0);
      animationMenu.setDuration(Constants.LDP_SIDE_MENU_SLIDE_DURATION);
      // Only the menu keeps its end position through fillAfter, because its place is held by the
      // animation alone; the main container's place is held by its margins.
      animationMenu.setFillAfter(true);
      mSideMenu.startAnimation(animationMenu);

      // Flipped last, because the branches above read the old state to choose the direction.
      mIsSideMenuExpanded = !mIsSideMenuExpanded;
    }
  };

  /**
   * Lets pages close the menu without tracking (null view) and fade the side menu icon out if it
   * is still showing.
   */
  public void hideSideMenuAndNavigationButton() {
    if(mIsSideMenuExpanded)
      hideSideMenu(null);
    if(ivSideMenu.getVisibility() == View.VISIBLE)
      Util.animDisappearToInvisible(ivSideMenu);
  }

  public boolean isLightShowEnabled = true;
  boolean isLightShowWelcomeShown = false;
  public void setLightShowWelcomeShown() {
    isLightShowWelcomeShown = true;
  }
  public boolean isLightShowWelcomeShown() {
    return isLightShowWelcomeShown;
  }
  public void showMenuButton() {
    buttonMenu.setVisibility(View.VISIBLE);
    buttonBack.setVisibility(View.INVISIBLE);
    hideBannerIfRemoved();
  }

  public void showBackButton() {
    buttonMenu.setVisibility(View.INVISIBLE);
    buttonBack.setVisibility(View.VISIBLE);
  }

  /**
   * Slides the progress strip from x = 0 to off-screen left over 300 ms and restores the menu
   * button.
   */
  public void showMenuAndAnimate() {
    progressView.setX(0);
    progressView.animate().x(-screenSize.x).setDuration(300).start();
    showMenuButton();
  }

  /**
   * Calls into the pads page only when it exists under its tag and is attached.
   */
  private void hideBannerIfRemoved() {
    PadsFragment padsFragment = (PadsFragment) getFragmentManager().findFragmentByTag(PadsFragment.TAG);
    if(padsFragment != null)
      if(padsFragment.isAdded())
        padsFragment.hideBannerIfRemoved(this);
  }

  /**
   * Clears the welcome-shown flag before restarting the welcome animation, so the light show
   * welcome can run again.
   */
  protected void showWelcomeAnimationAfterOnboarding() {
    PadsFragment padsFragment = (PadsFragment) getFragmentManager().findFragmentByTag(PadsFragment.TAG);
    if(padsFragment != null)
      if(padsFragment.isAdded()) {
        isLightShowWelcomeShown = false;
        padsFragment.startWelcomeAnimation();
      }
  }

  public void animAppearSideMenuButton() {
    Util.animAppear(ivSideMenu);
  }

  public void setCurrentPreset(Preset preset) {
    mCurrentPreset = preset;
  }

  public Preset getCurrentPreset(){
    return mCurrentPreset;
  }

  public void setTitle(String title) {
    // Alpha 0 means the title is hidden and the record button is showing, so the two are swapped;
    // if the title is already visible only its text changes.
    if(tvTitle.getAlpha() != 0) {
      tvTitle.setText(title);
    } else {
      tvTitle.setText(title);
      Util.animAppear(tvTitle);
      Util.animDisappear(buttonRecord);
    }
  }

  public void clearTitle() {
    // A record button that is not fully opaque means a title is showing, so the title fades out
    // and the record button fades back in.
    if(buttonRecord.getAlpha() != 1) {
      Util.animDisappear(tvTitle);
      Util.animAppear(buttonRecord);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // Restores the pending download id before anything below can read it.
      pendingPresetDownloadId = savedInstanceState.getInt(Constants.LDP_PENDING_PRESET_DOWNLOAD_ID, -1);
    }

    // The thread pool is set up first, ahead of the SDK setup and background work that follow.
    MyThreadPool.init();

    AppLovinSdk.initializeSdk(this);

    GoogleMediationAdsUtils.init(this);

    Batch.Unlock.setUnlockListener(this);

    FacebookSdk.sdkInitialize(getApplicationContext());
    AppEventsLogger.activateApp(this, getString(R.string.pref_facebook_app_id));

    // The tracking id is set as a static before any GoogleAnalyticsUtil call made from this
    // activity.
    GoogleAnalyticsUtil.GOOGLE_ANALYTICS_ID = getString(R.string.pref_google_analytics_tracking_id);


    // Swallow uncaught exceptions from the image loader
    ImageLoader.initialize(this.getApplicationContext(), new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread t, Throwable e) {

      }
    });

    // Only the File paths are built here; the folders are not created.
    VIDEOS_DIRECTORY = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), getString(R.string.pref_music_folder));
    RECORDS_DIRECTORY = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), getString(R.string.pref_music_folder));


    // Maps every named system typeface family to the same Roboto regular asset, and also stores it
    // as FontsOverride.DEFAULT.
    FontsOverride.setDefaultFont(this, "DEFAULT", "fonts/roboto_regular.ttf");
    FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/roboto_regular.ttf");
    FontsOverride.setDefaultFont(this, "SANS_SERIF", "fonts/roboto_regular.ttf");
    FontsOverride.setDefaultFont(this, "DEFAULT_BOLD", "fonts/roboto_regular.ttf");
    FontsOverride.setDefaultFont(this, "SERIF", "fonts/roboto_regular.ttf");
    FontsOverride.DEFAULT = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");

    // AudioManager.getProperty needs API 17; older devices keep the static defaults.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      String buf = am.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER");
      String sampleRate = am.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
      Log.d("DrumPads", String.format("Buffer size %s sampleRate %s", buf, sampleRate));

      // A missing property comes back as null, and Integer.parseInt(null) throws
      // NumberFormatException, so the default stays in place.
      try {
        PROP_DEFAULT_SAMPLE_RATE = Integer.parseInt(sampleRate);
      } catch (NumberFormatException e) {
        Log.d("DrumPads", "Sample rate parsing failed!");
      }
      try {
        // The reported frames per buffer is doubled, so 240 frames becomes 480.
        PROP_DEFAULT_BUFFER_SIZE = Integer.parseInt(buf) * 2;
      } catch (NumberFormatException e) {
        Log.d("DrumPads", "Buffer size parsing failed!");
      }
    }

    // The layout must be set before any findViewById call below.
    setContentView(R.layout.activity_main_ads);
    try {
      // AssetInitializer is told only whether the native rate is exactly 48000 Hz; any other rate,
      // including the 44100 default, passes false.
      AssetInitializer.init(this, PROP_DEFAULT_SAMPLE_RATE == 48000);
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      // Cached files are parsed synchronously first, so preset and ad data exist before any
      // download finishes.
      DataProvider.parsePresetsFile(this, getString(R.string.pref_presets_file_name), true);
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      DataProvider.parseAdsFile(this, getString(R.string.pref_ads_file_name));
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Each download task re-parses its file only when it reports completion; a failed download
    // leaves the data parsed from the cache in place.
    new PresetsGetTask(this) {
      @Override
      protected void onPostExecute(Boolean downloadCompleted) {
        super.onPostExecute(downloadCompleted);
        if(downloadCompleted) {
          try {
            DataProvider.parsePresetsFile(PadsActivity.this, getString(R.string.pref_presets_file_name), true);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }.execute();

    new PlaylistGetTask(this) {
      @Override
      protected void onPostExecute(Boolean downloadCompleted) {
        super.onPostExecute(downloadCompleted);
        if(downloadCompleted) {
          try {
            VideoProvider.parseVideosFile(PadsActivity.this, getString(R.string.pref_videofeed_file_name), true);
          } catch (IOException e) {
            e.printStackTrace();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }.execute();

    new AdsGetTask(this) {
      @Override
      protected void onPostExecute(Boolean downloadCompleted) {
        super.onPostExecute(downloadCompleted);
        if(downloadCompleted) {
          try {
            DataProvider.parseAdsFile(PadsActivity.this, getString(R.string.pref_ads_file_name), true);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }.execute();

    // Only on a fresh start; after recreation the FragmentManager restores the pads page itself,
    // and adding it again would stack a duplicate.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction().replace(R.id.container, PadsFragment.getInstance(PreferenceUtil.getCurrentPresetId(this)), PadsFragment.TAG).commit();
    }

    // Must run before progressView is positioned and before any back-stack change, since both use
    // screenSize.x.
    getWindowManager().getDefaultDisplay().getSize(screenSize);

    getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      public void onBackStackChanged() {
        // Whatever empties the stack (back key, back button or a purchase), the strip slides away,
        // the record button returns and the banner is refreshed.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
          progressView.setX(0);
          progressView.animate().x(-screenSize.x).setDuration(300).start();
          clearTitle();
          hideBannerIfRemoved();
        }


      }
    });

    progressView = findViewById(R.id.progressView);
    // The strip starts fully off-screen to the left.
    progressView.setX(-screenSize.x);
    buttonMenu = (FrameLayout) findViewById(R.id.button_menu);
    buttonMenuImage = (ImageView) findViewById(R.id.button_menu_image);
    buttonMenuText = (TextView) findViewById(R.id.button_menu_text);

    ivSideMenu = (ImageView) findViewById(R.id.iv_side_menu);
    buttonBack = (FrameLayout) findViewById(R.id.button_back);
    buttonRecord = (LinearLayout) findViewById(R.id.button_record);
    buttonRecordImage = (ImageView) findViewById(R.id.button_record_image);
    buttonRecordText = (TextView) findViewById(R.id.button_record_text);
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    tvFx = (TextView) findViewById(R.id.tvFx);

    mSideMenu = (LinearLayout) findViewById(R.id.new_side_menu_layout);
    mMainContainer = (LinearLayout) findViewById(R.id.main_container);
    mMainContainerOverlay = (LinearLayout) findViewById(R.id.transparent_overlay);
    // The overlay covers the main content only while the menu is open, so a tap anywhere outside
    // the menu closes it.
    mMainContainerOverlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideSideMenu(new View(PadsActivity.this));
      }
    });

    // The touch listeners only tint the icon and text while pressed; returning false leaves the
    // event to the click listener.
    buttonMenu.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          buttonMenuImage.setColorFilter(getResources().getColor(R.color.main_color));
          buttonMenuText.setTextColor(getResources().getColor(R.color.main_color));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
          buttonMenuImage.setColorFilter(getResources().getColor(R.color.white));
          buttonMenuText.setTextColor(getResources().getColor(R.color.white));
        }

        return false;
      }
    });
    buttonRecord.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          buttonRecordImage.setColorFilter(getResources().getColor(R.color.main_color));
          buttonRecordText.setTextColor(getResources().getColor(R.color.main_color));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
          buttonRecordImage.setColorFilter(getResources().getColor(R.color.white));
          buttonRecordText.setTextColor(getResources().getColor(R.color.white));
        }

        return false;
      }
    });

    buttonMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // While recording, the menu button stops the recording instead of opening the menu.
        if(recording){
          recordToggle(true);
        }else {

          if (progressView.getAnimation() == null) {
            // The menu page is added on top of the pads page with a back stack entry, so back or
            // the back button removes it; the side menu icon appears and the strip slides in.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.from_top, 0, 0, R.animator.to_top)
                    .add(R.id.container, new NewMenuFragment(), Constants.LDP_FRAGMENT_NEW_MENU_TAG)
                    .addToBackStack(null)
                    .commit();
            Util.animAppear(ivSideMenu);
            progressView.setX(-screenSize.x);
            progressView.animate().x(0).setDuration(300).start();
            showBackButton();
          }
        }
      }
    });

    buttonBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (progressView.getAnimation() == null) {
          getFragmentManager().popBackStackImmediate();
          int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
          // The new depth chooses the side menu icon: it shows at depth 1 (the menu page) and
          // hides at 0 or deeper. For example, menu then settings is depth 2; one pop leaves 1, so
          // the icon fades back in.
          if(backStackEntryCount == 0) {
            Util.animDisappearToInvisible(ivSideMenu);
          }else if(backStackEntryCount == 1) {
            animAppearSideMenuButton();
          }else {
            Util.animDisappearToInvisible(ivSideMenu);
          }

          if (backStackEntryCount <= 0) {
            progressView.setX(0);
            progressView.animate().x(-screenSize.x).setDuration(300).start();
            showMenuButton();
          }
        }
      }
    });

    ivSideMenu.setOnClickListener(mOnSideMenuClickListener);
    buttonRecord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        recordToggle(false);
      }
    });

    // Checked once per creation; see showRateUs for the timing rule.
    showRateUs();

    findViewById(R.id.new_side_menu_button_records).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Side menu entries react only while the menu is expanded, so taps while it is closed or
        // closing are ignored.
        if (mIsSideMenuExpanded) {
          showRecordsMenu();
        }
      }
    });


    findViewById(R.id.new_side_menu_button_fresh_apps).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(mIsSideMenuExpanded) {
          getFragmentManager().beginTransaction()
                  .setCustomAnimations(R.animator.from_top, 0, 0, R.animator.to_top)
                  .add(R.id.container, new FreshAppsFragment())
                  .addToBackStack(null)
                  .commit();
          // Closes the menu without tracking and hides the icon, because the icon shows only on
          // the menu page.
          hideSideMenu(null);
          Util.animDisappearToInvisible(ivSideMenu);
        }
      }
    });

    findViewById(R.id.new_side_menu_button_videos).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(mIsSideMenuExpanded) {
          getFragmentManager().beginTransaction()
                  .setCustomAnimations(R.animator.from_top, 0, 0, R.animator.to_top)
                  .add(R.id.container, new VideofeedFragment())
                  .addToBackStack(null)
                  .commit();
          hideSideMenu(null);
          Util.animDisappearToInvisible(ivSideMenu);
        }
      }
    });
    //check if app is installed
    //disable freshApps button if all apps installed
    ArrayList<FreshApp> dataSet = FreshAppsAdapter.loadJSONData(PadsActivity.this);
    // The Fresh Apps entry is hidden when every listed package is installed, and also when the
    // list is empty, since the flag then stays false.
    boolean atLeastOneAppIsNotInstalled = false;
    for (int i = 0; i < dataSet.size(); i++) {
      FreshApp freshApp = dataSet.get(i);
      if(!MiscUtils.isPackageInstalled(PadsActivity.this, freshApp.androidAppId))
        atLeastOneAppIsNotInstalled = true;
    }
    if(!atLeastOneAppIsNotInstalled)
      findViewById(R.id.new_side_menu_button_fresh_apps).setVisibility(View.GONE);

    findViewById(R.id.new_side_menu_button_settings).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(mIsSideMenuExpanded) {
          getFragmentManager().beginTransaction()
                  .setCustomAnimations(R.animator.from_top, 0, 0, R.animator.to_top)
                  .add(R.id.container, new SettingsFragment(), Constants.LDP_FRAGMENT_SETTINGS_TAG)
                  .addToBackStack(null)
                  .commit();
          hideSideMenu(null);
          Util.animDisappearToInvisible(ivSideMenu);
        }
      }
    });


    FavouritePresetsWorker.initFavouritePresetsList(this);


    // The save/share dialog wraps a view already in the layout; onBackPressed depends on it
    // existing.
    View saveRecordDialogView = findViewById(R.id.dialog_container_save_record);
    mSaveShareRecordDialog = new SaveShareRecordDialog(saveRecordDialogView, this);

    isLightShowEnabled = PreferenceUtil.isLightShowEnabled(this);

    // The wait panel starts hidden; pages show or hide it through setWaitPanelVisibility.
    findViewById(R.id.open_preset_panel).setVisibility(View.INVISIBLE);

    MiscUtils.log("Pads activity is created", false);
  }

  /**
   * Checks storage permission with action 1; if a request is needed, this method runs again from
   * onExternalStoragePermissionsGranted once access is given.
   */
  private void showRecordsMenu() {
    if (checkExternalStoragePermissions(MY_PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE, false)) {
      getFragmentManager().beginTransaction()
              .setCustomAnimations(R.animator.from_top, 0, 0, R.animator.to_top)
              .add(R.id.container, new RecordsFragment())
              .addToBackStack(null)
              .commit();
      hideSideMenu(null);
      Util.animDisappearToInvisible(ivSideMenu);
    }
  }

  /**
   * Mixes each ARGB channel linearly: ratio 0 gives color1, ratio 1 gives color2. For red channels
   * 200 and 0 at ratio 0.25 the result is 200 × 0.75 + 0 × 0.25 = 150. The casts truncate any
   * fractional part.
   */
  private int blendColor(int color1, int color2, float ratio) {
    final float inverseRatio = 1f - ratio;
    final float r = Color.red(color1) * inverseRatio + Color.red(color2) * ratio;
    final float g = Color.green(color1) * inverseRatio + Color.green(color2) * ratio;
    final float b = Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio;
    final float a = Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio;
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }

  /**
   * Rebuilds the top bar from the restored back stack: depth 1 shows the side menu icon, and any
   * depth of 1 or more slides the strip in and shows the back button.
   */
  public void fixTopMenuStateAfterReCreate() {
    if (getFragmentManager().getBackStackEntryCount() == 0){
    }
    if(getFragmentManager().getBackStackEntryCount() == 1)
      Util.animAppear(ivSideMenu);
    if (getFragmentManager().getBackStackEntryCount() >= 1) {
      progressView.setX(-screenSize.x);
      progressView.animate().x(0).setDuration(300).start();
      showBackButton();
    }
  }

  /**
   * Reads the current display width in pixels, which is what the side menu slide width is based
   * on.
   */
  public static int getScreenWidthInPixels(Activity activity) {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    return displaymetrics.widthPixels;
  }

  private void setViewContainerShift(View view, int offset) {
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
    // A negative left margin paired with an equal right margin shifts the view left by offset
    // without changing its width; the cast requires the view's parent to be a FrameLayout.
    layoutParams.setMargins(-offset, 0, offset, 0);
    view.setLayoutParams(layoutParams);
    view.invalidate();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Handles the remove-ads purchase: the returned JSON's productId must equal the remove-ads
    // item name before anything changes.
    if (requestCode == getResources().getInteger(R.integer.const_buy_remove_ads_request_code)) {
      if (resultCode == RESULT_OK) {
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        try {
          JSONObject jo = new JSONObject(purchaseData);
          String sku = jo.getString("productId");
          if(sku.equals(getString(R.string.pref_item_remove_ads))) {
            // commit() writes the preference synchronously, so it is already stored before the
            // pages are popped.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(getString(R.string.pref_item_remove_ads), true).commit();
            // Pops every page to return to the pads screen, then restores the top bar as if back
            // had been pressed to the root.
            while (getFragmentManager().getBackStackEntryCount() > 0) {
              getFragmentManager().popBackStackImmediate();
            }
            Util.animDisappearToInvisible(ivSideMenu);
            showMenuButton();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    // Passed on to the superclass, which also delivers results to fragments.
    super.onActivityResult(requestCode, resultCode, data);
  }

  void showRateUs() {
    // A stored 0 means no rate-us time has been saved yet, so now is saved as the starting point
    // and no dialog shows on this launch.
    long time = PreferenceUtil.getLastRateUs(this);

    if(time == 0) {
      PreferenceUtil.setLastRateUs(this, System.currentTimeMillis());
    } else {
      boolean isOnboardingShown = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_is_onboarding_shown), false);
      // The interval is in hours converted to milliseconds; 60L keeps the arithmetic in long, so
      // 48 hours becomes 172,800,000 ms without int overflow. The dialog waits until onboarding
      // has been shown.
      if(isOnboardingShown && System.currentTimeMillis() - time > getResources().getInteger(R.integer.pref_rateus_time) * 60L * 60L * 1000L) {
        final RateUsDialog rateUsDialog = new RateUsDialog(this);
        rateUsDialog.setOnRateItClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
            // Storing Long.MAX_VALUE makes now minus time negative, so the dialog never qualifies
            // again.
            PreferenceUtil.setLastRateUs(PadsActivity.this, Long.MAX_VALUE);
            rateUsDialog.dismiss();
          }
        });
        rateUsDialog.setOnRemindLaterClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The stored time is one interval in the future, so the next prompt comes two
            // intervals from now: with 48 hours, no sooner than 96 hours later.
            PreferenceUtil.setLastRateUs(PadsActivity.this, System.currentTimeMillis() + getResources().getInteger(R.integer.pref_rateus_time) * 60L * 60L * 1000L);
            rateUsDialog.dismiss();
          }
        });
        rateUsDialog.setOnDontAskClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PreferenceUtil.setLastRateUs(PadsActivity.this, Long.MAX_VALUE);
            rateUsDialog.dismiss();
          }
        });

        rateUsDialog.show();
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the pending download id so onCreate can restore it after recreation.
    outState.putInt(Constants.LDP_PENDING_PRESET_DOWNLOAD_ID, pendingPresetDownloadId);
    instanceStateSaved = true;
  }

  @Override
  protected void onPause() {
    // Audio output stops while the activity is in the background; onResume restarts it.
    wasPaused = true;
    NativeSoundPlayer.stopPlayer();
    MiscUtils.log("Pads activity is paused", false);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (wasPaused)
      NativeSoundPlayer.startPlayer();
    MiscUtils.log("Pads activity is resumed", false);
    instanceStateSaved = false;
  }

  @Override
  protected void onDestroy() {
    // SDK and dialog teardown happen before super.onDestroy; the null check covers the save dialog
    // not having been created yet.
    Batch.onDestroy(this);
    GoogleMediationAdsUtils.onDestroy();
    MiscUtils.log("Pads activity is destroyed", false);
    if(mSaveShareRecordDialog != null)
      mSaveShareRecordDialog.onDestroy();
    super.onDestroy();
  }

  /**
   * Starts or stops a recording. It returns early if permission is missing or the folder cannot be
   * created. When starting without an override, it may show the low-space dialog instead.
   */
  private void recordToggle(boolean overrideFreeSpaceWarning) {

    // Action code 2 makes a later grant call recordToggle(false) again.
    if (!checkExternalStoragePermissions(2, false))
      return;

    if(!RECORDS_DIRECTORY.exists()) {
      RECORDS_DIRECTORY.mkdirs();
      RECORDS_DIRECTORY.mkdir();
    }

    // If the folder still does not exist after trying to create it, an error toast is shown and
    // nothing is recorded.
    if(!RECORDS_DIRECTORY.exists()) {
      Toast.makeText(this, R.string.recording_toast_IOError, Toast.LENGTH_LONG).show();
      return;
    }

    // Check that there is space for the minimum recording length
    StatFs stat = new StatFs(RECORDS_DIRECTORY.getAbsolutePath());

    // The block size is cast to long before multiplying, because blocks of 4096 bytes times a
    // million available blocks would overflow an int.
    long bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();

    // The warning only guards starting a recording. Its threshold is minutes × 60 × sample rate
    // bytes: 10 minutes at 44100 gives 26,460,000 bytes.
    if (!recording && !overrideFreeSpaceWarning && !PreferenceUtil.isNotShowSpaceLeftWarning(this) && bytesAvailable < getResources().getInteger(R.integer.pref_min_space_minutes) * 60L * PROP_DEFAULT_SAMPLE_RATE) {
      // The dialog shows whole minutes left, bytes / (rate × 60): 26,460,000 / 2,646,000 = 10.
      final SpaceLeftDialog dialog = new SpaceLeftDialog(this, bytesAvailable / (PROP_DEFAULT_SAMPLE_RATE * 60));
      dialog.setOnSaveClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Both buttons start recording with the override so the warning is not shown again at
          // once; the cancel button also turns the warning off for good.
          recordToggle(true);
          dialog.dismiss();
        }
      });
      dialog.setOnCancelClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PreferenceUtil.setNotShowSpaceLeftWarning(PadsActivity.this);
          recordToggle(true);
          dialog.dismiss();
        }
      });
      dialog.show();
    } else {
      if (!recording) {
        int i = 1;
        // Picks the first free name: the base name plus the extension, then "base (1)", "base (2)"
        // and so on until no file exists.
        recordFile = new File(RECORDS_DIRECTORY, getString(R.string.pref_temp_file_name) + getString(R.string.const_wav_extension));
        while (recordFile.exists()) {
          recordFile = new File(RECORDS_DIRECTORY, getString(R.string.pref_temp_file_name) + " (" + (i++) + ")" + getString(R.string.const_wav_extension));
        }
        NativeSoundPlayer.recordStart(recordFile.getAbsolutePath());

        // Cleared at the start so that, on stop, the flag shows whether any pad was played during
        // this recording.
        PadController.wasAnyPadPressed = false;

        buttonRecordImage.setImageResource(R.drawable.btn_record_active);
        buttonRecordImage.setColorFilter(getResources().getColor(R.color.main_color));
        buttonRecordText.setTextColor(getResources().getColor(R.color.main_color));
      } else {
        // Stops the recording at the same path it started with, then embeds the current preset's
        // id into the WAV file.
        NativeSoundPlayer.recordStop(recordFile.getAbsolutePath());
        buttonRecordImage.setImageResource(R.drawable.btn_record);
        buttonRecordImage.setColorFilter(getResources().getColor(R.color.white));
        buttonRecordText.setTextColor(getResources().getColor(R.color.white));
        Util.addPresetIdToWavFile(recordFile.getAbsolutePath(), mCurrentPreset.id);

        // The save dialog opens only if a pad was pressed; a silent recording stays as the temp
        // file without a prompt.
        if(PadController.wasAnyPadPressed)
          showSaveRecordDialog(recordFile);
      }
      // Flipped only on these paths; the low-space dialog path re-enters through its buttons
      // instead.
      recording = !recording;
    }
  }

  public void showSaveRecordDialog(File recordTempFile) {
    String presetName = mCurrentPreset.name;

    File recordsDirectory = new File(RECORDS_DIRECTORY.getAbsolutePath());
    // The suggested name is "<preset> N" for the first N whose "<preset> N.wav" is not in the
    // records folder: if "Trap 1.wav" and "Trap 2.wav" exist, it suggests "Trap 3".
    File[] files = recordsDirectory.listFiles();

    int suggestedNameCounter = 1;
    while(MiscUtils.doesFileExist(files, presetName + " " + suggestedNameCounter + ".wav")) {
      suggestedNameCounter++;
    }

    String suggestedName = presetName + " " + suggestedNameCounter;

    // The launcher icon is decoded as the cover image on each call.
    Bitmap coverImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

    mSaveShareRecordDialog.setFileParams(
            recordTempFile,
            RECORDS_DIRECTORY.getAbsolutePath(),
            VIDEOS_DIRECTORY.getAbsolutePath(),
            suggestedName,
            presetName,
            coverImageBitmap,
            getString(R.string.share_text_createdWith, getString(R.string.pref_app_name), "http://www.beatmaker.example/?utm_source=video_sharing&utm_medium=android&utm_term=video&utm_campaign=video_sharing"),
            getString(R.string.pref_app_name),
            mCurrentPreset.image,
            false
    );
    mSaveShareRecordDialog.show();
  }

  /**
   * Reopens the save/share dialog for a record already on disk, creating both folders first and
   * passing through the caller's dismiss listener.
   */
  public void showSaveRecordDialogForOldRecord(
          String recordFullFileName,
          String presetId,
          OnAnyEventListener onDismissListener
  ) {
    if (!RECORDS_DIRECTORY.exists())
      RECORDS_DIRECTORY.mkdirs();
    if (!VIDEOS_DIRECTORY.exists())
      VIDEOS_DIRECTORY.mkdirs();

    // Integer.parseInt throws NumberFormatException if presetId is not numeric.
    Preset preset = DataProvider.getPresetById(Integer.parseInt(presetId));

    Bitmap coverImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

    mSaveShareRecordDialog.setOnDismissListener(onDismissListener);
    mSaveShareRecordDialog.setFileParams(
            new File(recordFullFileName),
            RECORDS_DIRECTORY.getAbsolutePath(),
            VIDEOS_DIRECTORY.getAbsolutePath(),
            MiscUtils.getFileNameWithoutExtension(new File(recordFullFileName).getName()),
            presetId.equals("-1") ? getString(R.string.pref_app_name) : preset.name,
            coverImageBitmap,
            getString(R.string.share_text_createdWith, getString(R.string.pref_app_name), "http://www.beatmaker.example/?utm_source=video_sharing&utm_medium=android&utm_term=video&utm_campaign=video_sharing"),
            getString(R.string.pref_app_name),
            presetId.equals("-1") ? null : preset.image,
            true
    );
    mSaveShareRecordDialog.show();
  }

  /**
   * Builds the same "<title> N" suggestion as showSaveRecordDialog, using this class's
   * doesFileExist.
   */
  private String getSuggestedFileName(String presetTitle) {
    String recordsFolderAbsPath = RECORDS_DIRECTORY.getAbsolutePath();
    File folder = new File(recordsFolderAbsPath);
    File[] listOfFiles = folder.listFiles();

    int suggestedNameCounter = 1;
    while(doesFileExist(listOfFiles, presetTitle + " " + suggestedNameCounter + ".wav")) {
      suggestedNameCounter++;
    }

    return presetTitle + " " + suggestedNameCounter;
  }

  /**
   * Linear scan for an exact, case-sensitive match on the file name.
   */
  private boolean doesFileExist(File[] listOfFiles, String fileNameWithExt) {
    for(File file :  listOfFiles) {
      if(file.getName().equals(fileNameWithExt))
        return true;
    }

    return false;
  }

  // BATCH SDK

  @Override
  protected void onStart() {
    super.onStart();

    // Batch's lifecycle calls mirror the activity's: onStart after super, onStop before super.
    Batch.onStart(this);
  }

  @Override
  protected void onStop() {
    Batch.onStop(this);

    super.onStop();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Passes the new intent to Batch before the superclass.
    Batch.onNewIntent(this, intent);
    super.onNewIntent(intent);
  }

  @Override
  public void onRedeemAutomaticOffer(Offer offer) {
    // Each offered feature is checked on its own; a feature matching the configured reference
    // turns ads off and shows a success dialog, using the push's optional reward_message as the
    // text.
    for(Feature feature : offer.getFeatures()) {
      String featureRef = feature.getReference();

      Map<String, String> addParams = offer.getOfferAdditionalParameters();
      String messageFromPush = null;

      if(addParams != null)
        messageFromPush = addParams.get("reward_message");

      if(featureRef.equals(getString(R.string.pref_batch_sdk_feature))) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(getString(R.string.pref_item_remove_ads), true).commit();
        final SuccessDialog successDialog = new SuccessDialog(this, messageFromPush);
        successDialog.setOnOkClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            successDialog.dismiss();
            // After OK, every page is popped and the top bar restored, as after a remove-ads
            // purchase.
            while (getFragmentManager().getBackStackEntryCount() > 0) {
              getFragmentManager().popBackStackImmediate();
            }
            Util.animDisappearToInvisible(ivSideMenu);
            showMenuButton();
          }
        });
        successDialog.show();
      }
    }
  }

  public void setWaitPanelVisibility(int visibility) {
    findViewById(R.id.open_preset_panel).setVisibility(visibility);
  }

  /**
   * Returns the window's content FrameLayout, the root that pages can add views to.
   */
  public FrameLayout getMyRootView() {
    return (FrameLayout) findViewById(android.R.id.content);
  }

  public void registerOnBackClickListener(Runnable onClickListener) {
    // Replaces any handler already registered; onBackPressed runs it once and clears it.
    onBackClickListener = onClickListener;
  }

  public OnTrackAnalyticsListener getOnTrackAnalyticsListener() {
    return mOnTrackAnalyticsListener;
  }

  /**
   * Bridges native sound events to analytics and crash logging; the crash logging methods require
   * the application object to be a DrumApp.
   */
  OnTrackAnalyticsListener mOnTrackAnalyticsListener = new OnTrackAnalyticsListener() {
    @Override
    public void onTrackAnalytics(String presetName, String frequency, boolean success) {
      //TRACK ANALYTICS EVENT: CONVERTED PRESET
      if (success)
        GoogleAnalyticsUtil.trackConvertPreset(PadsActivity.this, presetName, frequency);
      else
        GoogleAnalyticsUtil.trackConvertPresetFailed(PadsActivity.this, presetName, frequency);
    }

    @Override
    public void crashlyticsLog(String message, boolean priority) {
      DrumApp app = (DrumApp) getApplication();
      app.crashlyticsLog(message, priority);
    }

    @Override
    public void crashlyticsLogThrowable(String message) {
      DrumApp app = (DrumApp) getApplication();
      app.crashlyticsLogThrowable(message);
    }
  };

  /**
   * The mode is stored even when justCheck is true. The result is true below API 23, once a grant
   * is cached, or when the system reports the permission granted. When it is missing, the result
   * is false, and a request dialog appears unless justCheck is set.
   */
  public boolean checkExternalStoragePermissions(int mode, boolean justCheck) {
    boolean permissionResult = true;
    mPermissionReadWriteExternalStorageGrantedAction = mode;

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
      mPermissionReadWriteExternalStorageGranted = true;

    if (!mPermissionReadWriteExternalStorageGranted) {
      if (ContextCompat.checkSelfPermission(this,
              android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {

        permissionResult = false;

        // With justCheck set, a missing permission returns false without any UI.
        if (justCheck) return false;

        // The explanation dialog cannot be cancelled, so the system request starts only when OK is
        // tapped; the request code is always 1, and the stored mode chooses what resumes.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.permissionDialog_title_permissionRequired))
                .setMessage(getString(R.string.permissionDialog_text_requiredExternalStoragePermission))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(PadsActivity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE);
                  }
                }).setCancelable(false).setIcon(android.R.drawable.ic_dialog_info).show();
      } else {
        mPermissionReadWriteExternalStorageGranted = true;
      }
    }

    return permissionResult;
  }


  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    // An empty result array means the request was interrupted; it is logged and falls through to
    // the denied path below.
    if (grantResults.length == 0) {
      // If user interaction was interrupted, the permission request is cancelled and you
      // receive empty arrays.
      MiscUtils.log("Permission request was cancelled", true);
    } else {
      for (int i = 0; i < grantResults.length; i++) {
        MiscUtils.log("Permission " + permissions[i] + " grant result is: " + grantResults[i], true);
      }
    }
    switch (requestCode) {
      case MY_PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE: {
        // Only the first result is read, since a single permission was requested.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPermissionReadWriteExternalStorageGranted = true;
            onExternalStoragePermissionsGranted();
        } else {
          onExternalStoragePermissionsDenied();
        }
        return;
      }
    }
  }

  private void onExternalStoragePermissionsGranted() {
    // Replays the stored action: 1 reopens the records menu and 2 starts a recording; any other
    // value does nothing.
    switch (mPermissionReadWriteExternalStorageGrantedAction) {
      case MY_PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE:
        showRecordsMenu();
        break;
      case 2:
        recordToggle(false);
        break;
    }
    // Reset to 0 afterwards so the same action is not replayed by a later grant.
    mPermissionReadWriteExternalStorageGrantedAction = 0;
  }

  private void onExternalStoragePermissionsDenied() {

  }
}
