/*
 * Callback for the end of the onboarding flow.
 */
package com.calrozo.onboardinglibrary;

public interface OnOnboardingCompletedListener {
    void onOnboardingCompleted();
}
