// Stand-in for xUtils 2 (not served here): loads an image over HTTP on a worker thread and sets it on
// the main thread; a failed load leaves the view as it was.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bitmap-load");
            t.setDaemon(true);
            return t;
        }
    });
    /** The last url asked for each view, so a recycled row keeps its newest image. */
    private static final Map<ImageView, String> LAST_URL =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * The context is ignored here, while xUtils uses it to set up the disk cache of its
     * BitmapUtils.
     */
    public BitmapUtils(Context context) {
    }

    /**
     * Each call downloads the url anew over HttpURLConnection, with no memory or disk cache,
     * unlike xUtils, whose BitmapUtils caches the bitmaps it loads.
     */
    public void display(final ImageView view, final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        LAST_URL.put(view, url);
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(LAST_URL.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            try {
                if (conn.getResponseCode() / 100 != 2) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            Log.w("BitmapUtils", "load failed: " + url + " (" + e + ")");
            return null;
        }
    }
}
