/*
 * Runs the panel shown after a recording: it previews the WAV with a MediaPlayer and a progress
 * bar, lets the user rename it, moves the file into the records directory under the shown name,
 * and shares it as audio or as an MP4 built from the cover image. The constructor only wires
 * views, and setFileParams must run next, on the UI thread, because it binds the file, the
 * Handler, the player and the play button that the other handlers read. Video encoding goes
 * through VideoRecorder, guarded by a one-shot AtomicBoolean shared by the progress callback,
 * cancelEncoding and onBackPressed, and results are handled on the UI thread. dismiss and
 * onDestroy stop the progress loop, release the player and cancel any encoding.
 */
package com.calrozo.ui.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.myutillibrary.imageUtils.ImageProcessingUtils;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.otherUtils.ToastFactory;
import com.calrozo.ui.R;
import com.calrozo.videorecorder.OnProgressListener;
import com.calrozo.videorecorder.VideoRecorder;
import com.yelp.android.webimageview.OnImageSetListener;
import com.yelp.android.webimageview.WebImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SaveShareRecordDialog {

    /**
     * Milliseconds between progress bar refreshes while playing; a 9000 ms record gets about 30
     * refreshes.
     */
    private static final int GUI_UPDATE_INTERVAL = 300;

    protected View mRootView;
    protected Activity mActivity;

    TextView mButtonSave;
    TextView mButtonCancel;
    TextView mFileName;
    /**
     * The record being edited. It starts as the temp file and, after each successful save, points
     * at the renamed file in mRecordsDirectory, so later saves, shares and Cancel all act on the
     * current path.
     */
    File mTempFile;
    String mRecordsDirectory;
    String mVideoDirectory;
    String mPresetName;

    Handler mHandler;
    MediaPlayer mMediaPlayer;
    FrameLayout mPlayButton;
    ImageView mPlayImage;
    View mProgress;

    View mShareYoutubeButton;
    View mShareFacebookButton;
    View mShareInstagramButton;

    protected EnterTextDialog mChangeFileNameDialog;

    private View mWaitPanel;
    /**
     * True only while a conversion is running. It is set before the VideoRecorder is built and
     * cleared by one compareAndSet, made either by the result callback or by cancelEncoding,
     * whichever comes first.
     */
    private final AtomicBoolean mIsVideoRecorderWorking = new AtomicBoolean(false);
    private VideoRecorder mVideoRecorder;

    /**
     * MP4 path for the current record, set when an encode starts. setFileParams, a failed encode
     * and a cancel from Back clear it.
     */
    private String mGeneratedVideoPath = null;

    /**
     * Set when the rename dialog accepts a name; dismiss calls the dismiss listener only when it
     * is true.
     */
    private boolean mFileWasRenamed = false;
    /**
     * True for a record reopened from the records list: Cancel is hidden, Save is relabelled, an
     * unchanged name skips the move, and analytics reports a rename rather than a save.
     */
    private boolean mIsCalledFromRecordsMenu = false;

    private OnAnyEventListener mOnDismissListener;
    Bitmap mCoverImageBitmap;
    private String mShareDescription;
    private String mShareTag;

    private View.OnClickListener mOnClickCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel discards the recording. Because setFileParams has usually moved the file
            // already, this may delete the renamed file in the records directory, not only a temp
            // file.
            if (mTempFile.exists()) {
                mTempFile.delete();
            }

            GoogleAnalyticsUtil.trackRecordCancelledWithPreset(mFileName.getContext(), mPresetName);
            dismiss();
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A finished player is swapped for a freshly prepared one on the same file, which also
            // resets the bar to zero and the icon to play, so the next tap starts from the
            // beginning. If preparing fails, the player stays null and the play button does
            // nothing.
            mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            try {
                initMediaPlayer();
            } catch (IOException e) {
                mMediaPlayer = null;
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener mOnPlayButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap toggles playback. Start begins the refresh loop; pause removes every pending
            // Handler callback, which is what stops that loop.
            if (mMediaPlayer != null) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                    mHandler.postDelayed(mUpdateRunnable, GUI_UPDATE_INTERVAL);
                    mPlayImage.setImageResource(R.drawable.btn_preview_pause);
                } else {
                    mMediaPlayer.pause();
                    mHandler.removeCallbacksAndMessages(null);
                    mPlayImage.setImageResource(R.drawable.video_play_white_button);
                }
            }
        }
    };

    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Progress is the played fraction: at 4500 ms of a 9000 ms record it is 0.5, so the
            // bar spans half the root width. The runnable reposts itself even when paused, so only
            // removing the Handler's callbacks ends it.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                float progress = 0;
                long currentPosition = mMediaPlayer.getCurrentPosition();
                long duration = mMediaPlayer.getDuration();

                progress = (float)currentPosition / (float)duration;

                setProgressIndicatorWidth(progress);
            }
            mHandler.postDelayed(this, GUI_UPDATE_INTERVAL);
        }
    };

    /**
     * Looks up the buttons inside rootView and attaches their listeners. The rename dialog is
     * built from a container found in the activity layout, not in rootView. Nothing can play until
     * setFileParams is called.
     */
    public SaveShareRecordDialog(View rootView, Activity activity) {
        mRootView = rootView;
        mActivity = activity;

        mButtonSave = (TextView) rootView.findViewById(R.id.dialog_save_record_button_done);
        mButtonSave.setOnClickListener(onSaveButtonClick);

        mButtonCancel = (TextView) rootView.findViewById(R.id.dialog_save_record_button_cancel);
        mButtonCancel.setOnClickListener(mOnClickCancelListener);

        mFileName = (TextView) mRootView.findViewById(R.id.dialog_save_record_track_title);

        mShareYoutubeButton = mRootView.findViewById(R.id.dialog_save_record_share_youtube);
        mShareYoutubeButton.setOnClickListener(mShareOnYoutubeListener);
        mShareFacebookButton = mRootView.findViewById(R.id.dialog_save_record_share_facebook);
        mShareFacebookButton.setOnClickListener(mShareOnFacebookListener);
        mShareInstagramButton = mRootView.findViewById(R.id.dialog_save_record_share_instagram);
        mShareInstagramButton.setOnClickListener(mShareOnInstagramListener);

        mWaitPanel = mRootView.findViewById(R.id.dialog_save_record_wait_panel);

        View shareAudioButton = mRootView.findViewById(R.id.dialog_save_record_share_audio);
        shareAudioButton.setOnClickListener(mShareOnAudioListener);

        View dialogContainerChangeFileName = activity.findViewById(R.id.dialog_container_enter_text_generic);
        mChangeFileNameDialog = new EnterTextDialog(
                dialogContainerChangeFileName,
                activity,
                activity.getString(R.string.recordDialog_label_setRecordName),
                activity.getString(R.string.recordDialog_subtitile_sampleName)
        );
    }

    public void show() {
        // Only makes the panel visible; the content comes from setFileParams.
        mRootView.setVisibility(View.VISIBLE);
    }

    public void setOnDismissListener(OnAnyEventListener onAnyEventListener) {
        mOnDismissListener = onAnyEventListener;
    }

    /**
     * Resets per-record state (rename flag, video path, encode flag), sets labels, cover and
     * blurred backdrop, then creates a new Handler and MediaPlayer for tempFile. It ends with a
     * save that does not dismiss, so a valid, free name moves the temp file into recordsDirectory
     * right away.
     */
    public void setFileParams(
            File tempFile,
            String recordsDirectory,
            String videoDirectory,
            String fileName,
            String presetName,
            Bitmap coverImageBitmap,
            String shareDescription,
            String shareTag,
            String coverImageUrl,
            boolean isCalledFromRecordsMenu) {

        mShareDescription = shareDescription;
        mShareTag = shareTag;

        mFileWasRenamed = false;
        mIsCalledFromRecordsMenu = isCalledFromRecordsMenu;

        if (isCalledFromRecordsMenu) {
            mButtonSave.setText(mActivity.getString(R.string.recordDialog_button_saveForOldRecord));
            mButtonCancel.setVisibility(View.GONE);
        } else {
            mButtonSave.setText(mActivity.getString(R.string.genericDialog_button_save));
            mButtonCancel.setVisibility(View.VISIBLE);
        }

        mTempFile = tempFile;
        mRecordsDirectory = recordsDirectory;
        mFileName.setText(fileName);
        mPresetName = presetName;
        mVideoDirectory = videoDirectory;
        mIsVideoRecorderWorking.set(false);
        mGeneratedVideoPath = null;

        mCoverImageBitmap = coverImageBitmap;
        WebImageView coverView = (WebImageView) mRootView.findViewById(R.id.dialog_save_record_cover_image);
        coverView.setImageBitmap(coverImageBitmap);
        setupBlurImage(mRootView.findViewById(R.id.dialog_save_record_blur_image), coverImageBitmap);

        // With a URL, the bitmap shown first is replaced once the download completes, and the
        // downloaded bitmap also becomes the source for later video frames.
        if (coverImageUrl != null) {
            coverView.setImageUrl(coverImageUrl, new OnImageSetListener() {
                @Override
                public void onImageSet(final Bitmap bitmap) {
                    // onDestroy may already have cleared mActivity.
                    final Activity activity = mActivity;
                    if (activity == null) {
                        return;
                    }
                    // Views are touched only on the UI thread, and the second check skips the
                    // update if the activity has been destroyed or is finishing by the time it
                    // runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                mCoverImageBitmap = bitmap;
                                coverView.setImageBitmap(mCoverImageBitmap);
                                setupBlurImage(mRootView.findViewById(R.id.dialog_save_record_blur_image), mCoverImageBitmap);
                            }
                        }
                    });
                }
            });
        }

        mPlayButton = (FrameLayout) mRootView.findViewById(R.id.dialog_save_record_play_button_touch_area);
        mPlayImage = (ImageView) mRootView.findViewById(R.id.dialog_save_record_play_button);
        mPlayButton.setOnClickListener(mOnPlayButtonClickListener);

        mProgress = mRootView.findViewById(R.id.dialog_save_record_progress_indicator);

        View editButton = mRootView.findViewById(R.id.dialog_save_record_edit_title_button);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeFileNameDialog(
                        mOnSaveFileNameClickListener,
                        mOnDontSaveFileNameClickListener,
                        mOnInputProvidedListener,
                        mFileName.getText().toString(),
                        mActivity.getString(R.string.recordDialog_label_setRecordName)
                );
            }
        });

        // The no-argument Handler binds to the calling thread's Looper, which is why setFileParams
        // must run on the UI thread.
        mHandler = new Handler();

        mMediaPlayer = new MediaPlayer();
        try {
            initMediaPlayer();
        } catch (IOException e) {
            mMediaPlayer = null;
            e.printStackTrace();
        }

        // Saving with needDismiss false keeps the panel open while moving the file under the shown
        // name.
        saveOrRenameAudioFile(mActivity, false);

        GoogleAnalyticsUtil.trackRecordDialogShownWithPreset(mFileName.getContext(), presetName);
        GoogleAnalyticsUtil.trackOpenPage(mFileName.getContext(), "Record");
    }

    /**
     * Needs a fresh, unprepared player in mMediaPlayer. prepare is synchronous, so the duration is
     * known on return, which the three-second check in handleShareButtonClick relies on.
     */
    private void initMediaPlayer() throws IOException {
        mMediaPlayer.setDataSource(mTempFile.getAbsolutePath());
        mMediaPlayer.prepare();
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);

        setProgressIndicatorWidth(0);

        mPlayImage.setImageResource(R.drawable.video_play_white_button);
    }

    private void setProgressIndicatorWidth(float progress) {
        // The bar width is a fraction of the root view width; before layout, getWidth returns 0
        // and the bar stays empty.
        int totalWidth = mRootView.getWidth();
        float xCoord = totalWidth * progress;
        mProgress.getLayoutParams().width = (int)xCoord;
        mProgress.invalidate();
        mProgress.requestLayout();
    }

    /**
     * Sets a blurred copy of the cover as the view background; the video path calls the same
     * helper with video dimensions and a watermark.
     */
    private void setupBlurImage(View blurImageView, Bitmap sourceBitmap) {
        blurImageView.setBackgroundDrawable(
                new BitmapDrawable(
                        ImageProcessingUtils.createBlurredBitmapForVideoShare(sourceBitmap, false, 0, 0, null)
                )
        );
    }

    public boolean isVisible() {
        return mRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Clearing mActivity first makes late callbacks (cover download, media scan, encoder result)
     * see null and return. It then stops the progress loop, releases the player, cancels encoding
     * and destroys the rename dialog.
     */
    public void onDestroy() {
        mRootView = null;
        mActivity =  null;
        mFileName = null;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        cancelEncoding();

        if (mChangeFileNameDialog != null) {
            mChangeFileNameDialog.onDestroy();
        }
    }

    /**
     * Hides the panel, ends the progress loop, frees the player and cancels encoding. The dismiss
     * listener fires only when a name was accepted in the rename dialog, and only once, since it
     * is cleared afterwards.
     */
    public void dismiss() {
        mRootView.setVisibility(View.GONE);

        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        cancelEncoding();

        if (mOnDismissListener != null && mFileWasRenamed) {
            mOnDismissListener.onEvent();
            mOnDismissListener = null;
        }
    }

    /**
     * Save closes the panel only when the move succeeds or there is nothing to move; an invalid or
     * taken name shows a toast and leaves it open.
     */
    View.OnClickListener onSaveButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveOrRenameAudioFile(v.getContext(), true);
        }
    };

    /**
     * Moves mTempFile to <records dir>/<shown name>.wav. Stats and closing only happen when
     * needDismiss is true, so the implicit saves from setFileParams and the share buttons are
     * silent on success.
     */
    private void saveOrRenameAudioFile(Context context, boolean needDismiss) {
        String fileName = mFileName.getText().toString();
        // A reopened record whose name is unchanged needs no move: for a file "Song.wav" and a
        // shown name "Song", it only closes when asked.
        if (mTempFile.getName().equals(fileName + ".wav") && mIsCalledFromRecordsMenu) {
            if (needDismiss) {
                SaveShareRecordDialog.this.dismiss();
            }
            return;
        }

        // Names that fail the shared filename check are rejected before any file operation.
        if (!MiscUtils.checkFileNameString(fileName)) {
            ToastFactory.makeText(mActivity, mActivity.getString(R.string.recordDialog_toast_errorSavingFile), Toast.LENGTH_LONG).show();
            return;
        }

        boolean savedSuccessfully = false;
        int duration = 0;
        // For the name "Take 1" the target is "<mRecordsDirectory>/Take 1.wav".
        File newFile = new File(mRecordsDirectory + "/" + fileName + ".wav");
        // When the file no longer exists nothing happens at all: no toast, no state change, and
        // even with needDismiss the panel stays open.
        if (mTempFile.exists()) {
            // A name equal to "CustomRecord" or to another existing record is never renamed to; that
            // case gets the error toast, as does any renameTo that returns false.
            if (!fileName.equals("CustomRecord") && (newFile.equals(mTempFile) || !newFile.exists())
                    && mTempFile.renameTo(newFile)) {
                // The duration in milliseconds comes from the moved file's metadata. If it is
                // missing or not a number, parseInt throws NumberFormatException, the value stays
                // 0, and the save still counts.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(newFile.getAbsolutePath());

                duration = 0;
                try {
                    duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (NumberFormatException ne) {
                    MiscUtils.log("Exception: " + ne.getMessage(), true);
                }
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                savedSuccessfully = true;

                // Stats and the media scan are recorded only for saves that close the panel.
                if (needDismiss) {
                    SaveShareRecordDialog.this.dismiss();
                    registerStats(newFile, context, duration);
                }

            } else {
                ToastFactory.makeText(mActivity, mActivity.getString(R.string.recordDialog_toast_errorSavingFile), Toast.LENGTH_LONG).show();
            }
        }

        if (savedSuccessfully) {
            // mTempFile follows the moved file, so a later rename moves it again and Cancel
            // deletes it there.
            mTempFile = new File(newFile.getAbsolutePath());
        }
    }

    /**
     * Indexes the file in the media scanner, then logs a save with the duration for new recordings
     * or a rename for reopened ones.
     */
    private void registerStats(File newFile, Context context, int duration) {
        registerFileInMediaScanner(newFile, context);
        if (!mIsCalledFromRecordsMenu) {
            MiscUtils.log("Tracked save for file: " + newFile.getName(), true);
            GoogleAnalyticsUtil.trackRecordSavedWithName(mActivity, MiscUtils.getFileNameWithoutExtension(newFile.getAbsolutePath()), duration);
        } else {
            MiscUtils.log("Tracked rename for file: " + newFile.getName(), true);
            GoogleAnalyticsUtil.trackRecordRenamedWithName(mActivity, MiscUtils.getFileNameWithoutExtension(newFile.getAbsolutePath()));
        }
    }

    private void showWaitPanel(String message) {
        // Covers the panel while a video is being encoded.
        mWaitPanel.setVisibility(View.VISIBLE);
    }

    private void hideWaitPanel() {
        mWaitPanel.setVisibility(View.GONE);
    }

    /**
     * Asks the media scanner to index the file. Once the scan is done, it sets the ARTIST column
     * to the app name on the audio MediaStore row whose DATA path matches. Used for both saved
     * WAVs and generated MP4s.
     */
    private void registerFileInMediaScanner(final File newFile, final Context context) {
        MediaScannerConnection.scanFile(context,
                new String[]{newFile.toString()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        MiscUtils.log("MediaScannerConnection Scanned " + path + ":", false);
                        MiscUtils.log("MediaScannerConnection -> uri = " + uri, false);
                        // onScanCompleted runs off the UI thread, and AsyncQueryHandler must be
                        // created on a thread with a Looper, so the update is started from the UI
                        // thread. onDestroy may already have cleared mActivity.
                        final Activity activity = mActivity;
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity != null) {
                                    class Async extends AsyncQueryHandler {
                                        public Async(ContentResolver res) {
                                            super(res);
                                        }

                                        @Override
                                        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                                            super.onQueryComplete(token, cookie, cursor);
                                        }
                                    }
                                    // startUpdate runs the update on a worker thread and only
                                    // reports back through the handler's callbacks, and the code
                                    // does not observe that result.
                                    AsyncQueryHandler handler = new Async(mActivity.getContentResolver());

                                    //   Define the new artist value
                                    ContentValues values = new ContentValues();
                                    String artistName = mActivity.getString(R.string.pref_app_name);
                                    values.put(MediaStore.Audio.AudioColumns.ARTIST, artistName);

                                    // Apply the update
                                    handler.startUpdate(1, null,
                                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                            values,
                                            MediaStore.Audio.AudioColumns.DATA + "=?",
                                            new String[]{newFile.toString()});
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Static, so it can be called without a dialog. It builds the share text from a string
     * resource formatted with the app name and record name, then sends ACTION_SEND with the file
     * as an audio/wav stream.
     */
    public static void shareAudioRecord(String outputPath, Activity activity) {
        File outputFile = new File(outputPath);
        String fileName = outputFile.getName();

        //truncate the 4-character extension
        int lastIndex = fileName.length() - 4;
        // For "Take 1.wav", the name becomes "Take 1".
        fileName = fileName.substring(0, lastIndex);

        String textBody = activity.getString(R.string.share_text_body,
                activity.getString(R.string.pref_app_name),
                fileName);

        // The resource uses placeholder tokens: _br_ becomes a line break, and _ls_ and _le_ wrap
        // a link. Html.fromHtml turns the result into styled text for EXTRA_TEXT.
        textBody =
                textBody.
                        replaceAll("_br_", "<br>").
                        replaceAll("_ls_", "<a href=\"www.sample-app.example\">").
                        replaceAll("_le_", "</a>");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The grant lets the receiving app read the content URI that getUriFromFile returns on API
        // 24 and above.
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.share_text_title));
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(textBody));
        sendIntent.putExtra(Intent.EXTRA_STREAM, getUriFromFile(activity, outputFile));
        sendIntent.setType("audio/wav");

        GoogleAnalyticsUtil.trackShareRecord(activity, fileName);

        // No chooser is used, so the system picks the handler. When none exists, only a toast
        // appears.
        try {
            activity.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            MiscUtils.log("Can't share record. Exception: " + e.getMessage(), true);
            ToastFactory.makeText(activity, activity.getString(R.string.recordDialog_toast_shareNoEmailClients), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each video share first saves without closing, so the file is under the shown name, then
     * checks its length and encodes or reuses the MP4.
     */
    private View.OnClickListener mShareOnYoutubeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTempFile.exists()) {
                saveOrRenameAudioFile(mActivity, false);
                // The first argument is a substring matched against installed package names; the
                // second is the label used in toasts and analytics.
                handleShareButtonClick("youtube", "Youtube");
            }
        }
    };

    private View.OnClickListener mShareOnFacebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTempFile.exists()) {
                saveOrRenameAudioFile(mActivity, false);
                handleShareButtonClick("facebook", "Facebook");
            }
        }
    };

    private View.OnClickListener mShareOnInstagramListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTempFile.exists()) {
                saveOrRenameAudioFile(mActivity, false);
                handleShareButtonClick("instagram", "Instagram");
            }
        }
    };

    private View.OnClickListener mShareOnAudioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTempFile.exists()) {
                saveOrRenameAudioFile(mActivity, false);
                // mTempFile is read after the save, so the shared path is the renamed one.
                SaveShareRecordDialog.shareAudioRecord(mTempFile.getAbsolutePath(), mActivity);
            }
        }
    };

    private void handleShareButtonClick(String packageName, String shareChannel) {
        // Video sharing needs at least 3000 ms of audio; shorter records only get the toast. A record
        // the player could not prepare has no known length and is encoded all the same.
        if (mMediaPlayer != null && mMediaPlayer.getDuration() < 3000) {
            ToastFactory.makeText(mActivity, mActivity.getString(R.string.recordDialog_toast_errorRecordTooShort), Toast.LENGTH_LONG).show();
            return;
        }

        // A video made once is reused for every share channel until setFileParams or a cancelled or
        // failed encoding clears the path.
        if (mGeneratedVideoPath != null) {
            launchShareIntent(packageName, shareChannel, mGeneratedVideoPath);
        } else {
            if (VideoRecorder.isVideoRecorderAvailable()) {
                // Collisions get a counter: if "Take.mp4" exists it tries "Take 1.mp4", then "Take
                // 2.mp4", and so on, stopping at the first free name.
                File videoFile = new File(mVideoDirectory + "/" + mFileName.getText() + ".mp4");
                int i = 1;
                while (videoFile.exists()) {
                    videoFile = new File(mVideoDirectory + "/" + mFileName.getText() + " " + i++ + ".mp4");
                }
                mGeneratedVideoPath = videoFile.getAbsolutePath();
                showWaitPanel(mActivity.getString(R.string.recordDialog_label_preparingPleaseWait));

                // The flag is raised before the recorder exists, so a result arriving at any time
                // after construction can claim it.
                mIsVideoRecorderWorking.set(true);

                Bitmap watermark = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.video_share_label);
                final String finalVideoFileName = videoFile.getName();
                // A back press may clear mGeneratedVideoPath just after the result has won.
                final String finalVideoPath = mGeneratedVideoPath;

                // Constructing the recorder is the only call here that starts the conversion of
                // the WAV plus one still frame (the blurred cover with the watermark, at
                // VIDEO_WIDTH by VIDEO_HEIGHT) into the chosen MP4 path.
                mVideoRecorder = new VideoRecorder(
                        mActivity,
                        ImageProcessingUtils.createBlurredBitmapForVideoShare(mCoverImageBitmap, true, VideoRecorder.VIDEO_WIDTH, VideoRecorder.VIDEO_HEIGHT, watermark),
                        mTempFile.getAbsolutePath(),
                        new OnProgressListener() {
                            @Override
                            public void onProgressUpdated(float progress, final boolean success) {
                                // The flag is a one-shot guard: only the first result is handled,
                                // and once cancelEncoding has cleared it, a late callback is
                                // ignored. Test and clear are one step, as in cancelEncoding, so
                                // a result and a cancel never both go ahead.
                                final Activity activity = mActivity;
                                if (activity != null && mIsVideoRecorderWorking.compareAndSet(true, false)) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On success the MP4 is indexed, shared through the
                                            // requested channel using the captured path, logged,
                                            // and the recorder is cleaned up; cleanup runs only on
                                            // this branch.
                                            if (mActivity != null && !mActivity.isFinishing()) {
                                                hideWaitPanel();
                                                if (!success) {
                                                    // The next share click encodes again into a fresh name.
                                                    mGeneratedVideoPath = null;
                                                    ToastFactory.makeText(
                                                            mActivity,
                                                            mActivity.getString(
                                                                    R.string.recordDialog_toast_errorConvertingVideo,
                                                                    mVideoRecorder.getErrorMessages()),
                                                            Toast.LENGTH_LONG
                                                    ).show();

                                                    MiscUtils.log("Error converting video " + mVideoRecorder.getErrorMessages(), true);

                                                    GoogleAnalyticsUtil.trackFailedToGenerateVideoForRecord(
                                                            mActivity,
                                                            mVideoRecorder.getErrorMessages());
                                                } else {
                                                    registerFileInMediaScanner(new File(finalVideoPath), mActivity);
                                                    launchShareIntent(packageName, shareChannel, finalVideoPath);

                                                    GoogleAnalyticsUtil.trackVideoGeneratedSuccessfullyForRecord(mActivity, finalVideoFileName);

                                                    mVideoRecorder.cleanup();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        },
                        mGeneratedVideoPath
                );

                // Analytics records the start with the file name only; the outcome is logged in
                // the callback.
                GoogleAnalyticsUtil.trackStartToGenerateVideoForRecord(mActivity, finalVideoFileName);

            } else {
                ToastFactory.makeText(mActivity, mActivity.getString(R.string.recordDialog_toast_errorVersionTooOld), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Back is handled in priority order: an open rename dialog closes first; with no encode
     * running and the panel visible, Back acts as Save and closes; with no encode and the panel
     * hidden, it returns false so the activity handles it; during an encode it cancels that encode
     * and keeps the panel open.
     */
    public boolean onBackPressed() {
        boolean consumed = true;
        if (mChangeFileNameDialog.isVisible()) {
            mChangeFileNameDialog.dismiss();
        } else if (!mIsVideoRecorderWorking.get() && mRootView.getVisibility() == View.VISIBLE) {
            saveOrRenameAudioFile(mActivity, true);
        } else if (!mIsVideoRecorderWorking.get()) {
            consumed = false;
        } else {
            // Cancelling before the path is cleared lets the analytics event name the abandoned
            // file, and the next share click starts a new encode.
            cancelEncoding();

            GoogleAnalyticsUtil.trackCancelToGenerateVideo(
                    mActivity,
                    new File(mGeneratedVideoPath).getName());

            mGeneratedVideoPath = null;
        }

        return consumed;
    }

    /**
     * A no-op when nothing is running, so dismiss and onDestroy can always call it. Only one of
     * this and the result callback wins the compareAndSet, so a cancelled encode never also
     * shares.
     */
    private void cancelEncoding() {
        if (mIsVideoRecorderWorking.compareAndSet(true, false)) {
            mVideoRecorder.cancelConversion();
            hideWaitPanel();
        }
    }

    /**
     * Finds the activities that accept a video/mp4 SEND, keeps those whose package name contains
     * the given substring, and wraps each with its label and icon. No match shows a not-installed
     * toast, opens a generic chooser and logs the channel as "unknown"; one match launches
     * directly; several open a chooser that lists them first.
     */
    private void launchShareIntent(String packageName, String shareChannel, String videoPath) {
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, getUriFromFile(mActivity, new File(videoPath)));

        final PackageManager pm = mActivity.getPackageManager();
        final List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

        String currentPackageName;
        String currentClassName;

        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        Intent currentIntent = null;
        for (int i = 0; i < resInfo.size(); i++) {

            // Extract the label and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);

            // contains is a substring test, so "facebook" can match more than one installed app
            // and lead to the chooser branch.
            if (ri.activityInfo.packageName.contains(packageName)) {

                Intent intent = new Intent();
                currentPackageName = ri.activityInfo.packageName;
                currentClassName = ri.activityInfo.name;
                intent.setComponent(new ComponentName(currentPackageName, currentClassName));

                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_SUBJECT, mShareDescription);
                intent.putExtra(Intent.EXTRA_TEXT, mShareTag);
                intent.putExtra(Intent.EXTRA_STREAM, getUriFromFile(mActivity, new File(videoPath)));

                // Holds the last match; it is used only when exactly one matched.
                currentIntent = intent;
                intentList.add(new LabeledIntent(intent, currentPackageName, ri.loadLabel(pm), ri.icon));
            }
        }

        boolean appInstalled = true;

        if (intentList.size() == 0) {
            ToastFactory.makeText(mActivity, shareChannel + " " +
                    mActivity.getString(R.string.recordDialog_toast_shareErrorNotInstalled),
                    Toast.LENGTH_LONG).show();
            appInstalled = false;
            // In this branch two toasts are shown: the not-installed one here and the unknown-app
            // one below.
            mActivity.startActivity(Intent.createChooser(shareIntent, "Share Your Video"));
            shareChannel = "unknown";
        } else if (intentList.size() == 1) {
            mActivity.startActivity(currentIntent);
        } else {
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

            // Now set up the chooser and send off the intent
            Intent openInChooser = Intent.createChooser(shareIntent, "Share Your Video");
            // EXTRA_INITIAL_INTENTS puts the matching apps at the front of the chooser.
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            mActivity.startActivity(openInChooser);
        }

        if (!appInstalled) {
            ToastFactory.makeText(mActivity, mActivity.getString(R.string.recordDialog_toast_shareUnknownApp), Toast.LENGTH_LONG).show();
        } else {
            ToastFactory.makeText(mActivity,
                    mActivity.getString(R.string.recordDialog_toast_shareKnownApp, shareChannel),
                    Toast.LENGTH_LONG).show();
        }

        // The logged channel is "unknown" when no matching app was found.
        GoogleAnalyticsUtil.trackShareRecordVideo(
                mActivity,
                new File(videoPath).getName(),
                shareChannel
        );
    }

    /**
     * Rejects names that fail the same filename check used when saving, showing the save error
     * toast.
     */
    private OnInputProvidedListener mOnInputProvidedListener = new OnInputProvidedListener() {
        @Override
        public boolean onInputIsReadyToValidate(String inputString) {
            boolean inputIsValid = true;

            if (!MiscUtils.checkFileNameString(inputString)) {
                ToastFactory.makeText(mRootView.getContext(), mRootView.getContext().getString(R.string.recordDialog_toast_errorSavingFile), Toast.LENGTH_LONG).show();
                inputIsValid = false;
            }

            return inputIsValid;
        }
    };

    /**
     * Accepting only changes the displayed name and the rename flag; the file is moved at the next
     * save, share or Back.
     */
    private OnBooleanClickListener mOnSaveFileNameClickListener = new OnBooleanClickListener() {
        @Override
        public boolean onClick(Object... params) {
            String fileName = params[0].toString();
            mFileName.setText(fileName);
            mFileWasRenamed = true;
            return true;
        }
    };

    /**
     * Declining leaves the name and the rename flag unchanged.
     */
    private OnBooleanClickListener mOnDontSaveFileNameClickListener = new OnBooleanClickListener() {
        @Override
        public boolean onClick(Object... params) {
            return true;
        }
    };

    /**
     * Prefills the editor, attaches the listeners and title, and shows the dialog; validation and
     * acceptance happen in the listeners passed in.
     */
    public void showChangeFileNameDialog(
            OnBooleanClickListener saveListener, OnBooleanClickListener dontSaveListener,
            OnInputProvidedListener inputProvidedListener, String defaultInputString,
            String title) {

        mChangeFileNameDialog.setEditorText(defaultInputString);
        mChangeFileNameDialog.setDialogParams(
                saveListener,
                dontSaveListener,
                inputProvidedListener,
                title);
        mChangeFileNameDialog.show();
    }

    /**
     * After a successful save, this is the renamed path in the records directory.
     */
    public String getTempFilePath() {
        return mTempFile.getAbsolutePath();
    }

    /**
     * Below API 24 (N) it builds a file URI from the absolute path; from N on it asks FileProvider
     * for a content URI under the authority "<app package>.fileprovider", which needs a matching
     * provider declaration in the manifest.
     */
    private static Uri getUriFromFile(Context context, File file) {
        final int sdk = android.os.Build.VERSION.SDK_INT;
        final Uri fileUri;
        if(sdk < android.os.Build.VERSION_CODES.N) {
            fileUri = Uri.parse("file:///" + file.getAbsolutePath());
        } else {
            fileUri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".fileprovider",
                    file);
        }

        return fileUri;
    }
}
