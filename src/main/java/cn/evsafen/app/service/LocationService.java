package cn.evsafen.app.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client (Baidu location SDK), shared by the screens through
 * NfbApplication.locationService: they register a listener, pick an option and start or stop it.
 */
public class LocationService {

    private final Object objLock = new Object();
    private LocationClient client;
    private LocationClientOption mOption;
    private LocationClientOption diyOption;

    public LocationService(Context context) {
        synchronized (objLock) {
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * A running client is stopped first; start() runs it again with the new option.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * The option a screen sets up for itself (a copy of the default at first).
     */
    public LocationClientOption getOption() {
        if (diyOption == null) {
            diyOption = new LocationClientOption(getDefaultLocationClientOption());
        }
        return diyOption;
    }

    /**
     * Baidu coordinates (bd09ll), a fix every 3 s.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(3000);
        }
        return mOption;
    }

    public void start() {
        synchronized (objLock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
