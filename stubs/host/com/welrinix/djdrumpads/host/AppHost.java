/*
 * The start command's host, standing in for an Android device: it starts the content server stand-in, runs the
 * app's launcher activity under Robolectric through its lifecycle with the stand-ins, lets the main looper run,
 * writes a PNG of the screen to target/screen.png and prints the texts shown. It is not part of the test run.
 */
package com.welrinix.djdrumpads.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.welrinix.djdrumpads.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    public static void main(String[] args) {
        ContentServer server = ContentServer.start(new File("stubs/data"));
        Result result = JUnitCore.runClasses(AppHost.class);
        server.stop();
        System.out.println("Ran " + result.getRunCount() + ", failed " + result.getFailureCount());
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Hands the billing stand-in's binder to the app when it binds the billing service. */
    public static void prepare(Application application) {
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn(application));
    }

    /**
     * Runs the main looper for about the given time, frame by frame as a device would: the clock moves 10 ms, the
     * messages due by then run (a bounded number, since the light show re-posts itself at once), and background
     * tasks get real time to go on.
     */
    public static void runFor(long millis) throws InterruptedException {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (long spent = 0; spent < millis; spent += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int i = 0; i < 200 && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()
                    && looper.getNextScheduledTaskTime().toMillis() > 0; i++) {
                looper.runOneTask();
            }
            Thread.sleep(2);
        }
    }

    @Test
    public void run() throws Exception {
        prepare(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(3000);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath() + "; texts shown:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
