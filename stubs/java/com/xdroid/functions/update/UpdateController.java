// Stand-in for the xdroid library (not served here): downloads an update over HTTP with a progress
// notification, then opens the file with an install intent.
package com.xdroid.functions.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateController {

    private static final String CHANNEL_ID = "update_download";
    private static final int NOTIFY_ID = 0x5550;
    private static UpdateController sInstance;

    private int mLayoutId, mRootId, mIconId, mTextId, mProgressId;
    private Context mContext;
    private int mIconResId;

    public static synchronized UpdateController getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateController();
        }
        return sInstance;
    }

    public void setNotificationView(int layoutId, int rootId, int iconId, int textId, int progressId) {
        mLayoutId = layoutId;
        mRootId = rootId;
        mIconId = iconId;
        mTextId = textId;
        mProgressId = progressId;
    }

    public void init(Context context, int iconResId) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mIconResId = iconResId;
    }

    public void beginDownLoad(final String url) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }, "update-download");
        worker.setDaemon(true);
        worker.start();
    }

    private void download(String url) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载更新", NotificationManager.IMPORTANCE_LOW));
        }
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, name == null || name.length() == 0 ? "update.apk" : name);
        notify(nm, "正在下载 0%", 0, true, null);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n, shown = 0;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent > shown) {
                        shown = percent;
                        notify(nm, "正在下载 " + percent + "%", percent, true, null);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
        } catch (IOException e) {
            Log.e("UpdateController", "download failed: " + url, e);
            file.delete();
            notify(nm, "下载失败", 0, false, null);
            return;
        }

        // The install intent hands over a file:// Uri, which the default VM policy forbids on API 24+.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        final Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify(nm, "下载完成，点击安装", 100, false, PendingIntent.getActivity(mContext, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mContext.startActivity(install);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void notify(NotificationManager nm, String text, int progress, boolean ongoing, PendingIntent onClick) {
        RemoteViews views = new RemoteViews(mContext.getPackageName(), mLayoutId);
        views.setImageViewResource(mIconId, mIconResId);
        views.setTextViewText(mTextId, text);
        views.setProgressBar(mProgressId, 100, progress, false);
        if (onClick != null) {
            views.setOnClickPendingIntent(mRootId, onClick);
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(mContext, CHANNEL_ID) : new Notification.Builder(mContext);
        builder.setSmallIcon(mIconResId).setContent(views).setOngoing(ongoing).setAutoCancel(!ongoing);
        nm.notify(NOTIFY_ID, builder.build());
    }
}
