/*
 * Throttles toasts with static state shared by all callers. A message identical to the last one
 * shown within 3000 ms is dropped, and at most six counted toasts pass within a 15-second window.
 * initToastFactory clears this state, and makeText routes through showToastParams.
 */
package com.calrozo.myutillibrary.otherUtils;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

public class ToastFactory {
    private static String mLastToastMessage = "";
    private static long mLastShowTime = 0;
    /**
     * Start of the current 15-second counting window, not the time of the latest toast.
     */
    private static long mLastQueueTime = 0;
    private static int mToastsInQueue = 0;

    public void show() {

    }

    public static void initToastFactory() {
        mLastToastMessage = "";
        mLastShowTime = 0;
        mLastQueueTime = 0;
        mToastsInQueue = 0;
    }

    public static void showToastParams(Context context, String toastMessage,
                                        boolean longDuration, boolean doubleShow) {
        boolean doShowToast = false;

        // Handle double toast issue
        if (SystemClock.elapsedRealtime() - mLastShowTime < 3000 && toastMessage.equals(mLastToastMessage)) {
            // We got the same toast message near to previous one, do nothing;
            doShowToast = false;
        } else {
            doShowToast = true;
        }

        // Handle large toast queue
        if (doShowToast) {
            // The counter resets when a call comes 15000 ms or more after the window start. Toasts
            // then pass at counts 0 to 5, so the seventh counted toast is refused until the window
            // expires.
            if (SystemClock.elapsedRealtime() - mLastQueueTime < 15000) {
                if (mToastsInQueue > 5) {
                    // We have too many toasts in queue recently, do nothing
                    doShowToast = false;
                }
            } else {
                // We found long gap from previous toasts, reset queue
                mToastsInQueue = 0;
                mLastQueueTime = SystemClock.elapsedRealtime();
            }
        }

        // Actually show toast
        if (doShowToast) {
            mLastToastMessage = toastMessage;
            mLastShowTime = SystemClock.elapsedRealtime();
            mToastsInQueue++;

            // A double show counts as two toasts in the window.
            if (doubleShow) {
                mToastsInQueue++;
            }
            Toast.makeText(context, toastMessage, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

            if (doubleShow) {
                Toast.makeText(context, toastMessage, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any duration other than LENGTH_SHORT counts as long. The toast is shown or suppressed here,
     * before the object is returned.
     */
    public static ToastFactory makeText(Context context, String toastMessage, int duration) {
        boolean longDuration = (duration != Toast.LENGTH_SHORT);
        showToastParams(context, toastMessage, longDuration, false);
        return new ToastFactory();
    }
}
