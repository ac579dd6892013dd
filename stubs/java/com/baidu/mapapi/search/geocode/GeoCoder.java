// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): there is no geocoding service,
// so addresses are answered from the city table in the resource /stubs/geocoder-cities.tsv
// (name, latitude, longitude), at the city's coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The option's city is looked up, with or without its trailing "市"; failing that, the first city
 * of the table named in the city or address. Unknown places answer RESULT_NOT_FOUND. The answer
 * arrives on the main thread.
 */
public class GeoCoder {
    private static Map<String, LatLng> cities;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null || option.city == null) {
            return false;
        }
        final GeoCodeResult result = lookup(option.city, option.address == null ? "" : option.address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static GeoCodeResult lookup(String city, String address) {
        Map<String, LatLng> table = cities();
        String key = city.trim();
        LatLng at = table.get(key);
        if (at == null) {
            at = table.get(key.endsWith("市") ? key.substring(0, key.length() - 1) : key + "市");
        }
        if (at == null) {
            String text = key + address;
            for (Map.Entry<String, LatLng> e : table.entrySet()) {
                if (text.contains(e.getKey())) {
                    at = e.getValue();
                    break;
                }
            }
        }
        return at == null ? GeoCodeResult.notFound() : GeoCodeResult.found(city + address, at);
    }

    private static synchronized Map<String, LatLng> cities() {
        if (cities == null) {
            Map<String, LatLng> table = new LinkedHashMap<>();
            try (InputStream in = GeoCoder.class.getResourceAsStream("/stubs/geocoder-cities.tsv")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split("\t");
                    if (f.length == 3 && !line.startsWith("#")) {
                        table.put(f[0], new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[2])));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            cities = table;
        }
        return cities;
    }
}
