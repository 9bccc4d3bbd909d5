// Stand-in for the Baidu location SDK (a location device and service, not served here): the place
// comes from the train.location.province/city/district system properties, read at start(); a
// province or district that they leave out is null, as in a fix whose address is not resolved.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private Runnable mPending;

    /**
     * The context is unused here, and no location service is started, while Baidu's client binds
     * its location service with it.
     */
    public LocationClient(Context context) {
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    /** Hands each registered listener one fix, on the main thread. */
    public synchronized void start() {
        String province = System.getProperty("train.location.province");
        String city = System.getProperty("train.location.city", "");
        String district = System.getProperty("train.location.district");
        final BDLocation location;
        if (city.length() == 0) {
            location = new BDLocation(BDLocation.TypeServerError, null, null, null);
        } else if (mOption.isNeedAddress) {
            location = new BDLocation(BDLocation.TypeNetWorkLocation, province, city, district);
        } else {
            location = new BDLocation(BDLocation.TypeNetWorkLocation, null, null, null);
        }
        stop();
        mPending = new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> listeners;
                synchronized (LocationClient.this) {
                    if (mPending != this) {
                        return;
                    }
                    mPending = null;
                    listeners = new ArrayList<BDLocationListener>(mListeners);
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        mHandler.post(mPending);
    }

    /** Drops a fix not yet handed over. */
    public synchronized void stop() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }
}
