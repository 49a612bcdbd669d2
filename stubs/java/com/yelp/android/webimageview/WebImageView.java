// Stand-in for the Yelp web image view: an ImageView that shows the image at a URL, fetched by
// ImageLoader off the UI thread. Only the answer for the URL asked for last is shown.
package com.yelp.android.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WebImageView extends ImageView {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private String mUrl;

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    /** The listener, if any, gets the bitmap on the UI thread right after it is shown. */
    public void setImageUrl(final String url, final OnImageSetListener listener) {
        mUrl = url;
        Bitmap cached = ImageLoader.getCached(url);
        if (cached != null) {
            showImage(url, cached, listener);
            return;
        }
        ImageLoader.load(url, new ImageLoader.Callback() {
            @Override
            public void onLoaded(final Bitmap bitmap) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showImage(url, bitmap, listener);
                    }
                });
            }
        });
    }

    private void showImage(String url, Bitmap bitmap, OnImageSetListener listener) {
        // A late answer for a URL replaced since is dropped.
        if (url == null ? mUrl != null : !url.equals(mUrl))
            return;
        setImageBitmap(bitmap);
        if (listener != null)
            listener.onImageSet(bitmap);
    }
}
