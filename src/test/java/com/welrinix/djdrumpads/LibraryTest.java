/*
 * Robolectric tests that call library classes directly rather than through the app's screens, each
 * building its own objects and checking one visible result. Sensor input is fed through
 * ShadowSensorManager with both the real and the shadow clock advanced; WAV handling writes a ramp
 * with WavFile, then protects, fixes and resamples it. Drawing checks run in native graphics mode
 * so real pixels can be read. Downloads are served by a local HttpServer that builds its
 * Content-Disposition header from the request's query. The only global change,
 * Build.VERSION.SDK_INT, is restored in a finally block.
 */
package com.welrinix.djdrumpads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrozo.myutillibrary.ShakeListener;
import com.calrozo.myutillibrary.animations.PulseAnimation;
import com.calrozo.myutillibrary.imageUtils.ImageProcessingUtils;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.otherUtils.ShapeDrawableUtils;
import com.calrozo.myutillibrary.otherUtils.SignalGenerator;
import com.calrozo.myutillibrary.systemUtils.NetworkUtils;
import com.calrozo.onboardinglibrary.OnboardingView;
import com.calrozo.videorecorder.MainActivity;
import com.calrozo.videorecorder.wavfile.RawSampleData;
import com.calrozo.wavfiletools.WavFile;
import com.calrozo.wavfiletools.WavFileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Library parts the app does not call yet: they work when called. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void videoRecorderSampleStartsAndShakeListenerReportsAShake() throws Exception {
        // This MainActivity is the video recorder library's sample activity, imported from that
        // package, not the app's.
        MainActivity sample = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView label = (TextView) sample.findViewById(com.calrozo.videorecorder.R.id.hello_label);
        assertEquals("Video recorder sample", label.getText().toString());

        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must be registered before ShakeListener is built, so the listener has
        // a sensor to attach to.
        sensors.addSensor(accelerometer);
        ShakeListener shake = new ShakeListener(context);
        final int[] shakes = {0};
        shake.setOnShakeListener(() -> shakes[0]++);
        // A still reading, then three strong jolts 200 ms apart.
        for (int i = 0; i < 4; i++) {
            // Both the real time and the shadow clock move 200 ms, so whichever clock
            // ShakeListener reads sees the gap.
            Thread.sleep(200);
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            // x runs 0, 20, 0, 20 for i = 0 to 3, with z held at 9.8.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {i % 2 * 20, 0, 9.8f}).build());
        }
        // These four readings must count as exactly one shake.
        assertEquals(1, shakes[0]);
        shake.pause();
        // pause must unregister the listener from the sensor manager.
        assertFalse(sensors.hasListener(shake));
    }

    @Test
    public void wavToolsProtectFixAndConvertA48000HzSample() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File sample = new File(dir, "sample.wav");
        // The ramp's value equals its index, so a resampled value shows which input position it
        // came from; 4800 frames at 48000 Hz last 0.1 s.
        int[] ramp = new int[4800];
        for (int i = 0; i < ramp.length; i++) {
            ramp[i] = i;
        }
        WavFile wav = WavFile.newWavFile(sample, 1, ramp.length, 16, 48000);
        wav.writeFrames(ramp, ramp.length);
        wav.close();

        WavFileUtils utils = new WavFileUtils();
        assertTrue(utils.protectWavFile(sample.getPath()));
        // The protection check passes only for the directory the file was written in; another path
        // reports no protection.
        assertTrue(WavFileUtils.hasWavFileProtection(sample.getPath(), dir.getPath()));
        assertFalse(WavFileUtils.hasWavFileProtection(sample.getPath(), "/elsewhere"));
        assertTrue(utils.fixWavFile(sample.getPath()));
        assertFalse(WavFileUtils.hasWavFileProtection(sample.getPath(), dir.getPath()));

        RawSampleData data = new RawSampleData(sample.getPath(), false, true);
        // Resampling to 44100 Hz gives 4800 × 44100 / 48000 = 4410 frames.
        assertEquals(4410, data.getNumFrames());
        File converted = new File(dir, "converted.wav");
        assertEquals(RawSampleData.CONVERTED, data.saveConverted44100SampleToFile(converted.getPath()));
        data.close();
        // Both flags false, so the converted file must carry the PCM format tag and exactly its
        // RIFF size.
        WavFile result = WavFile.openWavFile(converted, false, false);
        assertEquals(44100, result.getSampleRate());
        assertEquals(1, result.getNumChannels());
        // Two rows although the file is mono; readFrames fills only row 0.
        int[][] frames = new int[2][4410];
        result.readFrames(frames, 4410);
        result.close();
        // Output frame 4409 maps back to input 4409 × 48000 / 44100 = 4798 in integer division,
        // and since the ramp equals its index the value must be 4798 within 1.
        assertEquals(4409 * 48000 / 44100, frames[0][4409], 1);
    }

    @Test
    public void onboardingCloseButtonRunsItsListener() {
        MainActivity sample = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnboardingView onboarding = new OnboardingView(sample);
        final int[] closes = {0};
        onboarding.allowCloseButton(v -> closes[0]++);
        Toolbar toolbar = onboarding.findViewById(com.calrozo.onboardinglibrary.R.id.onboarding_toolbar);
        // Clicks every ImageButton in the toolbar; exactly one listener call shows only the close
        // button runs it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(1, closes[0]);
    }

    @Test
    public void sinIsASineInDegreesShiftedBy270() {
        // The input is in degrees with 270 added: sin(270°) = -1, sin(360°) = 0, sin(450°) = 1.
        assertEquals(-1, SignalGenerator.sin(0), 1e-9);
        assertEquals(0, SignalGenerator.sin(90), 1e-9);
        assertEquals(1, SignalGenerator.sin(180), 1e-9);
    }

    @Test
    public void threePulsesEndGrownBack() {
        View view = new View(RuntimeEnvironment.getApplication());
        PulseAnimation pulse = new PulseAnimation(view, 500, 3, 0.3f);
        // initialize must run before getTransformation.
        pulse.initialize(1, 1, 1, 1);
        Transformation t = new Transformation();
        float beforeEnd = 0;
        for (long time = 0; !pulse.hasEnded(); time += 10) {
            // Recorded before each 10 ms step, so after the loop it holds the view's scale from
            // the step before the animation ended.
            beforeEnd = view.getScaleX();
            pulse.getTransformation(time, t);
        }
        assertEquals(1f, beforeEnd, 0.02f);
    }

    @Test
    public void aColourTintBeforeLollipopShowsTheUserNoToast() {
        View view = new View(RuntimeEnvironment.getApplication());
        int sdk = Build.VERSION.SDK_INT;
        // Forces a pre-Lollipop SDK level through reflection; the finally block restores it even
        // if the call throws, so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            MiscUtils.setViewBackgroundTint(view, Color.RED);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStateColouredShapeKeepsItsBorderAndAColourInAnImageViewBecomesABitmap() {
        Drawable shape = ShapeDrawableUtils.generateRoundedCornersSolidShape(ColorStateList.valueOf(Color.BLUE),
                Color.RED, 4, 0, 0, 0, 0);
        Bitmap drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shape.setBounds(0, 0, 20, 20);
        shape.draw(new Canvas(drawn));
        // Red is expected one pixel in from the left edge and blue at the centre of the 20×20
        // bitmap.
        assertEquals(Color.RED, drawn.getPixel(1, 10));
        assertEquals(Color.BLUE, drawn.getPixel(10, 10));

        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        image.setImageDrawable(new ColorDrawable(Color.GREEN));
        // The bitmap takes the view's laid-out size of 8 by 6, and (7, 5) is its bottom-right
        // pixel.
        image.layout(0, 0, 8, 6);
        Bitmap bitmap = ImageProcessingUtils.getBitmapFromImageView(image);
        assertEquals(8, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());
        assertEquals(Color.GREEN, bitmap.getPixel(7, 5));
    }

    @Test
    public void downloadsTakeTheirNameFromContentDispositionOrTheUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The query is the header's filename part, if any
            String query = exchange.getRequestURI().getQuery();
            // With no query the header is just "attachment", so the name must come from the URL
            // path, giving a.zip.
            exchange.getResponseHeaders().set("Content-Disposition", "attachment" + (query == null ? "" : "; " + query));
            // Each response body is 2 bytes long, which the length check below relies on.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.zip";
        try {
            new NetworkUtils().downloadFile(url, dir.getPath());
            new NetworkUtils().downloadFile(url + "?filename=b.zip", dir.getPath());
            // getQuery decodes %22, so the header carries filename="c.zip" and the saved name must
            // lose the quotes.
            new NetworkUtils().downloadFile(url + "?filename=%22c.zip%22", dir.getPath());
        } finally {
            // Stops the server even when a download throws.
            server.stop(0);
        }
        for (String name : new String[] {"a.zip", "b.zip", "c.zip"}) {
            assertEquals(name, 2, new File(dir, name).length());
        }
    }
}
