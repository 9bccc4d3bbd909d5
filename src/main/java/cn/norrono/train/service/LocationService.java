package cn.norrono.train.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: one location client for the whole app (BaseApplication keeps it); screens register a
 * listener, start it, and unregister and stop it when they leave.
 */
public class LocationService {
    /**
     * One client for the life of this service; start and stop reuse it.
     */
    private final LocationClient client;
    private LocationClientOption mOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    /**
     * @return false when there is no listener to register
     */
    public boolean registerListener(BDLocationListener listener) {
        // A null listener is refused rather than handed to the client.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public void setLocationOption(LocationClientOption option) {
        // A null option is ignored and the previous option stays in force.
        if (option != null) {
            client.setLocOption(option);
        }
    }

    /**
     * The default option asks for the address, since the screens read province, city and
     * district names.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached; the same object is returned every time, so a caller changing it
        // changes the default for everyone.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
