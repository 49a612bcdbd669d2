// Stand-in for the Batch SDK (push offers): keeps the unlock listener; no offer server exists, so
// the lifecycle calls have nothing to fetch and no offer is ever delivered by the stand-in itself.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public final class Batch {

    public static final class Unlock {

        private static BatchUnlockListener sUnlockListener;

        public static synchronized void setUnlockListener(BatchUnlockListener listener) {
            sUnlockListener = listener;
        }

        /** The listener set last, so a test can hand it an offer it built. */
        public static synchronized BatchUnlockListener getUnlockListener() {
            return sUnlockListener;
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }
}
