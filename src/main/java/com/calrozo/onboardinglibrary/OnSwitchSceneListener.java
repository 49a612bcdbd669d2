package com.calrozo.onboardinglibrary;

public interface OnSwitchSceneListener {
    /**
     * sceneNumber is the index of the scene now shown, or OnboardingViewFlipper.ONBOARDING_COMPLETED.
     */
    void onSwitchScene(int sceneNumber);
}
