package com.calrozo.onboardinglibrary;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.calrozo.myutillibrary.otherUtils.MiscUtils;

import java.util.ArrayList;

/**
 * ViewFlipper class with methods to easily control sequence of initial onboarding pages
 */

public class OnboardingViewFlipper extends ViewFlipper {

    public static String SCREEN_1_NAME = "Onboarding Welcome";
    public static String SCREEN_2_NAME = "Onboarding With Video";
    public static String SCREEN_3_NAME = "Onboarding About Video and Tutorials";
    public static String SCREEN_4_NAME = "Onboarding About Presets";
    public static String SCREEN_5_NAME = "Onboarding Sign In";


    static int ONBOARDING_COMPLETED = -1;

    private ArrayList<OnboardingScene> mOnboardingScenes = new ArrayList<OnboardingScene>();
    private OnSwitchSceneListener mOnSwitchSceneListener;
    private int mCurrentScene = 0;

    private boolean mAllowLogScreenNamesToAnalytics = true;

    public void setAllowLogScreenNamesToAnalytics(boolean isAllow){
        mAllowLogScreenNamesToAnalytics = isAllow;
    }

    public String getCurrentScreenName(){
        return getScreenName(mCurrentScene);
    }

    /**
     * Scene numbers 0 to 4 map to the five names; any other value, including ONBOARDING_COMPLETED
     * or a sixth scene, gets the fallback name.
     */
    public static String getScreenName(int sceneNumber){
        String name;
        switch (sceneNumber){
            case 0:
                name = SCREEN_1_NAME;
                break;
            case 1:
                name = SCREEN_2_NAME;
                break;
            case 2:
                name = SCREEN_3_NAME;
                break;
            case 3:
                name = SCREEN_4_NAME;
                break;
            case 4:
                name = SCREEN_5_NAME;
                break;
            default:
                name = "Onboarding UNKNOWN SCREEN WTF?";
                break;
        }

        return name;
    }

    private float mGestureLength;
    private boolean mIsGestureDone;
    private GestureDetectorCompat mGestureDetector;
    private float mGestureThreshold;

    private void initLayout(Context context) {
        mGestureDetector = new GestureDetectorCompat(context, mOnGestureListener);
        // The swipe threshold is 60dp in pixels, so the same physical distance is needed on every
        // screen; at density 2 it is 120px.
        mGestureThreshold = MiscUtils.dpToPx(context, 60.0F);
    }

    public OnboardingViewFlipper(Context context) {
        super(context);
        initLayout(context);
    }

    public OnboardingViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public void setOnSwitchSceneListener(OnSwitchSceneListener onSwitchSceneListener){
        mOnSwitchSceneListener = onSwitchSceneListener;
    }

    /**
     * Intercepts touch events to detect horizontal swipes between scenes
     * @param motionEvent touch event passed to the gesture detector
     * @return don't handle anything but returns false to redirect actual touches to child views.
     * (to allow trigger click on buttons)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {

        // The detector still sees every event even though the children handle the touches.
        mGestureDetector.onTouchEvent(motionEvent);

        return false;
    }

    public void addScene(OnboardingScene onboardingScene){
        // Scenes must be added in display order; the list index and the child index have to match
        // for setDisplayedChild(mCurrentScene).
        mOnboardingScenes.add(onboardingScene);
        addView(onboardingScene.getRootView());
    }

    public void resetAllScenes(){
        for(int sceneNum = 0 ; sceneNum < mOnboardingScenes.size(); sceneNum++){
            mOnboardingScenes.get(sceneNum).resetVideoScene();
        }
    }

    public void switchToNextScreen(boolean isForward){
        // Set before switching so the rest of the same swipe cannot switch again; only onDown
        // clears it. A call from outside a gesture blocks swipes until the next touch down.
        mIsGestureDone = true;

        if(isForward)
            mCurrentScene++;
        else
            mCurrentScene--;

        // Past the last scene the index stays at size(), and the first step there gets the
        // listener ONBOARDING_COMPLETED. A listener must be set or this call throws.
        if (mCurrentScene >= mOnboardingScenes.size()){
            if (mCurrentScene == mOnboardingScenes.size())
                mOnSwitchSceneListener.onSwitchScene(ONBOARDING_COMPLETED);
            mCurrentScene = mOnboardingScenes.size();
        } else if(mCurrentScene < 0){
            // Going back from the first scene clamps to 0 with no animation and no listener call.
            mCurrentScene = 0;
        } else {

            resetAllScenes();

            int rAnimIn = R.anim.go_to_next_scene_in;
            int rAnimOut = R.anim.go_to_next_scene_out;

            if(!isForward) {
                rAnimIn = R.anim.go_to_prev_scene_out;
                rAnimOut = R.anim.go_to_prev_scene_in;
            }

            // set in and out animations
            Animation animationIn = AnimationUtils.loadAnimation(getContext(), rAnimIn);
            Animation animationOut = AnimationUtils.loadAnimation(getContext(), rAnimOut);
            setInAnimation(animationIn);
            setOutAnimation(animationOut);

            // Animations are set first because ViewFlipper applies them when the displayed child
            // changes.
            setDisplayedChild(mCurrentScene);

            ScenesAnimationListener scenesAnimationListener = new ScenesAnimationListener();
            scenesAnimationListener.setNewDisplayedChild(mCurrentScene);
            // Both animations share one listener, so prepareToShowVideoView and startVideo each
            // run twice per switch.
            getInAnimation().setAnimationListener(scenesAnimationListener);
            getOutAnimation().setAnimationListener(scenesAnimationListener);

            // Notify listener about scene change
            mOnSwitchSceneListener.onSwitchScene(mCurrentScene);
        }
    }

    /**
     * Listens for the switch scene animation events.
     * When the animation starts - prepares the current scene's video view.
     * When the animation ends - starts the current scene's video.
     */
    class ScenesAnimationListener implements Animation.AnimationListener {

        /**
         * Index of the next scene in the OnboardingViewFlipper. Starts from 0.
         */
        private int newDisplayedChild = 0;

        /**
         * @param newDisplayedChild Index of the next scene in the OnboardingViewFlipper. Starts from 0.
         */
        public void setNewDisplayedChild(int newDisplayedChild) {
            this.newDisplayedChild = newDisplayedChild;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The guard is needed because mCurrentScene can equal size() after completion.
            if(mCurrentScene < mOnboardingScenes.size())
                mOnboardingScenes.get(mCurrentScene).prepareToShowVideoView();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(mCurrentScene < mOnboardingScenes.size())
                mOnboardingScenes.get(mCurrentScene).startVideo();
        }
    }

    /**
     * Controls scenes switch by horizontal swipes.
     */
    GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            mGestureLength = 0.0F;
            mIsGestureDone = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // accumulate horizontal distance; switch once per gesture when it passes the threshold
            mGestureLength += distanceX;
            if (mGestureLength > mGestureThreshold && !mIsGestureDone) {
                switchToNextScreen(true);
            }

            // Only one direction can fire per gesture, because the first switch sets
            // mIsGestureDone.
            if (-mGestureLength > mGestureThreshold && !mIsGestureDone) {
                switchToNextScreen(false);
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };
}
