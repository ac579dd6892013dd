// Stand-in for the Baidu location SDK (com.baidu.location): there is no positioning device, so a
// fix is taken from a setting: the system properties stubs.location.<key> (latitude, longitude,
// radius, locType, addrStr, country, province, city, district, street), each defaulting to the
// value in the resource /stubs/location.properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * start() reports a fix at once on the main thread, then every scanSpan milliseconds (when it is
 * 1000 or more) until stop().
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix(option.getCoorType());
            for (BDAbstractLocationListener l : listeners) {
                l.onReceiveLocation(location);
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = new LocationClientOption(option);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    /** Reports a fresh fix now, if started. */
    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(report);
            handler.post(report);
        }
    }

    private static BDLocation readFix(String coorType) {
        Properties defaults = new Properties();
        try (InputStream in = LocationClient.class.getResourceAsStream("/stubs/location.properties")) {
            if (in != null) {
                defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Properties p = new Properties(defaults);
        for (String key : defaults.stringPropertyNames()) {
            String value = System.getProperty("stubs.location." + key);
            if (value != null) {
                p.setProperty(key, value);
            }
        }
        return new BDLocation(Double.parseDouble(p.getProperty("latitude")), Double.parseDouble(p.getProperty("longitude")),
                Float.parseFloat(p.getProperty("radius")), Integer.parseInt(p.getProperty("locType")), coorType,
                p.getProperty("addrStr"), p.getProperty("country"), p.getProperty("province"), p.getProperty("city"),
                p.getProperty("district"), p.getProperty("street"));
    }
}
