/*
 * Static helpers for screen metrics, locale-keyed text, intents, time strings, file names,
 * colours, bitmap sampling and tinting. The one shared state is logging: an app subclasses this
 * abstract class, implements crashlyticsLog and registers an instance with setInstance. From then
 * on, log and the helpers that call it (logMemoryInfo, navigateToGooglePlay and the int overload
 * of setViewBackgroundTint) forward their messages to that instance.
 */
package com.calrozo.myutillibrary.otherUtils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calrozo.myutillibrary.imageUtils.ColorUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MiscUtils {

    /**
     * Instance registered by setInstance and read by log. It is null until registration and is
     * replaced by each later call.
     */
    private static MiscUtils miscUtils = null;
    /**
     * Receives every message passed to log once an instance is registered, with printMsg passed
     * through unchanged.
     */
    protected abstract void crashlyticsLog(String msg, boolean printMsg);

    /**
     * Both screen-size helpers fill a fresh DisplayMetrics from the activity's default display and
     * read one field from it.
     */
    public static int getScreenWidthInPixels(@NonNull Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeightInPixels(@NonNull Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Picks the map value for the device language, then falls back to the "en" entry, then to
     * null; a null map also yields null. With {"en": "Hi", "de": "Hallo"}, a German device gets
     * "Hallo" and a French one gets "Hi".
     */
    @Nullable
    public static String getHashMapStringForCurrentLocale(@Nullable HashMap<String, String> description,
                                                         @NonNull Activity activity) {
        String descriptionString = null;
        String systemLocaleString = activity.getResources().getConfiguration().locale.getLanguage();
        // The language code is cut to its first two characters before it is compared with the
        // keys.
        systemLocaleString = systemLocaleString.substring(0, 2);

        String descriptionStringEn = null;
        if (description != null) {
            Iterator keys = description.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (key.equals("en")) {
                    descriptionStringEn = description.get(key);
                }

                if (key.equals(systemLocaleString)) {
                    descriptionString = description.get(key);
                }
            }
        }


        if (descriptionString == null) {
            if (descriptionStringEn != null) {
                descriptionString = descriptionStringEn;
            } else {
                descriptionString = null;
            }
        }

        return descriptionString;
    }

    /**
     * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY, which only
     * counts activities declaring CATEGORY_DEFAULT. A null intent is not callable.
     */
    public static boolean isIntentCallable(@NonNull final Activity activity, @Nullable final Intent intent) {
        if (intent == null) {
            return false;
        }
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static void setInstance(@NonNull MiscUtils instance) {
        miscUtils = instance;
    }

    /**
     * Without a registered instance the message goes to logcat under "DP24": first an error noting
     * the missing instance, then the message at debug level. printMsg is ignored on that path.
     */
    public static void log(String msg, boolean printMsg) {
        if (miscUtils == null) {
            Log.e("DP24", "Trying to log while MiscUtils instance == null!");
            Log.d("DP24", msg);
        } else {
            miscUtils.crashlyticsLog(msg, printMsg);
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        // From API 21 the theme-aware overload resolves theme attributes in the drawable against
        // the context's theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId, context.getTheme());
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    public static void logMemoryInfo() {
        // Each figure is bytes divided by 1048576, so whole mebibytes with the remainder dropped;
        // for example, 268435456 bytes logs 256.
        MiscUtils.log("Max memory: " + Runtime.getRuntime().maxMemory() / 1048576L, false);
        MiscUtils.log("Total memory: " + Runtime.getRuntime().totalMemory() / 1048576L, false);
        MiscUtils.log("Free memory: " + Runtime.getRuntime().freeMemory() / 1048576L, false);
    }

    /**
     * applyDimension multiplies by the display density, so 16 dp on a density-2.0 screen returns
     * 32 px.
     */
    public static float dpToPx(@NonNull Context context, float dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Formats seconds as MM:SS, padding each part to two digits. Minutes are not wrapped into
     * hours, so 3725 gives "62:05" and 59 gives "00:59".
     */
    @NonNull
    public static String secondsToTime(int secTime) {
        String res = "";

        int minutes = secTime / 60;

        if (minutes < 10) {
            res += "0" + minutes;
        } else {
            res += minutes;
        }

        res += ":";

        int seconds = secTime % 60;

        if (seconds < 10) {
            res += "0" + seconds;
        } else {
            res += seconds;
        }

        return res;
    }

    /**
     * Integer division drops the sub-second part before the MM:SS formatting, so 125999 ms gives
     * "02:05".
     */
    @NonNull
    public static String msToMinSecTime(int msTime) {
        int secTime = msTime / 1000;

        String res = "";

        int minutes = secTime / 60;

        if (minutes < 10) {
            res += "0" + minutes;
        } else {
            res += minutes;
        }

        res += ":";

        int seconds = secTime % 60;

        if (seconds < 10) {
            res += "0" + seconds;
        } else {
            res += seconds;
        }

        return res;
    }

    /**
     * Adds hundredths after a dot. 61234 ms is 61 s, giving "01:01"; then 234 / 10 = 23, giving
     * "01:01.23".
     */
    @NonNull
    public static String msToMinSecMillisTime(long msTime) {
        long secTime = msTime / 1000;

        String res = "";

        long minutes = secTime / 60;

        if (minutes < 10) {
            res += "0" + minutes;
        } else {
            res += minutes;
        }

        res += ":";

        long seconds = secTime % 60;

        if (seconds < 10) {
            res += "0" + seconds;
        } else {
            res += seconds;
        }

        res += ".";

        long millis = ((msTime % 1000) / 10);

        if (millis < 10) {
            res += "0" + millis;
        } else {
            res += millis;
        }

        return res;
    }

    /**
     * Shows total seconds rather than minutes, because minutes are folded back into the seconds
     * count: 75430 ms gives "75.43" and 5040 ms gives "05.04".
     */
    @NonNull
    public static String msToSecMillisecTime(long msTime) {
        long secTime = msTime / 1000;

        String res = "";

        long minutes = secTime / 60;

        long seconds = (secTime % 60) + 60 * minutes;

        if (seconds < 10) {
            res += "0" + seconds;
        } else {
            res += seconds;
        }

        res += ".";

        long millis = ((msTime % 1000) / 10);

        if (millis < 10) {
            res += "0" + millis;
        } else {
            res += millis;
        }

        return res;
    }


    /**
     * When the name contains a dot anywhere, returns the last path segment without its final
     * extension, so "dir/archive.tar.gz" gives "archive.tar". A name with no dot is returned
     * whole, path included.
     */
    public static String getFileNameWithoutExtension(String name) {

        String result = name;

        if (name.contains(".")) {
            int slashIndex = name.lastIndexOf("/");
            String tempString = name.substring(slashIndex + 1, name.length());
            int pointIndex = tempString.lastIndexOf(".");
            // the dot may belong to a directory rather than to the file name
            if (pointIndex != -1) {
                tempString = tempString.substring(0, pointIndex);
            }
            result = tempString;
        }

        return result;
    }

    /**
     * Opens the store listing through the market scheme. If no app handles it, the failure is
     * logged and the listing is opened as a web URL instead. The fallback intent carries none of
     * the extra flags, and an ActivityNotFoundException from it is not caught.
     */
    public static void navigateToGooglePlay(@NonNull Activity activity, @NonNull String appPackage) {
        Uri uri = Uri.parse("market://details?id=" + appPackage);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            MiscUtils.log("Exception: " + e.getMessage(), true);
            Intent goToMarketWebPage = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage));
            activity.startActivity(goToMarketWebPage);
        }
    }

    public static void navigateToWebPage(@NonNull Activity activity, @NonNull String url) {
        String adjustedUrl = url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            adjustedUrl = "http://" + adjustedUrl;
        }
        Uri uri = Uri.parse(adjustedUrl);
        Intent goToWebPage = new Intent(Intent.ACTION_VIEW, uri);
        goToWebPage.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        activity.startActivity(goToWebPage);
    }

    /**
     * Pins the layout params to the view's current size, so it must run after layout; before that,
     * both dimensions read 0. No relayout is requested here.
     */
    public static void fixComponentSize(View view) {
        if (null != view) {
            view.getLayoutParams().width = view.getWidth();
            view.getLayoutParams().height = view.getHeight();
        }
    }

    /**
     * Accepts a non-empty name made only of ASCII letters, digits, underscore, dot, space and
     * hyphen; finding any other character rejects it. "my file-1.txt" passes, while "a/b" and ""
     * fail.
     */
    public static boolean checkFileNameString(String fileName) {
        boolean result = false;

        if (!fileName.equals("")) {
            String regex = "[^_.A-Za-z0-9 -]";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(fileName);
            boolean b = m.find();
            if (b) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * getLaunchIntentForPackage returns null for a package that is missing or has no launcher
     * entry, so such a package reports false. Otherwise the launch intent must also resolve under
     * MATCH_DEFAULT_ONLY.
     */
    public static boolean isPackageInstalled(@NonNull Context context, @NonNull String packageName) {
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();

        Intent startIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (null != startIntent) {
            final List<ResolveInfo> list = packageManager.queryIntentActivities(startIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Drops the runnable when the activity is null or finishing. On the UI thread,
     * Activity.runOnUiThread runs it at once.
     */
    public static void runOnUiThread(@Nullable Activity activity, @NonNull Runnable runnable) {
        if (null != activity && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Compares names exactly and case-sensitively, stopping at the first match; an empty array
     * gives false.
     */
    public static boolean doesFileExist(@NonNull File[] list, @NonNull String fileName) {
        boolean result = false;
        for (int i=0; i<list.length; i++) {
            if (list[i].getName().equals(fileName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Samples the resource down by how many whole times the display width fits into
     * defaultResolutionWidth. With 2048 and a 720-pixel display, 2048 / 720 = 2, so each dimension
     * is halved. A display wider than the default gives 0, which becomes 1, the full size.
     */
    public static Bitmap readBitmapAtlasFromNodpiScaledForScreen(Context context, int bitmapId, int defaultResolutionWidth) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int displayWidth = display.getWidth();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId, options);

        int factor = defaultResolutionWidth / displayWidth;

        factor = findNearestPowerOf2(factor);

        options.inJustDecodeBounds = false;
        options.inSampleSize = factor;

        Log.e("TAG", "Sample factor is: " + factor + ", def: " + defaultResolutionWidth + ", real: " + displayWidth);

        bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId, options);
        return bitmap;
    }

    /**
     * Returns the largest power of two not above value, or 1 for any value below 2. For 5 it
     * doubles through 2, 4 and 8, then halves to 4; for 8 it reaches 16 and halves to 8.
     */
    public static int findNearestPowerOf2(int value) {
        int result = 2;

        while (result <= value) {
            result *= 2;
        }

        result /= 2;

        return result;
    }

    /**
     * Weights c1 by ratio and c2 by 1 - ratio in each of alpha, red, green and blue, truncating to
     * int. A ratio of 1 returns c1 and 0 returns c2; 0.5 between opaque black and white gives
     * channels of 127.
     */
    public static int mixColor(int c1, int c2, float ratio) {
        float r1 = Color.red(c1);
        float r2 = Color.red(c2);

        float g1 = Color.green(c1);
        float g2 = Color.green(c2);

        float b1 = Color.blue(c1);
        float b2 = Color.blue(c2);

        float a1 = Color.alpha(c1);
        float a2 = Color.alpha(c2);


        return Color.argb((int) ( ratio * a1 + (1.0f - ratio) * a2), (int) (ratio * r1 + (1.0f - ratio) * r2),
                (int) (ratio * g1 + (1.0f - ratio) * g2), (int) (ratio * b1 + (1.0f - ratio) * b2));
    }

    /**
     * Scales by densityDpi / 160, so at 320 dpi 10 dp is 20 px; convertPixelsToDp divides by the
     * same factor.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Returns 0 when the theme does not resolve actionBarSize. Otherwise the dimension is
     * converted to whole pixels for the current display.
     */
    public static int getActionBarHeight(Resources.Theme theme, Resources resources) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();

        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.getDisplayMetrics());
        }

        return actionBarHeight;
    }

    /**
     * From API 21 the tint is one colour for every state. Below that, the checked and pressed
     * states get the colour after ColorUtils.adjustColorBrightness with 1.4, and every other state
     * gets the plain colour.
     */
    public static void setViewBackgroundTint(View view, int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // ColorStateList uses the first state set that matches, so the empty default set must
            // stay last or it would shadow the others.
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked}, // checked
                    new int[] { android.R.attr.state_pressed}, // pressed
                    new int[] { }                              // default
            };

            int highLightColor = ColorUtils.adjustColorBrightness(color, 1.4f);

            int[] colors = new int[] {
                    highLightColor,
                    highLightColor,
                    color,
            };

            tint = new ColorStateList(states, colors);
            log("APPLIED TINT LIST! Color: " + color + ", Highlight color: " + highLightColor, false);
        }

        setViewBackgroundTint(view, tint);
    }

    public static void setViewBackgroundTint(View view, ColorStateList tint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackgroundTintList(tint);
        } else {
            ViewCompat.setBackgroundTintList(view, tint);
        }
    }

    /**
     * Sets the typeface on the first direct child TextView whose text equals the toolbar title.
     * Nothing changes when no child matches, for example before a title is set.
     */
    public static void setAppCompatToolbarTitleTypeface(Toolbar toolbar, Typeface typeface) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTypeface(typeface);
                    break;
                }
            }
        }
    }

    public static void hideSoftKeyboard(@NonNull View view, @NonNull Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Logs the Base64 of a SHA-1 digest for each signing certificate. Base64.DEFAULT ends each key
     * with a newline. Errors are logged, not thrown.
     */
    public static void printHashKey(Application application) {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(
                    application.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("HASH KEY", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("HASH KEY", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("HASH KEY", "printHashKey()", e);
        }
    }
}
