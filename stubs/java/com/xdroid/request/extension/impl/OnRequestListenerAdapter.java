// Stand-in for the xdroid library (not served here): request callbacks, all empty by default.
package com.xdroid.request.extension.impl;

import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;

public class OnRequestListenerAdapter<T> {

    public void onRequestPrepare() {
    }

    public void onRequestFailed(String error) {
    }

    public void onRequestFinish(String data) {
    }

    public void onDone(XDroidRequest<?> request, String data, DataType dataType) {
    }
}
