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

    private static MediaPlayer mMediaPlayer;
    private static RecordItem mCurrentItem;
    private static ProgressBar mProgressBar;
    private static View mRow;
    private static Handler mHandler;

    private static Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                // A recycled row may show another record by now; only the playing one is moved.
                if (isRowShowingCurrentItem()) {
                    mProgressBar.setProgress(mMediaPlayer.getCurrentPosition());
                }
                mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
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

        mMediaPlayer = player;
        mCurrentItem = item;
        mProgressBar = rowProgress;
        mRow = row;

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

        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(mUpdateRunnable, PROGRESS_UPDATE_INTERVAL);

        GoogleAnalyticsUtil.trackStartToPlayRecord(row.getContext(), item.fileName);
    }

    public static boolean isCurrentlyPlaying(RecordItem item) {
        return mCurrentItem != null && mCurrentItem.filePath.equals(item.filePath);
    }

    /**
     * Stops and releases the player and puts the playing row back. Does nothing when idle.
     */
    public static void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateRunnable);
            mHandler = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mCurrentItem != null) {
            // A row that was recycled for another record already got its state from the adapter.
            if (isRowShowingCurrentItem()) {
                mRow.setBackgroundResource(R.drawable.bg_list_selector);
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            mCurrentItem = null;
            mProgressBar = null;
            mRow = null;
        }
    }

    private static boolean isRowShowingCurrentItem() {
        Object tag = mRow.getTag();
        return tag instanceof RecordItem && ((RecordItem) tag).filePath.equals(mCurrentItem.filePath);
    }
}
