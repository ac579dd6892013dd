// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map's state (status, markers, the
// user's location) kept for a MapView, which shows it plainly.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A status change (set, animated or dragged on the view) is reported to the status listener on
 * the main thread: start, change, then finish. A tap on a marker goes to the click listeners in
 * the order they were set, until one returns true.
 */
public class BaiduMap {
    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private OnMapStatusChangeListener statusListener;
    private MapStatus status = new MapStatus(new LatLng(39.9087, 116.3975), 12f);
    private boolean myLocationEnabled;
    private MyLocationData locationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update.status, REASON_API_ANIMATION);
    }

    /** No animation here: the map goes to the new status at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update.status, REASON_API_ANIMATION);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            Overlay overlay = option.create();
            added.add(overlay);
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
                view.addMarker((Marker) overlay);
            }
        }
        return added;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Removes every overlay. */
    public void clear() {
        markers.clear();
        view.removeMarkers();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    void clickMarker(Marker marker) {
        for (OnMarkerClickListener l : new ArrayList<>(markerClickListeners)) {
            if (l.onMarkerClick(marker)) {
                break;
            }
        }
    }

    /** The part of a change that the builder left unset keeps its current value. */
    void apply(MapStatus change, final int reason) {
        LatLng target = change.target != null ? change.target : status.target;
        float zoom = Float.isNaN(change.zoom) ? status.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, change.zoom));
        final MapStatus before = status;
        final MapStatus after = new MapStatus(target, zoom);
        status = after;
        view.requestLayout();
        view.invalidate();
        if (reason == REASON_GESTURE) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyStart(before, reason);
                notifyChange(after);
                notifyFinish(after);
            }
        });
    }

    void notifyStart(MapStatus s, int reason) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(s);
            statusListener.onMapStatusChangeStart(s, reason);
        }
    }

    void notifyChange(MapStatus s) {
        if (statusListener != null) {
            statusListener.onMapStatusChange(s);
        }
    }

    void notifyFinish(MapStatus s) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(s);
        }
    }
}
