/*
 * Hosts the whole onboarding flow. It inflates a container holding a cover ViewFlipper, the scene
 * flipper, the dot indicator, Next and Skip buttons and a hidden toolbar. Scenes are added through
 * the create methods, and each one increments the count and rebuilds the dots. Scene switches
 * reported by the flipper move the selected dot and, if allowed, log the screen name. Finishing,
 * skipping or tapping sign-in all lead to transitToApplication, which animates the cover flipper
 * to child 1 and then notifies the completion listener. setOnSignInButtonClickListener must be
 * called before createSignInScene, and startOnboarding sets whether analytics logging happens.
 */
package com.calrozo.onboardinglibrary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;

public class OnboardingView extends FrameLayout {

    private ViewFlipper mCoverViewFlipper;
    private OnboardingViewFlipper mViewFlipper;
    private CirclesView mCirclesView;
    FrameLayout mRootView;
    private TextView mButtonNext;
    private TextView mButtonSkip;
    private View.OnClickListener mOnSignInButtonClickListener;

    private OnOnboardingCompletedListener mOnOnboardingCompletedListener;

    /**
     * The number of scenes added so far, which is also the number of dots.
     */
    private int mScenesCount = 0;

    /**
     * Set by transitToApplication and never cleared in this class. Once it is true, Next and Skip
     * do nothing.
     */
    private boolean mIsOnboardingDone = false;
    /**
     * Defaults to true, so logging happens unless startOnboarding turns it off.
     */
    private boolean mAllowLogScreenNamesToAnalytics = true;

    private Toolbar mToolbar;
    private View mToolbarTopMargin;

    /**
     * Created lazily on the first video scene and then shared by every video scene.
     */
    private VideoView mVideoView;

    public OnboardingView(Context context) {
        super(context);
        initLayout(context);
    }

    public OnboardingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public OnboardingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    @TargetApi(21)
     public OnboardingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    /**
     * Wraps the caller's handler so the onboarding finishes right after it runs. createSignInScene
     * reads this field when it is called, so this setter must run first.
     */
    public void setOnSignInButtonClickListener(final View.OnClickListener onSignInButtonClickListener) {

        mOnSignInButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignInButtonClickListener.onClick(v);
                transitToApplication();
            }
        };

    }

    private void initLayout(Context context) {
        // Inflated with no parent and then added; addView without params gives FrameLayout's
        // default MATCH_PARENT in both directions.
        mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.onboarding_container_view, null);
        addView(mRootView);
        mCoverViewFlipper = (ViewFlipper) mRootView.findViewById(R.id.onboarding_cover_view_flipper);
        mViewFlipper = (OnboardingViewFlipper) mRootView.findViewById(R.id.view_flipper);
        mViewFlipper.setOnSwitchSceneListener(new OnSwitchSceneListener() {
            @Override
            public void onSwitchScene(int sceneNumber) {
                // The ONBOARDING_COMPLETED value ends the flow instead of selecting a dot.
                if (sceneNumber == OnboardingViewFlipper.ONBOARDING_COMPLETED) {
                    transitToApplication();
                } else {
                    if (mAllowLogScreenNamesToAnalytics) {
                        GoogleAnalyticsUtil.trackOpenPage(getContext(), OnboardingViewFlipper.getScreenName(sceneNumber));
                    }
                    // sceneNumber is used as a dot index, so it must be below mScenesCount.
                    mCirclesView.selectCircle(sceneNumber);
                }
            }
        });
        mCirclesView = (CirclesView) mRootView.findViewById(R.id.circles_view);
        mButtonNext = (TextView) mRootView.findViewById(R.id.button_next);
        mButtonNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsOnboardingDone) {
                    if (mAllowLogScreenNamesToAnalytics) {
                        GoogleAnalyticsUtil.trackOnboardingShowNextScreen(getContext(), mViewFlipper.getCurrentScreenName());
                    }
                    mViewFlipper.switchToNextScreen(true);
                }
            }
        });
        mButtonSkip = (TextView) mRootView.findViewById(R.id.button_skip);
        mButtonSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsOnboardingDone) {
                    if (mAllowLogScreenNamesToAnalytics) {
                        GoogleAnalyticsUtil.trackOnboardingSkipScreen(getContext(), mViewFlipper.getCurrentScreenName());
                    }
                    transitToApplication();
                }
            }
        });
        // INVISIBLE keeps the button's layout space, unlike GONE; nothing in this class makes it
        // visible again.
        mButtonSkip.setVisibility(View.INVISIBLE);

        mToolbar = (Toolbar) mRootView.findViewById(R.id.onboarding_toolbar);
        mToolbar.setVisibility(GONE);
        mToolbarTopMargin = findViewById(R.id.onboarding_toolbar_top_margin);
        mToolbarTopMargin.setVisibility(GONE);
    }

    /**
     * Logs screen 0 directly and passes the flag on to the flipper for later screens.
     */
    public void startOnboarding(boolean allowTrackNamesToAnalytics) {
        mAllowLogScreenNamesToAnalytics = allowTrackNamesToAnalytics;
        if (mAllowLogScreenNamesToAnalytics) {
            GoogleAnalyticsUtil.trackOpenPage(getContext(), OnboardingViewFlipper.getScreenName(0));
        }
        mViewFlipper.setAllowLogScreenNamesToAnalytics(allowTrackNamesToAnalytics);
    }

    public void createImageScene(Context context, String title, String description, int imageResourceId, ImageView.ScaleType imageScaleType) {
        // Each create call rebuilds every dot for the new count and resets the selection to the
        // first dot. For example, a third scene gives initLayout a count of 3, so dots 0 to 2 are
        // shown with dot 0 selected.
        mScenesCount++;
        mCirclesView.initLayout(context, mScenesCount);
        mCirclesView.selectCircle(0);
        OnboardingScene onboardingScene = new OnboardingScene(context, title, description, imageResourceId, imageScaleType);
        mViewFlipper.addScene(onboardingScene);
    }

    public void createYoutubeScene(Activity activity, String title, String description, String youtubeVideoId, String appApiKey, String errorMessage, int imageResourceId, ImageView.ScaleType imageScaleType) {
        mScenesCount++;
        mCirclesView.initLayout(activity, mScenesCount);
        mCirclesView.selectCircle(0);
        OnboardingScene onboardingScene = new OnboardingScene(activity, title, description, youtubeVideoId, appApiKey, errorMessage, imageResourceId, imageScaleType);
        mViewFlipper.addScene(onboardingScene);
    }

    public void createVideoScene(Context context, String title, String description, String videoPath, int thumbnailImageResourceId) {
        // This overload defaults allowSoundOff to true, so the sound toggle is shown.
        createVideoScene(context, title, description, videoPath, thumbnailImageResourceId, true);
    }

    public void createVideoScene(Context context, String title, String description, String videoPath, int thumbnailImageResourceId, boolean allowSoundOff) {
        mScenesCount++;
        mCirclesView.initLayout(context, mScenesCount);
        mCirclesView.selectCircle(0);
        if(mVideoView == null) {
            mVideoView = new VideoView(context);
        }
        OnboardingScene onboardingScene = new OnboardingScene(context, title, description, videoPath, thumbnailImageResourceId, mVideoView, allowSoundOff);
        mViewFlipper.addScene(onboardingScene);
    }

    public void createSignInScene(Context context, String title, int imageResourceId) {
        mScenesCount++;
        mCirclesView.initLayout(context, mScenesCount);
        mCirclesView.selectCircle(0);
        // Passes the listener as it is at this moment; setting it later does not reach this scene.
        OnboardingScene onboardingScene = new OnboardingScene(context, title, imageResourceId, mOnSignInButtonClickListener);
        mViewFlipper.addScene(onboardingScene);
    }

    public void setOnOnboardingCompletedListener(OnOnboardingCompletedListener onOnboardingCompletedListener) {
        mOnOnboardingCompletedListener = onOnboardingCompletedListener;
    }

    /**
     * Resets every scene first so that video stops and previews return, then shows cover child 1.
     * The completion listener is notified once, when the incoming animation ends.
     */
    public void transitToApplication() {
        // Setting this first stops Next and Skip from acting while the exit animation runs.
        mIsOnboardingDone = true;
        mViewFlipper.resetAllScenes();
        int animIn, animOut;
        animIn = R.anim.go_to_next_scene_in;
        animOut = R.anim.go_to_next_scene_out;
        // The animations are loaded fresh on every call, and the listener is attached to both of
        // them; onAnimationEnd then filters for the incoming one.
        Animation in = AnimationUtils.loadAnimation(getContext(), animIn);
        Animation out = AnimationUtils.loadAnimation(getContext(), animOut);
        mCoverViewFlipper.setInAnimation(in);
        mCoverViewFlipper.setOutAnimation(out);
        mCoverViewFlipper.setDisplayedChild(1);
        ScenesAnimationListener scenesAnimationListener = new ScenesAnimationListener();
        scenesAnimationListener.setNewDisplayedChild(1);
        mCoverViewFlipper.getInAnimation().setAnimationListener(scenesAnimationListener);
        mCoverViewFlipper.getOutAnimation().setAnimationListener(scenesAnimationListener);
    }

    class ScenesAnimationListener implements Animation.AnimationListener {
        private int newDisplayedChild = 0;
        public void setNewDisplayedChild(int newDisplayedChild) {
            this.newDisplayedChild = newDisplayedChild;
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            // Both cover animations end; only the incoming one notifies, so it happens once.
            if (animation == mCoverViewFlipper.getInAnimation() && mOnOnboardingCompletedListener != null) {
                mOnOnboardingCompletedListener.onOnboardingCompleted();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Shows the toolbar and its top spacer. The navigation click goes only to the given listener
     * and does not end the onboarding.
     */
    public void allowCloseButton(OnClickListener onClickListener) {
        mToolbar.setVisibility(VISIBLE);
        mToolbarTopMargin.setVisibility(VISIBLE);
        mToolbar.setNavigationOnClickListener(onClickListener);
    }
}
