// Stand-in for the xdroid library (not served here): reads Java-serialized objects from the app's
// cache dir, at once or on a worker thread.
package com.xdroid.request.extension.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xdroid.request.extension.interfaces.OnCacheDataListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class DiskCacheManager<T> {

    private final Context mContext;

    public DiskCacheManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The object stored under key, or null when missing or unreadable. */
    @SuppressWarnings("unchecked")
    public T getDataFromDiskCache(String key) {
        File file = new File(mContext.getCacheDir(), key);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (T) in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void getDataFromDiskCacheAsync(final String key, final OnCacheDataListener<T> listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final T data = getDataFromDiskCache(key);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(data);
                    }
                });
            }
        }, "disk-cache-read");
        worker.setDaemon(true);
        worker.start();
    }
}
