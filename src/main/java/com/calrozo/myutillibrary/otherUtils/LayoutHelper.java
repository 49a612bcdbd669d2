/*
 * Copies a Rect's position and size into existing LinearLayout or FrameLayout params, changing the
 * passed object and returning it.
 */
package com.calrozo.myutillibrary.otherUtils;

import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class LayoutHelper {
    /**
     * A rect (10, 20, 110, 70) gives left and top margins of 10 and 20, right and bottom margins
     * of 0, width 100 and height 50.
     */
    public static LinearLayout.LayoutParams getLinearLayoutParamsBasedOnRect(LinearLayout.LayoutParams params, Rect rect) {
        params.setMargins(rect.left, rect.top, 0, 0);
        params.width = rect.width();
        params.height = rect.height();
        return params;
    }

    public static FrameLayout.LayoutParams getFrameLayoutParamsBasedOnRect(FrameLayout.LayoutParams params,
                                                                           Rect rect, int addTopMargin) {
        params.setMargins(rect.left, rect.top + addTopMargin, 0, 0);
        params.width = rect.width();
        params.height = rect.height();
        return params;
    }
}
