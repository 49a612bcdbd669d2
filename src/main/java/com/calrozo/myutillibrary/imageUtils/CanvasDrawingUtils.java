package com.calrozo.myutillibrary.imageUtils;

import android.graphics.Path;
import android.graphics.RectF;

public class CanvasDrawingUtils {
    /**
     * A rectangle whose flagged corners are rounded with radii rx, ry and the others square. The
     * flags go clockwise from the top left: top-left, top-right, bottom-right, bottom-left.
     */
    public static Path getRoundedRect(float left, float top, float right, float bottom, float rx, float ry,
                                      boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        float[] radii = {
                topLeft ? rx : 0, topLeft ? ry : 0,
                topRight ? rx : 0, topRight ? ry : 0,
                bottomRight ? rx : 0, bottomRight ? ry : 0,
                bottomLeft ? rx : 0, bottomLeft ? ry : 0
        };
        Path path = new Path();
        path.addRoundRect(new RectF(left, top, right, bottom), radii, Path.Direction.CW);
        return path;
    }
}
