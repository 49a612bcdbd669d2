/*
 * Cuts single frames out of an atlas bitmap laid out as a grid of equal cells, numbered row by row
 * from the top-left cell. The frame can be copied into one reused frame bitmap, or drawn straight
 * onto a caller's canvas. Both paths write the shared mSrcRect, and updateAnimationFrame returns
 * the same bitmap object on every call, which the next call overwrites.
 */
package com.calrozo.myutillibrary.imageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calrozo.myutillibrary.otherUtils.MiscUtils;

public class FrameByFrameAnimationBitmap {
    private Bitmap mAtlas;
    private int mRowCount;
    private int mColCount;

    private Rect mSrcRect = new Rect();
    private Rect mDstRect = new Rect();
    private Paint mPaint = new Paint();

    private Bitmap mCurrentAnimationFrame;
    private Canvas mCurrentAnimationCanvas;

    public FrameByFrameAnimationBitmap(Context appContext, int resourceId, int rowCount, int colCount) {
        mAtlas = MiscUtils.readBitmapAtlasFromNodpiScaledForScreen(appContext, resourceId, 1601);
        mRowCount = rowCount;
        mColCount = colCount;

        // Cell size comes from integer division. A 1000-pixel-wide atlas with 3 columns gives
        // 333-pixel cells, and the last pixel column is never shown. A row or column count of zero
        // throws ArithmeticException here.
        mCurrentAnimationFrame = Bitmap.createBitmap(
                mAtlas.getWidth() / mColCount,
                mAtlas.getHeight() / mRowCount,
                mAtlas.getConfig());

        mCurrentAnimationCanvas = new Canvas(mCurrentAnimationFrame);

        mPaint.setFilterBitmap(true);
    }

    public Bitmap updateAnimationFrame(int frameNumber) {
        // For example, frame 7 with 3 columns maps to col 1, row 2. Frame numbers should stay
        // below rowCount * colCount.
        int col = frameNumber % mColCount;
        int row = frameNumber / mColCount;

        int l = col * mCurrentAnimationFrame.getWidth();
        int t = row * mCurrentAnimationFrame.getHeight();
        int r = l + mCurrentAnimationFrame.getWidth();
        int b = t + mCurrentAnimationFrame.getHeight();

        mSrcRect.set(l, t, r, b);
        mDstRect.set(0, 0, mCurrentAnimationFrame.getWidth(), mCurrentAnimationFrame.getHeight());

        // drawBitmap blends over what is already there, so the previous frame must be cleared
        // first. Otherwise it shows through the transparent pixels of the new cell.
        mCurrentAnimationCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mCurrentAnimationCanvas.drawBitmap(mAtlas, mSrcRect, mDstRect, mPaint);

        return mCurrentAnimationFrame;
    }

    /**
     * The cell is scaled into dstRect, and filtering smooths the scaling.
     */
    public void drawFrameOnCanvas(Canvas canvas, int frameNumber, RectF dstRect) {
        int col = frameNumber % mColCount;
        int row = frameNumber / mColCount;

        int l = col * mCurrentAnimationFrame.getWidth();
        int t = row * mCurrentAnimationFrame.getHeight();
        int r = l + mCurrentAnimationFrame.getWidth();
        int b = t + mCurrentAnimationFrame.getHeight();

        mSrcRect.set(l, t, r, b);

        canvas.drawBitmap(mAtlas, mSrcRect, dstRect, mPaint);
    }
}
