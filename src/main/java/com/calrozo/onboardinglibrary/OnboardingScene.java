/*
 * Builds one onboarding page, in one of four forms: image, YouTube thumbnail, sign-in or local
 * video. Every constructor goes through init. init inflates the generic layout when a description
 * is given, and the sign-in layout when it is null. Video scenes share one VideoView that
 * prepareToShowVideoView moves into this scene's container and starts; startVideo and the prepared
 * callback each hide the preview image, whichever comes last. resetVideoScene silences and pauses
 * playback and shows the preview again. The mute choice lives in a static field, so it carries
 * across all scenes; non-video scenes ignore every video call through mIsVideoScene.
 */
package com.calrozo.onboardinglibrary;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.myutillibrary.otherUtils.YoutubeUtils;
import com.yelp.android.webimageview.WebImageView;

public class OnboardingScene {

	private FrameLayout mRootView;
	private TextView mTitleText;
	private TextView mDescriptionText;
	private ImageView mYoutubePlayButton;
	private ImageView mVideoImageView;
	private TextView mSoundTextView;
	private LinearLayout mTapToEnableSound;
	private ImageView mSoundIconView;
	private FrameLayout mVideoViewContainer;
	private String mVideoPath;
	private WebImageView mImageView;
	private VideoView mVideoView;
	/**
	 * Static, so muting on one video scene also applies to the next video scene shown.
	 */
	private static boolean mIsMediaPlayerMuted = false;
	/**
	 * The player handed over in onPrepared. It is null before preparation and after
	 * resetVideoScene, and volume changes skip it while it is null.
	 */
	private MediaPlayer mVideoMediaPlayer;
	/**
	 * The preview image is hidden only once both this flag and mIsVideoStarted are true.
	 */
	private boolean mIsVideoPrepared = false;
	private boolean mIsVideoStarted = false;
	private boolean mIsVideoScene = false;

	/**
	 * The YouTube variant shows the thumbnail with a play-button overlay. The button is made
	 * non-clickable and the click handler sits on the image, which asks YoutubeUtils to play the
	 * given video id.
	 */
	public OnboardingScene(final Activity activity, String title, String description, final String youtubeVideoId, final String appApiKey, final String errorMessage, int imageResourceId, ImageView.ScaleType imageScaleType) {
		mIsVideoScene = false;
		init(activity, title, description);
		mImageView.setImageResource(imageResourceId);
		mImageView.setVisibility(View.VISIBLE);
		if(imageScaleType != null) {
			mImageView.setScaleType(imageScaleType);
		}
		mYoutubePlayButton.setVisibility(View.VISIBLE);
		mYoutubePlayButton.setClickable(false);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YoutubeUtils.tryPlayYoutubeVideo(activity, youtubeVideoId, appApiKey, errorMessage);
			}
		});
	}

	/**
	 * Passing a null description makes init inflate the sign-in layout with no description text.
	 * The listener is captured here and called on click, so it must be non-null by the time the
	 * button is tapped.
	 */
	public OnboardingScene(Context context, String title, int imageResourceId, final View.OnClickListener onSignInButtonClickListener) {
		mIsVideoScene = false;
		init(context, title, null);
		mImageView.setImageResource(imageResourceId);
		mImageView.setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.onboarding_sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSignInButtonClickListener.onClick(v);
			}
		});
	}

	public OnboardingScene(Context context, String title, String description, int imageResourceId, ImageView.ScaleType imageScaleType) {
		mIsVideoScene = false;
		init(context, title, description);
		mImageView.setImageResource(imageResourceId);
		mImageView.setVisibility(View.VISIBLE);
		if(imageScaleType != null) {
			mImageView.setScaleType(imageScaleType);
		}
	}

	/**
	 * Only stores the shared VideoView and does not attach it; prepareToShowVideoView does that
	 * later. The preview image stays visible until the video is both prepared and started.
	 */
	public OnboardingScene(Context context, String title, String description, String videoPath, int imageResourceId, VideoView videoView, boolean allowSoundOff) {
		mVideoView = videoView;
		mIsVideoScene = true;
		init(context, title, description);
		mVideoViewContainer = (FrameLayout) mRootView.findViewById(R.id.video_view_container);
		mVideoPath = videoPath;
		mVideoImageView = (ImageView) mRootView.findViewById(R.id.onboarding_video_image_view);
		mVideoImageView.setImageResource(imageResourceId);
		mTapToEnableSound = (LinearLayout)mRootView.findViewById(R.id.tap_to_enable_sound);
		mSoundTextView = (TextView)mTapToEnableSound.findViewById(R.id.tap_to_enable_sound_text_view);
		mSoundIconView = (ImageView)mTapToEnableSound.findViewById(R.id.icon_sound);

		// allowSoundOff only controls whether the sound toggle is visible; the toggle's click
		// listener is attached later either way.
		if (allowSoundOff) {
			mTapToEnableSound.setVisibility(View.VISIBLE);
		} else {
			mTapToEnableSound.setVisibility(View.GONE);
		}

		mVideoImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * When description is null, mDescriptionText stays null and the sign-in layout is used.
	 */
	private void init(Context context, String title, String description) {
		if(description != null) {
			mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.onboarding_generic_layout, null);
		} else {
			mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.onboarding_sign_in_layout, null);
		}
		mTitleText = (TextView) mRootView.findViewById(R.id.onboarding_title_text);
		if(description != null) {
			mDescriptionText = (TextView) mRootView.findViewById(R.id.onboarding_description);
			mDescriptionText.setText(description);
		}
		mTitleText.setText(title);
		mImageView = (WebImageView) mRootView.findViewById(R.id.onboarding_image_view);
		mYoutubePlayButton = (ImageView) mRootView.findViewById(R.id.onboarding_youtube_video_play_button);
		// The root consumes every touch that reaches it; see mOnContainerTouchListener.
		mRootView.setOnTouchListener(mOnContainerTouchListener);
	}

	/**
	 * With rememberState true, the user's choice is stored and the label and icon are updated.
	 * With false, as used by resetVideoScene, only the player is silenced and the stored
	 * preference is left as it was.
	 */
	private void muteVideoPlayer(boolean rememberState) {
		if(mIsVideoScene) {
			if(rememberState) {
				mIsMediaPlayerMuted = true;
				mSoundTextView.setText(mRootView.getContext().getString(R.string.onboarding_button_enableSound));
				mSoundIconView.setImageResource(R.drawable.icon_volume_disabled);
			}

			if(mVideoMediaPlayer != null) {
				try {
					mVideoMediaPlayer.setVolume(0, 0);
				} catch (IllegalStateException e) {
					// the player may already be in an invalid state; ignore
				}
			}
		}
	}

	/**
	 * Always records the unmuted state and updates the label, even if no player is prepared yet.
	 */
	private void unMuteVideoPlayer() {
		if(mIsVideoScene) {
			mIsMediaPlayerMuted = false;
			mSoundTextView.setText(mRootView.getContext().getString(R.string.onboarding_button_disableSound));
			mSoundIconView.setImageResource(R.drawable.icon_volume_enabled);
			if(mVideoMediaPlayer != null) {
				mVideoMediaPlayer.setVolume(1, 1);
			}
		}
	}

	/**
	 * Mutes without changing the stored choice, restores the preview and pauses the shared view.
	 * It then drops the player reference, so volume changes do nothing until the next onPrepared.
	 */
	public void resetVideoScene() {
		if(mIsVideoScene) {
			muteVideoPlayer(false);
			showVideoPreviewImage();
			mVideoView.pause();
			mVideoMediaPlayer = null;
		}
	}

	public FrameLayout getRootView() {
		return mRootView;
	}

	public boolean isVideoScene() {
		return mIsVideoScene;
	}

	/**
	 * If the video is not prepared yet, this only sets the flag; onPrepared hides the preview
	 * later.
	 */
	public void startVideo() {
		if(mIsVideoScene) {
			if(mIsVideoPrepared) {
				mVideoImageView.setVisibility(View.GONE);
			}
			mIsVideoStarted = true;
		}
	}

	public void showVideoPreviewImage() {
		if(mIsVideoScene) {
			mVideoImageView.setVisibility(View.VISIBLE);
			// Detaching the toggle makes taps on it do nothing while the preview shows;
			// prepareToShowVideoView attaches it again.
			mTapToEnableSound.setOnClickListener(null);
		}
	}

	/**
	 * Flips the static mute state and logs the new state, where true means sound enabled.
	 */
	private View.OnClickListener mOnTapToEnableClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mIsMediaPlayerMuted) {
				unMuteVideoPlayer();
				GoogleAnalyticsUtil.trackOnboardingSoundChanged(v.getContext(), true);
			} else {
				muteVideoPlayer(true);
				GoogleAnalyticsUtil.trackOnboardingSoundChanged(v.getContext(), false);
			}
		}
	};

	/**
	 * Resets both flags and shows the preview so a replayed scene starts from the thumbnail.
	 */
	public void prepareToShowVideoView() {
		if(mIsVideoScene) {
			mIsVideoStarted = false;
			mIsVideoPrepared = false;
			mVideoImageView.setVisibility(View.VISIBLE);
			// A view can have only one parent, so the shared VideoView is taken out of its
			// previous container by clearing that container's children. The cast assumes the
			// parent is a FrameLayout.
			if (mVideoView.getParent() != null) {
				((FrameLayout)mVideoView.getParent()).removeAllViews();
			}
			mVideoViewContainer.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mVideoView.setVideoURI(Uri.parse(mVideoPath));
			// Seeking to 0 and starting again on completion makes the video loop.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mVideoView.seekTo(0);
					mVideoView.start();
				}
			});
			mVideoView.start();
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Keeps the player for later volume changes and reapplies the remembered mute
					// state, which also refreshes the label and icon.
					mVideoMediaPlayer = mp;
					if(mIsMediaPlayerMuted) {
						muteVideoPlayer(true);
					} else {
						unMuteVideoPlayer();
					}
					// If startVideo already ran, the preview is hidden here, because startVideo
					// skipped that step while the video was unprepared.
					if (mIsVideoStarted) {
						mVideoImageView.setVisibility(View.GONE);
					}
					mVideoView.setVisibility(View.VISIBLE);
					mIsVideoPrepared = true;
				}
			});

			mTapToEnableSound.setOnClickListener(mOnTapToEnableClickListener);
		}
	}

	/**
	 * Returning true consumes any touch that reaches the scene root, so it does not pass to views
	 * behind the scene.
	 */
	private View.OnTouchListener mOnContainerTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
}
