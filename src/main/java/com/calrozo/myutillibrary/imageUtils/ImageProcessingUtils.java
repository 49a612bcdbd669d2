/*
 * Static bitmap helpers with no shared state, where each call makes its own Paint and Canvas.
 * createBlurredBitmapForVideoShare shrinks an image, blurs it through blurBitmap, and can compose
 * it with a centred cover and a watermark. blurBitmap falls back to getAverageColor when FastBlur
 * fails. clearDarkLines1 uses detectBlackLinesCount to hide dark bands at the top and bottom.
 * Other helpers crop to 16:9, mask to a circle, tint, build gradient backgrounds for an ImageView,
 * and pull a bitmap out of an ImageView.
 */
package com.calrozo.myutillibrary.imageUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.calrozo.myutillibrary.otherUtils.MiscUtils;

public class ImageProcessingUtils {
    /**
     * The result is either a blurred 48x48 tile (useCover false) or a canvasWidth x canvasHeight
     * image. That image has the tile stretched over it as background, the original image as a
     * centred square, and an optional watermark in the bottom-right corner.
     */
    public static Bitmap createBlurredBitmapForVideoShare(
            Bitmap initialBitmap,
            boolean useCover,
            int canvasWidth,
            int canvasHeight,
            Bitmap watermark) {

        // A tiny tile keeps both blur paths cheap, even the per-pixel fallback over only 2304
        // pixels. Stretching it back up adds further softness.
        int width = 48;
        int height = 48;

        Bitmap bitmapForBlur = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c1 = new Canvas(bitmapForBlur);
        Paint p = new Paint();
        p.setFilterBitmap(true);

        c1.drawBitmap(initialBitmap,
                new Rect(0, 0, initialBitmap.getWidth(), initialBitmap.getHeight()),
                new Rect(0, 0, bitmapForBlur.getWidth(), bitmapForBlur.getHeight()),
                p);

        blurBitmap(bitmapForBlur);

        Bitmap bitmapFinal;
        if (useCover) {
            bitmapFinal = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas c2 = new Canvas(bitmapFinal);

            c2.drawBitmap(bitmapForBlur,
                    new Rect(0, 0, bitmapForBlur.getWidth(), bitmapForBlur.getHeight()),
                    new Rect(0, 0, bitmapFinal.getWidth(), bitmapFinal.getHeight()),
                    p);


            // The cover is a square of side canvasHeight/4, and a non-square input is stretched
            // into it. For a 1280x720 canvas: coverSide 180, l = (1280-180)/2 = 550, t =
            // (720-180)/2 = 270.
            int coverSide = canvasHeight/4;
            int l = (bitmapFinal.getWidth()- coverSide)/2;
            int t = (bitmapFinal.getHeight() - coverSide)/2;
            c2.drawBitmap(initialBitmap,
                    new Rect(0, 0, initialBitmap.getWidth(), initialBitmap.getHeight()),
                    new Rect(l, t, l + coverSide, t + coverSide),
                    p);

            if (watermark != null) {
                // The watermark height is 9.7% of the canvas height, and the same 7% margin
                // applies from the right and bottom edges. For a canvas 720 high, height is 69.84
                // and margin is 50.4. A 200x100 watermark then has k = 2 and width 139.68.
                float watermarkHeight = 0.097f * canvasHeight;
                float bottomMargin = 0.07f * canvasHeight;
                // The float cast comes before the division. Integer division would truncate, for
                // example 200/150 to 1.
                float k = (float) (watermark.getWidth())/watermark.getHeight();
                float watermarkWidth = watermarkHeight * k;

                RectF watermarkDstRect = new RectF(
                        canvasWidth - watermarkWidth - bottomMargin,
                        canvasHeight - watermarkHeight - bottomMargin,
                        canvasWidth - bottomMargin,
                        canvasHeight - bottomMargin);

                Rect watermarkSrcRect = new Rect(
                        0, 0, watermark.getWidth(), watermark.getHeight());

                c2.drawBitmap(watermark, watermarkSrcRect, watermarkDstRect, p);
            }
        } else {
            bitmapFinal = bitmapForBlur;
        }
        return bitmapFinal;
    }

    /**
     * Stretches the middle three fifths (horizontally) of the bottom fifth of initialBitmap over
     * the whole of bitmapForBlur. For a 500x1000 source: l = 100, r = 400, t = 800, b = 1000. The
     * int cast applies before the *4, so a height of 1003 gives (int) 200.6 * 4 = 800.
     */
    public static void copyImagePartForBlur(Bitmap bitmapForBlur, Bitmap initialBitmap) {
        Canvas canvas = new Canvas(bitmapForBlur);
        Paint p = new Paint();

        Rect srcRect = new Rect();
        int l = (int) (initialBitmap.getWidth()/5.0f);
        int r = l*4;
        int t = (int) (initialBitmap.getHeight()/5f)*4;
        int b = initialBitmap.getHeight();
        srcRect.set(l, t, r, b);

        int imgWidth = bitmapForBlur.getWidth();
        int imgHeight = bitmapForBlur.getHeight();

        Rect dstRect = new Rect(0, 0, imgWidth, imgHeight);

        canvas.drawBitmap(initialBitmap, srcRect, dstRect, p);
    }

    //  blurs the bitmap itself - no need to return smth
    public static void blurBitmap(Bitmap bitmap) {
        // FastBlur's result is drawn back over the input at the origin, so the blur happens in
        // place. Canvas needs a mutable bitmap, and setPixel in the fallback needs one too. If
        // FastBlur throws or returns null, the slower box average below runs instead.
        Bitmap tempResult = null;
        boolean success = false;
        try {
            tempResult = FastBlur.fastBlur(bitmap, 1f, 16);
            success = true;
        } catch (Exception e) {
            MiscUtils.log("Error blurring bitmap with fast blur! Fallback to simple implementation", false);
        }

        if (tempResult != null && success) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(tempResult, 0f, 0f, new Paint());
        } else {
            // Pixels are rewritten as the loop goes, column by column. Averages for later pixels
            // therefore read neighbours that are already blurred. Every pixel comes out fully
            // opaque.
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            for (int x = 0; x < imgWidth; x++) {
                for (int y = 0; y < imgHeight; y++) {
                    bitmap.setPixel(x, y, ImageProcessingUtils.getAverageColor(bitmap, x, y, 16));
                }
            }
        }
    }

    /**
     * The window runs from cur - nPoints/2 inclusive to cur + nPoints/2 exclusive. With 16 it
     * covers x-8..x+7, up to 256 pixels, and sums of at most 256*255 stay well inside int.
     * Out-of-bounds cells are skipped and not counted, so at corner (0,0) only the 8x8 = 64 pixels
     * at 0..7 are averaged. With nPoints 0 or 1 the window is empty, and the pixel itself comes
     * back made opaque. Alpha is ignored.
     */
    public static int getAverageColor(Bitmap bitmap, int curX, int curY, int nPoints) {
        int avgColor = bitmap.getPixel(curX, curY);
        int avgR = Color.red(avgColor);
        int avgG = Color.green(avgColor);
        int avgB = Color.blue(avgColor);

        int pointsCount = 1;
        for (int x = curX - nPoints/2; x < curX + nPoints/2; x++) {
            for (int y = curY - nPoints/2; y < curY + nPoints/2; y++) {
                //  the center pixel is already counted
                if (curX != x || curY != y) {
                    if (x >= 0 && x < bitmap.getWidth() && y >= 0 && y < bitmap.getHeight()) {
                        int color = bitmap.getPixel(x, y);
                        int r = Color.red(color);
                        int g = Color.green(color);
                        int b = Color.blue(color);

                        avgR = avgR + r;
                        avgG = avgG + g;
                        avgB = avgB + b;
                        pointsCount++;
                    }
                }
            }
        }

        avgR = avgR/pointsCount;
        avgG = avgG/pointsCount;
        avgB = avgB/pointsCount;

        int resultColor = Color.argb(255, avgR, avgG, avgB);
        return resultColor;
    }

    /**
     * Output height is width*9/16, truncated, and equal amounts are cropped from the top and
     * bottom. For 1080x1920: newHeight = 607, stretchY = 656, and source rows 656..1264 (608 rows)
     * are squeezed into 607. An image already wider than 16:9, such as 1920x800, gets stretchY
     * clamped to 0 and is stretched to the taller height of 1080.
     */
    public static Bitmap makeAspect16To9(Bitmap bitmap) {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        int newHeight = (int) ((float)imgWidth/16f * 9f);

        int stretchY = (imgHeight - newHeight)/2;
        if (stretchY < 0) {
            stretchY = 0;
        }

        Bitmap resultBitmap = Bitmap.createBitmap(imgWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Rect srcRect = new Rect();
        Rect dstRect = new Rect();

        srcRect.set(0, 0 + stretchY, imgWidth, imgHeight - stretchY);
        dstRect.set(0, 0, imgWidth, newHeight);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, srcRect, dstRect, p);

        return resultBitmap;
    }

    /**
     * Takes the smaller of the top and bottom dark-row counts, so equal bands are removed from
     * both ends. Those rows stay transparent in a bitmap of the same size. Source and destination
     * rects are identical, so nothing is scaled. With 40 dark rows at the top and 30 at the
     * bottom, 30 rows are cleared at each end, and 10 dark rows remain at the top.
     */
    public static Bitmap clearDarkLines1(Bitmap bitmap){
        int n1 = detectBlackLinesCount(bitmap, true);
        int n2 = detectBlackLinesCount(bitmap, false);

        int linesCount = Math.min(n1, n2);

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        Bitmap resultBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Rect dstRect = new Rect();

        dstRect.set(0, 0 + linesCount, imgWidth, imgHeight - linesCount);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, dstRect, dstRect, p);

        return resultBitmap;
    }

    /**
     * Rows are scanned from the chosen edge until one has a sampled pixel whose RGB average
     * exceeds 16. The returned index of that row equals the number of dark rows before it. If
     * every row is dark, the flag never sets and the result is 0. A width of 100 gives a step of
     * 5, so x = 0, 5, ..., 95. Alpha is ignored, so transparent black counts as dark.
     */
    private static int detectBlackLinesCount(Bitmap bitmap, boolean countFromTop) {
        //  about 20 points along horizontal line will be checked
        int stepHorizontal = Math.max(1, bitmap.getWidth()/20);

        boolean foundNormalColor = false;
        int blackLinesCount = 0;
        for (int y = 0; !foundNormalColor && y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x+= stepHorizontal) {
                int color;
                if (countFromTop) {
                    color = bitmap.getPixel(x, y);
                } else {
                    color = bitmap.getPixel(x, bitmap.getHeight() - 1 - y);
                }

                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                int averageRGB = (r + g + b)/3;
                //  if color is dark, we should continue iterating lines
                if (averageRGB > 16) {
                    foundNormalColor = true;
                    blackLinesCount = y;
                }
            }
        }

        return blackLinesCount;
    }

    /**
     * The stops use aColor's RGB with alpha taken from the reversed, inverted quadratic table.
     * From top to bottom the alpha values are 0, 112, 156, 192, 220, 240, 252, 255. The fade is
     * transparent at the top, rises fast, and is opaque at the bottom. aColor's own alpha is
     * discarded.
     */
    public static void setupGradientOverlay(int aColor, ImageView gradientOverlay) {
        int nsteps = 8;

        float k = 255f/(nsteps*nsteps);
        int[] alpha = new int[nsteps];
        for (int i = 0; i < nsteps; i++) {
            alpha[i] =(int)(i*k * i);
            // The quadratic would give 195 for the last step. Forcing it to 255 makes the topmost
            // stop fully transparent.
            if (i == nsteps - 1) {
                alpha[i] = 255;
            }
        }
        alpha[0] = 0;

        float GradientPartOfView = 1.f;
        // With GradientPartOfView at 1, reqSteps equals nsteps and the leading-zero loop runs no
        // times.
        int reqSteps = (int)(nsteps/GradientPartOfView);
        int[] colors_rich = new int[reqSteps];
        for (int i = 0; i < reqSteps - nsteps; i++) {
            colors_rich[i] = 0;
        }

        for (int i = 0; i < nsteps; i++) {
            colors_rich[i + reqSteps - nsteps] = Color.argb(255 - alpha[nsteps-i-1], Color.red(aColor), Color.green(aColor), Color.blue(aColor));
        }

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors_rich);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // setBackground exists only from API 16. Older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            gradientOverlay.setBackgroundDrawable(gradientDrawable);
        } else {
            gradientOverlay.setBackground(gradientDrawable);
        }
    }

    /**
     * GradientPartOfView is the fraction of the view height, measured from the bottom, that the
     * fade occupies. A value of 0.5 gives 16 stops, where the first 8 are 0 (transparent) and the
     * fade fills the lower half. Values above 1 would give fewer than 8 stops, so reqSteps is
     * clamped to 8. When gradient is false, the drawable is a plain two-stop fade from transparent
     * to aColor, keeping aColor's alpha, and colors_rich goes unused.
     */
    public static void setupGradientOverlay(ImageView gradientOverlay, boolean gradient, int aColor, float GradientPartOfView) {
        int nsteps = 8;

        float k = 255f/(nsteps*nsteps);
        int[] alpha = new int[nsteps];
        for (int i = 0; i < nsteps; i++) {
            alpha[i] =(int)(i*k * i);
            if (i == nsteps - 1) {
                alpha[i] = 255;
            }
        }
        alpha[0] = 0;

        //  the gradient may cover only part of the view
        int reqSteps = (int)(nsteps/GradientPartOfView);
        if (reqSteps < nsteps) {
            reqSteps = nsteps;
        }

        int[] colors_rich = new int[reqSteps];

        if (gradient) {
            for (int i = 0; i < reqSteps - nsteps; i++) {
                colors_rich[i] = 0;
            }

            for (int i = 0; i < nsteps; i++) {
                colors_rich[i + reqSteps - nsteps] = Color.argb(255 - alpha[nsteps - i - 1], Color.red(aColor), Color.green(aColor), Color.blue(aColor));
            }
        }

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradient ? colors_rich : new int[]{0, aColor});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            gradientOverlay.setBackgroundDrawable(gradientDrawable);
        } else {
            gradientOverlay.setBackground(gradientDrawable);
        }
    }

    /**
     * Get bitmap from specified image view
     * @param imageView specified image view
     * @return bitmap
     */
    public static Bitmap getBitmapFromImageView(ImageView imageView) {
        Bitmap bitmap;
        // A BitmapDrawable yields its own bitmap. Any other drawable is rendered into a new bitmap
        // of its intrinsic size, or of the view's size when it has none (a colour or a shape),
        // as the view then stretches it over itself.
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            // This is the drawable's own bitmap and not a copy, so changing it changes what the
            // view shows. A view with no drawable reaches the else branch, and the call on a null
            // drawable there throws NullPointerException.
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            Drawable drawable = imageView.getDrawable();
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : imageView.getWidth();
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : imageView.getHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * An opaque disc of radius width/2 is drawn at the centre. SRC_IN then keeps input pixels only
     * where the disc is, and everything else stays transparent. Only the disc's alpha matters, not
     * its black RGB. The radius follows the width, so in a 200x100 input the disc of radius 100 is
     * cut off top and bottom. The input is drawn unscaled at the origin.
     */
    public static Bitmap makeCircleBitmap(Bitmap input) {
        Bitmap output = Bitmap.createBitmap(input.getWidth(),
                input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff000000;
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        canvas.drawColor(Color.TRANSPARENT);

        paint.setColor(color);
        canvas.drawCircle(input.getWidth()/2, input.getHeight()/2,
                input.getWidth()/2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, 0,0, paint);
        return output;
    }

    public static Bitmap tintImage(Bitmap bitmapInitial, int color, int alpha){
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        // SRC_IN replaces every pixel's RGB with color and keeps the pixel's own alpha as a
        // silhouette. Both color's alpha and the paint alpha then scale it further. With opaque
        // red and alpha 128, opaque pixels become red at about half opacity, and transparent
        // pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmapInitial.getWidth(), bitmapInitial.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmapInitial, 0, 0, paint);
        return bitmapResult;
    }
}
