/*
 * Robolectric tests drive the main screen's Record button and pads, then check the WAV file
 * written to the records folder and the save panel that opens afterwards, including its play,
 * rename, share, done and cancel paths. They also cover video sharing through a fake H.264
 * encoder, the records list reached from the side menu, and some lower-level audio and video
 * classes called directly. Most tests call AppTestSupport.start(true) and then
 * prepareStorageAndMedia before recording, so that FileProvider paths resolve, free space is
 * reported and the shadow media player knows each record's length. The record helper advances the
 * main looper with AppHost.runFor, and waitWhileEncoding mixes real sleeps with looper time so the
 * encoder's worker threads can finish.
 */
package com.welrinix.djdrumpads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrozo.activity.PadsActivity;
import com.calrozo.ui.R;
import com.calrozo.util.PreferenceUtil;
import com.calrozo.videorecorder.AudioToM4aConverter;
import com.calrozo.videorecorder.VideoRecorder;
import com.calrozo.videorecorder.wavfile.RawSampleData;
import com.calrozo.wavfiletools.WavFile;
import com.welrinix.djdrumpads.host.AppHost;
import com.welrinix.djdrumpads.host.ContentServer;
import com.yelp.android.webimageview.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Test
    public void recordWritesWhatWasPlayedWithThePresetIdAndOffersItUnderASuggestedName() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        // Plenty of free space is registered here; with little space the first Record press only
        // shows a warning dialog, as the next test shows.
        prepareStorageAndMedia();

        record(activity);

        // Playing pads gives the record a name built from the preset, "Starter Kit 1". The
        // CustomRecord.wav name is only used when nothing was played, as the second test shows.
        File record = new File(PadsActivity.RECORDS_DIRECTORY, "Starter Kit 1.wav");
        assertTrue(record.exists());
        assertFalse(new File(PadsActivity.RECORDS_DIRECTORY, "CustomRecord.wav").exists());
        WavFile wav = WavFile.openWavFile(record, true, true);
        int frames = (int) wav.getNumFrames();
        // The file is read as two channels, and only the first channel, samples[0], is checked for
        // loudness below.
        int[][] samples = new int[2][frames];
        wav.readFrames(samples, frames);
        wav.close();
        int loudest = 0;
        for (int sample : samples[0]) {
            loudest = Math.max(loudest, Math.abs(sample));
        }
        // A peak above 1000 means the pad sounds were mixed into the file rather than silence.
        assertTrue(loudest > 1000);
        // The last 16 bytes are read as four big-endian 32-bit ints: the same marker three times,
        // then the int 1.
        RandomAccessFile trailer = new RandomAccessFile(record, "r");
        trailer.seek(trailer.length() - 16);
        for (int i = 0; i < 3; i++) {
            assertEquals(0xDEADBEEF, trailer.readInt());
        }
        assertEquals(1, trailer.readInt());
        trailer.close();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_container_save_record).getVisibility());
        // The title suggested in the panel is the file name without its .wav extension.
        assertEquals("Starter Kit 1", text(activity, R.id.dialog_save_record_track_title));
    }

    @Test
    public void recordAsksForStoragePermissionAndWarnsOfLowSpaceFirst() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        // With the permission denied, the first press shows an explanation dialog before the
        // system request.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PadsActivity.RECORDS_DIRECTORY.mkdirs();
        // Only 10 free blocks are reported for the records folder, so the space-left dialog
        // appears once the permission is granted.
        ShadowStatFs.registerStats(PadsActivity.RECORDS_DIRECTORY, 100, 10, 10);

        activity.findViewById(R.id.button_record).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission required", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is fed back by hand through onRequestPermissionsResult; a result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        AppHost.runFor(100);

        Dialog spaceLeft = ShadowDialog.getLatestDialog();
        assertTrue(spaceLeft.isShowing());
        // While the space warning is showing, no file has been written yet.
        assertFalse(new File(PadsActivity.RECORDS_DIRECTORY, "CustomRecord.wav").exists());
        spaceLeft.findViewById(R.id.tvOk).performClick();
        AppHost.runFor(500);
        // OK goes on into recording, so this press stops it after the 500 ms run. The file then
        // holds more than its 44-byte header.
        activity.findViewById(R.id.button_record).performClick();
        // Nothing was played, so no panel; the record is written all the same.
        assertTrue(new File(PadsActivity.RECORDS_DIRECTORY, "CustomRecord.wav").length() > 44100);
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_container_save_record).getVisibility());
    }

    @Test
    public void spaceLeftDoNotShowAgainIsStoredAndLaterRecordsGoOnWithoutTheDialog() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        PadsActivity.RECORDS_DIRECTORY.mkdirs();
        ShadowStatFs.registerStats(PadsActivity.RECORDS_DIRECTORY, 100, 10, 10);

        activity.findViewById(R.id.button_record).performClick();
        Dialog spaceLeft = ShadowDialog.getLatestDialog();
        // "Do not show" both dismisses the dialog and stores the choice in preferences; recording
        // then starts, and the next press stops it.
        spaceLeft.findViewById(R.id.tvDoNotShow).performClick();
        AppHost.runFor(500);
        assertFalse(spaceLeft.isShowing());
        assertTrue(PreferenceUtil.isNotShowSpaceLeftWarning(activity));
        activity.findViewById(R.id.button_record).performClick();
        assertTrue(new File(PadsActivity.RECORDS_DIRECTORY, "CustomRecord.wav").exists());

        activity.findViewById(R.id.button_record).performClick();
        // No new dialog is created on a later press: the latest dialog is still the one dismissed
        // above.
        assertSame(spaceLeft, ShadowDialog.getLatestDialog());
        AppHost.runFor(500);
        activity.findViewById(R.id.button_record).performClick();
        // The fallback name is taken, so the second record gets the suffix " (1)".
        assertTrue(new File(PadsActivity.RECORDS_DIRECTORY, "CustomRecord (1).wav").exists());
    }

    @Test
    public void panelRenamesSavesPlaysSharesAsAudioAndVideoAndCancelDeletes() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        prepareStorageAndMedia();
        // The fake encoder copies each input buffer to its output, which is enough for the
        // recorder to write an MP4.
        installAvcEncoder((in, out) -> out.put(in));
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.android.youtube", "Upload"));
        IntentFilter sendVideo = new IntentFilter(Intent.ACTION_SEND);
        sendVideo.addDataType("video/mp4");
        // An activity of the YouTube package that accepts video/mp4 SEND intents lets the YouTube
        // share button target it directly instead of a chooser.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.google.android.youtube", "Upload"), sendVideo);
        record(activity);
        File record = new File(PadsActivity.RECORDS_DIRECTORY, "Starter Kit 1.wav");

        // The play button toggles playback: the first click starts it, the progress bar grows
        // during the second of looper time, and the second click stops it.
        activity.findViewById(R.id.dialog_save_record_play_button_touch_area).performClick();
        AppHost.runFor(1000);
        assertTrue(activity.findViewById(R.id.dialog_save_record_progress_indicator).getLayoutParams().width > 0);
        activity.findViewById(R.id.dialog_save_record_play_button_touch_area).performClick();

        activity.findViewById(R.id.dialog_save_record_share_audio).performClick();
        Intent audio = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, audio.getAction());
        // The audio is shared as a content URI whose last segment is the record's file name.
        assertEquals("Starter Kit 1.wav", ((Uri) audio.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        activity.findViewById(R.id.dialog_save_record_share_youtube).performClick();
        // Encoding runs on worker threads, so each round sleeps real time for them and then runs
        // the looper for their UI updates; 300 rounds cap the wait at about 36 s.
        for (int i = 0; i < 300 && activity.findViewById(R.id.dialog_save_record_wait_panel).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            AppHost.runFor(20);
        }
        // The video is named after the record and written to the videos folder.
        File video = new File(PadsActivity.VIDEOS_DIRECTORY, "Starter Kit 1.mp4");
        assertTrue(video.length() > 0);
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.youtube", youtube.getComponent().getPackageName());
        assertEquals("Starter Kit 1.mp4", ((Uri) youtube.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // Instagram is not installed: the same video goes to the chooser.
        activity.findViewById(R.id.dialog_save_record_share_instagram).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Starter Kit 1.mp4", ((Uri) offered.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        activity.findViewById(R.id.dialog_save_record_edit_title_button).performClick();
        View enterText = activity.findViewById(R.id.dialog_container_enter_text_generic);
        EditText name = (EditText) activity.findViewById(R.id.dialog_enter_text_edit_text);
        assertEquals("Starter Kit 1", name.getText().toString());
        // Both an empty name and one containing a slash are refused, and the text entry panel
        // stays open.
        for (String refused : new String[] {"", "My/Beat"}) {
            name.setText(refused);
            activity.findViewById(R.id.dialog_enter_text_save_button).performClick();
            assertEquals(View.VISIBLE, enterText.getVisibility());
        }
        name.setText("My Beat");
        activity.findViewById(R.id.dialog_enter_text_save_button).performClick();
        assertEquals(View.GONE, enterText.getVisibility());
        assertEquals("My Beat", text(activity, R.id.dialog_save_record_track_title));
        // Done renames the WAV on disk to the edited title and closes the panel.
        activity.findViewById(R.id.dialog_save_record_button_done).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_container_save_record).getVisibility());
        assertFalse(record.exists());
        assertTrue(new File(PadsActivity.RECORDS_DIRECTORY, "My Beat.wav").exists());

        // A record under 3 s makes no video.
        record(activity, 1000);
        // "Starter Kit 1.wav" is free again after the rename, so this record takes that name once
        // more.
        assertTrue(record.exists());
        activity.findViewById(R.id.dialog_save_record_share_youtube).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_save_record_wait_panel).getVisibility());
        AppHost.runFor(500);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(PadsActivity.VIDEOS_DIRECTORY, "Starter Kit 1 1.mp4").exists());
        // The name of another record is refused: the panel stays open and that record is kept.
        long kept = new File(PadsActivity.RECORDS_DIRECTORY, "My Beat.wav").length();
        activity.findViewById(R.id.dialog_save_record_edit_title_button).performClick();
        name.setText("My Beat");
        activity.findViewById(R.id.dialog_enter_text_save_button).performClick();
        // Done is refused because "My Beat.wav" already exists. The panel stays open and neither
        // file changes.
        activity.findViewById(R.id.dialog_save_record_button_done).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_container_save_record).getVisibility());
        assertTrue(record.exists());
        assertEquals(kept, new File(PadsActivity.RECORDS_DIRECTORY, "My Beat.wav").length());
        // Cancel deletes the new record and leaves the earlier one in place.
        activity.findViewById(R.id.dialog_save_record_button_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_container_save_record).getVisibility());
        assertFalse(record.exists());
        assertTrue(new File(PadsActivity.RECORDS_DIRECTORY, "My Beat.wav").exists());
    }

    @Test
    public void videoShareWorksWithoutAPreparedPlayerAndEncodesAgainAfterAFailure() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        prepareStorageAndMedia();
        boolean[] broken = {true};
        // The encoder throws while broken[0] is true, so the first share fails; clearing the flag
        // lets a second share encode the video again.
        installAvcEncoder((in, out) -> {
            if (broken[0]) {
                throw new IllegalStateException("encoder fault");
            }
            out.put(in);
        });
        // The shadow media player is told to throw when given the CustomRecord.wav path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(PadsActivity.RECORDS_DIRECTORY, "CustomRecord.wav").getAbsolutePath()), new IOException("unplayable"));
        record(activity);

        activity.findViewById(R.id.dialog_save_record_share_youtube).performClick();
        waitWhileEncoding(activity);
        // After the failed encode no activity is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        broken[0] = false;
        activity.findViewById(R.id.dialog_save_record_share_youtube).performClick();
        waitWhileEncoding(activity);
        // No app is registered for video/mp4 here, so the video is offered through a chooser and
        // read back from the chooser's wrapped intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri video = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(PadsActivity.VIDEOS_DIRECTORY, video.getLastPathSegment()).length() > 0);
    }

    @Test
    public void videoShareWithoutAnH264EncoderFailsAndEndsBothWorkers() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        prepareStorageAndMedia();
        // No H.264 encoder is registered in this test, so the video share must fail.
        record(activity);
        activity.findViewById(R.id.dialog_save_record_share_youtube).performClick();
        waitWhileEncoding(activity);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The audio worker, left waiting for the video track, is let go.
        Thread.sleep(500);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName().equals("AsyncAudioConverter"));
        }
    }

    @Test
    public void coverArrivingAfterTheScreenIsDestroyedIsDropped() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            MainActivity activity = AppTestSupport.start(true);
            prepareStorageAndMedia();
            ((LruCache<?, ?>) ReflectionHelpers.getStaticField(ImageLoader.class, "sCache")).evictAll();
            record(activity);
            // The cover is still loading when the activity goes.
            activity.recreate();
            // The test passes when two seconds of looper time, with the late cover arriving, raise
            // no exception.
            AppHost.runFor(2000);
        } finally {
            server.stop();
        }
    }

    @Test
    public void videoRecorderWithAnUnreadableSoundtrackFailsAndCleansUp() {
        boolean[] result = {true};
        // The callback receives (progress, done). The soundtrack path does not exist, and the
        // assertion right after the constructor shows that done was reported as false during
        // construction.
        VideoRecorder recorder = new VideoRecorder(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888),
                "/missing.wav", (progress, done) -> result[0] = done, new File(PadsActivity.VIDEOS_DIRECTORY, "none.mp4").getPath());
        assertFalse(result[0]);
        // cleanup must still be callable after the failure.
        recorder.cleanup();
    }

    @Test
    public void m4aConverterWritesEveryRunWithAacFrameTimes() {
        AudioToM4aConverter converter = new AudioToM4aConverter(RuntimeEnvironment.getApplication());
        File m4a = new File(RuntimeEnvironment.getApplication().getCacheDir(), "test.m4a");
        // Two runs with the same converter check that the frame timestamps restart from zero on
        // each call.
        for (int run = 0; run < 2; run++) {
            ShadowLog.clear();
            converter.convertToM4a(null, m4a.getPath());
            List<Long> times = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EncoderTest")) {
                if (item.msg.contains("Time: ")) {
                    // The timestamp is the number after "Time: " in each log line of the tag
                    // EncoderTest.
                    times.add(Long.parseLong(item.msg.substring(item.msg.indexOf("Time: ") + 6)));
                }
            }
            // An AAC frame is 1024 samples: about 23.2 ms at 44100 Hz.
            assertEquals(1024 * 1000000L / 44100, times.get(0).longValue());
            assertEquals(2 * (1024 * 1000000L / 44100), times.get(1).longValue());
        }
    }

    @Test
    public void strictSampleDataRefusesA48000HzFile() throws Exception {
        File sample = new File(RuntimeEnvironment.getApplication().getCacheDir(), "48000.wav");
        // A 0.1 s stereo 16-bit file at 48000 Hz: 4800 frames of silence.
        WavFile wav = WavFile.newWavFile(sample, 2, 4800, 16, 48000);
        wav.writeFrames(new int[2][4800], 4800);
        wav.close();
        // With the last constructor flag false the 48000 Hz data is not loaded; with it true it
        // is.
        assertNull(new RawSampleData(sample.getPath(), false, false).mRawData);
        assertNotNull(new RawSampleData(sample.getPath(), false, true).mRawData);
    }

    @Test
    public void recordsListShowsPlaysSharesAndDeletesTheRecords() throws Exception {
        MainActivity activity = AppTestSupport.start(true);
        prepareStorageAndMedia();
        record(activity);
        // Done keeps the record under its suggested name.
        activity.findViewById(R.id.dialog_save_record_button_done).performClick();
        File record = new File(PadsActivity.RECORDS_DIRECTORY, "Starter Kit 1.wav");
        assertTrue(record.exists());

        activity.findViewById(R.id.button_menu).performClick();
        AppHost.runFor(500);
        activity.findViewById(R.id.iv_side_menu).performClick();
        AppHost.runFor(300);
        activity.findViewById(R.id.new_side_menu_button_records).performClick();
        AppHost.runFor(500);

        ListView list = (ListView) activity.findViewById(R.id.records_list_view);
        assertNotNull(list);
        // The list holds exactly the one record made above.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Starter Kit 1", ((TextView) row.findViewById(R.id.tvFileName)).getText().toString());
        // The length comes from the media info provider: 3200 ms shown as "00:03".
        assertEquals("00:03", ((TextView) row.findViewById(R.id.tvLength)).getText().toString());

        row.performClick();
        AppHost.runFor(500);
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.progressPlay);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress bar's maximum is the record's length in milliseconds, 3200 give or take 50.
        assertEquals(3200, progress.getMax(), 50);
        assertTrue(progress.getProgress() > 0);

        // Logs are cleared so the check below sees only the events raised by this share click.
        ShadowLog.clear();
        row.findViewById(R.id.ivShare).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_container_save_record).getVisibility());
        assertEquals("Starter Kit 1", text(activity, R.id.dialog_save_record_track_title));
        // Opened from the list, the panel's done button reads "Close".
        assertEquals("Close", text(activity, R.id.dialog_save_record_button_done));
        boolean shownWithPresetName = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // An analytics log under the tag GAv4 must report the save dialog together with the
            // preset name.
            shownWithPresetName |= item.msg.contains("Save dialog shown") && item.msg.contains("Starter Kit");
        }
        assertTrue(shownWithPresetName);
        // Renamed there, the record shows under its new name when the panel closes.
        activity.findViewById(R.id.dialog_save_record_edit_title_button).performClick();
        ((EditText) activity.findViewById(R.id.dialog_enter_text_edit_text)).setText("Old Beat");
        activity.findViewById(R.id.dialog_enter_text_save_button).performClick();
        activity.findViewById(R.id.dialog_save_record_button_done).performClick();
        AppHost.runFor(300);
        File renamed = new File(PadsActivity.RECORDS_DIRECTORY, "Old Beat.wav");
        assertTrue(renamed.exists());
        // The row is fetched again because the list rebuilt its views after the rename.
        row = list.getChildAt(0);
        assertEquals("Old Beat", ((TextView) row.findViewById(R.id.tvFileName)).getText().toString());

        row.findViewById(R.id.ivDelete).performClick();
        // The delete button only asks for confirmation; the file goes once the positive button is
        // pressed.
        assertTrue(renamed.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        assertFalse(renamed.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Presses Record, plays two pads, and presses Record again after 3.2 s. */
    private static void record(Activity activity) throws InterruptedException {
        record(activity, 3200);
    }

    /**
     * Each pad is held for 200 ms, and the remaining millis − 400 ms are run before the stop
     * press. For 3200 this gives 2800 ms, so the whole record spans about 3.2 s of looper time.
     */
    private static void record(Activity activity, long millis) throws InterruptedException {
        activity.findViewById(R.id.button_record).performClick();
        touch(activity.findViewById(R.id.llButton0), MotionEvent.ACTION_DOWN);
        AppHost.runFor(200);
        touch(activity.findViewById(R.id.llButton0), MotionEvent.ACTION_UP);
        touch(activity.findViewById(R.id.llButton1), MotionEvent.ACTION_DOWN);
        AppHost.runFor(200);
        touch(activity.findViewById(R.id.llButton1), MotionEvent.ACTION_UP);
        AppHost.runFor(millis - 400);
        activity.findViewById(R.id.button_record).performClick();
    }

    private static void waitWhileEncoding(Activity activity) throws InterruptedException {
        // At most 300 rounds of a 100 ms sleep plus 20 ms of looper time. The loop stops as soon
        // as the wait panel is hidden.
        for (int i = 0; i < 300 && activity.findViewById(R.id.dialog_save_record_wait_panel).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            AppHost.runFor(20);
        }
    }

    /**
     * Sends one touch event at (10, 10) inside the view, with down time and event time both set to
     * now.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Storage as on a device: the public Music and Movies folders lie in the external storage directory that
     * FileProvider's external-path roots use (Robolectric keeps the two apart, and FileProvider keeps the roots
     * it read first), with 4 GB free (Robolectric's StatFs reports none unless told). The media player knows
     * each WAV in the records folder, with the length its header gives.
     */
    private static void prepareStorageAndMedia() {
        // The external storage directory is pointed at the parent of the public folders, so
        // FileProvider's external-path roots contain the Music and Movies folders.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A million free blocks are registered so no low-space warning appears.
        ShadowStatFs.registerStats(PadsActivity.RECORDS_DIRECTORY, 1000000, 1000000, 1000000);
        // For each data source the provider looks for a matching WAV in the records folder and
        // returns its length. For example, 141120 frames at 44100 Hz give 141120 × 1000 / 44100 =
        // 3200 ms. Sources that match no file get null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File file : PadsActivity.RECORDS_DIRECTORY.listFiles()) {
                if (DataSource.toDataSource(file.getAbsolutePath()).equals(source)) {
                    try {
                        WavFile wav = WavFile.openWavFile(file, true, true);
                        int ms = (int) (wav.getNumFrames() * 1000 / wav.getSampleRate());
                        wav.close();
                        return new ShadowMediaPlayer.MediaInfo(ms, 0);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            return null;
        });
    }

    /** A device's H.264 encoder, taking NV12 frames of 1920x1080. */
    private static void installAvcEncoder(ShadowMediaCodec.CodecConfig.Codec codec) {
        // The format is 1920x1080, the size the recorder's frames must have for this encoder.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc)
                        .setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // An NV12 frame is a full-size luma plane plus interleaved chroma at quarter size each:
        // 1920 × 1080 × 3 / 2 = 3110400 bytes, which is used for both input and output buffers.
        int frameBytes = 1920 * 1080 * 3 / 2;
        ShadowMediaCodec.addEncoder("test.avc.encoder", new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, codec));
    }
}
