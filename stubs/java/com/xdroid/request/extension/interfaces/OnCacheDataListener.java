// Stand-in for the xdroid library (not served here): receives data read from the disk cache.
package com.xdroid.request.extension.interfaces;

public interface OnCacheDataListener<T> {
    void onFinish(T data);
}
