package com.calrozo.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.calrozo.data.dto.RecordItem;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.ui.R;

import java.io.IOException;

/**
 * Plays one record at a time for the records list. The playing row is highlighted and its bar
 * follows the playback; the row is put back when playback ends or another record starts. Records
 * are matched by file path, because the adapter may swap in new RecordItem objects.
 */
public class RecordsPlayer {

    private static final int PROGRESS_UPDATE_INTERVAL = 100;

    private static MediaPlayer sMediaPlayer;
    private static RecordItem sCurrentItem;
    private static ProgressBar sProgressBar;
    private static View sRow;
    private static Handler sHandler;

    private static Runnable sUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (sMediaPlayer != null) {
                // A recycled row may show another record by now; only the playing one is moved.
                if (isRowShowingCurrentItem()) {
                    sProgressBar.setProgress(sMediaPlayer.getCurrentPosition());
                }
                sHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
            }
        }
    };

    /**
     * Starts the record on the given row. Tapping the record that is playing stops it.
     */
    public static void start(RecordItem item, ProgressBar rowProgress, View row) {
        boolean wasPlaying = isCurrentlyPlaying(item);
        if (wasPlaying) {
            GoogleAnalyticsUtil.trackStopToPlayRecord(row.getContext(), item.fileName);
        }
        stop();
        if (wasPlaying) {
            return;
        }

        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(item.filePath);
            player.prepare();
        } catch (IOException e) {
            MiscUtils.log("Can't play record " + item.filePath + ": " + e.getMessage(), true);
            player.release();
            rowProgress.setVisibility(View.INVISIBLE);
            return;
        }

        sMediaPlayer = player;
        sCurrentItem = item;
        sProgressBar = rowProgress;
        sRow = row;

        row.setBackgroundResource(R.drawable.shape_light);
        rowProgress.setVisibility(View.VISIBLE);
        rowProgress.setMax(player.getDuration());
        rowProgress.setProgress(0);

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.start();

        sHandler = new Handler(Looper.getMainLooper());
        sHandler.postDelayed(sUpdateRunnable, PROGRESS_UPDATE_INTERVAL);

        GoogleAnalyticsUtil.trackStartToPlayRecord(row.getContext(), item.fileName);
    }

    public static boolean isCurrentlyPlaying(RecordItem item) {
        return sCurrentItem != null && sCurrentItem.filePath.equals(item.filePath);
    }

    /**
     * Stops and releases the player and puts the playing row back. Does nothing when idle.
     */
    public static void stop() {
        if (sHandler != null) {
            sHandler.removeCallbacks(sUpdateRunnable);
            sHandler = null;
        }
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
        if (sCurrentItem != null) {
            // A row that was recycled for another record already got its state from the adapter.
            if (isRowShowingCurrentItem()) {
                sRow.setBackgroundResource(R.drawable.bg_list_selector);
                sProgressBar.setProgress(0);
                sProgressBar.setVisibility(View.INVISIBLE);
            }
            sCurrentItem = null;
            sProgressBar = null;
            sRow = null;
        }
    }

    private static boolean isRowShowingCurrentItem() {
        Object tag = sRow.getTag();
        return tag instanceof RecordItem && ((RecordItem) tag).filePath.equals(sCurrentItem.filePath);
    }
}
