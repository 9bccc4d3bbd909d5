/*
 * Reads values back from the xdroid disk cache through one shared instance. A single
 * DiskCacheManager is created on first use and reused by both reads. The cookie is read
 * synchronously from a map stored under the cookie key, while user info is fetched asynchronously
 * and handed to the caller's listener.
 */
package cn.norrono.train.cache;

import android.content.Context;

import com.xdroid.request.extension.cache.DiskCacheManager;
import com.xdroid.request.extension.interfaces.OnCacheDataListener;

import java.util.HashMap;

public class DiskCacheReadTask {

    /**
     * The JVM initialises this nested class only on the first getInstance call, and that is when
     * the single instance is created.
     */
    private static class DiskCacheReadTaskHolder {
        public static final DiskCacheReadTask INSTANCE = new DiskCacheReadTask();
    }

    private DiskCacheManager<HashMap<String, Object>> mDiskCacheManager;

    private DiskCacheReadTask() {

    }

    public static DiskCacheReadTask getInstance() {
        return DiskCacheReadTaskHolder.INSTANCE;
    }

    /**
     * The manager is built with the context of the first call; contexts passed later are ignored
     * once it exists.
     */
    private DiskCacheManager getDiskCacheManager(Context context) {
        if (mDiskCacheManager == null) {
            mDiskCacheManager = new DiskCacheManager<HashMap<String, Object>>(context);
        }
        return mDiskCacheManager;
    }

    /**
     * 返回保存的cookie
     *
     * @param context
     * @return
     */
    public String readCookie(Context context) {
        Object obj = getDiskCacheManager(context).getDataFromDiskCache(CacheKey.COOKIE);
        // Returns null when nothing is cached under the key; a stored value that is not a HashMap
        // would fail the cast.
        if (obj != null) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) obj;
            return (String) hashMap.get(CacheKey.COOKIE_MAP_KEY);
        }
        return null;
    }

    /**
     * 异步读取用户信息
     *
     * @param context
     * @param key
     * @param onCacheDataListener
     */
    public void readUserInfo(Context context, String key, OnCacheDataListener<HashMap<String, Object>> onCacheDataListener) {
        getDiskCacheManager(context).getDataFromDiskCacheAsync(key, onCacheDataListener);
    }
}
