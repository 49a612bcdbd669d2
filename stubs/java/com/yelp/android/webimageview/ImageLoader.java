// Stand-in for the Yelp web image view's loader: fetches images (http(s) or file: URLs) on a few
// background threads, decodes them with BitmapFactory and keeps them in a small memory cache.
package com.yelp.android.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

    interface Callback {
        /** Runs on the loader's thread. */
        void onLoaded(Bitmap bitmap);
    }

    private static final int TIMEOUT_MILLIS = 15000;

    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Context sContext;
    private static Thread.UncaughtExceptionHandler sErrorHandler;

    /** The handler is told of every failed fetch; without one, failures go to the log. */
    public static synchronized void initialize(Context context, Thread.UncaughtExceptionHandler errorHandler) {
        sContext = context;
        sErrorHandler = errorHandler;
    }

    /** Fetches the image into the cache, unless it is there already. */
    public static void preload(final String url) {
        if (getCached(url) != null)
            return;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        });
    }

    static Bitmap getCached(String url) {
        // LruCache takes no null key; a null URL is never cached.
        return url == null ? null : sCache.get(url);
    }

    /** Fetches the image on a loader thread; the callback runs only when it was decoded. */
    static void load(final String url, final Callback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = fetch(url);
                if (bitmap != null)
                    callback.onLoaded(bitmap);
            }
        });
    }

    private static Bitmap fetch(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null)
                throw new IOException("Not an image: " + url);
            sCache.put(url, bitmap);
            return bitmap;
        } catch (IOException | RuntimeException e) {
            reportError(e);
            return null;
        }
    }

    private static void reportError(Throwable e) {
        Thread.UncaughtExceptionHandler handler;
        synchronized (ImageLoader.class) {
            handler = sErrorHandler;
        }
        if (handler != null)
            handler.uncaughtException(Thread.currentThread(), e);
        else
            Log.w("ImageLoader", "Image fetch failed", e);
    }
}
