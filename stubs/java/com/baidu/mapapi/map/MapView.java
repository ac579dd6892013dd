// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a plain view in place of the map
// renderer. It draws no tiles: a flat background, the user's location as a dot, and each marker's
// icon as a clickable child placed by a Web Mercator projection of the map status. Dragging pans
// the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {
    private static final double TILE = 256;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
        dot.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This does nothing in this stub, which has no zoom buttons; the Baidu SDK's MapView shows or
     * hides its zoom controls here.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * This stub leaves onResume and onPause empty, since it has no renderer; in the Baidu SDK
     * these resume and pause the map's drawing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * This only drops the marker views, whereas the Baidu SDK's MapView releases the whole map
     * here.
     */
    public void onDestroy() {
        removeMarkers();
    }

    void addMarker(final Marker marker) {
        ImageView icon = new ImageView(getContext());
        icon.setImageBitmap(marker.getIcon().getBitmap());
        // a finger's room around a narrow icon
        int finger = Math.round(48 * getResources().getDisplayMetrics().density);
        icon.setMinimumWidth(finger);
        icon.setMinimumHeight(finger);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setTag(marker);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickMarker(marker);
            }
        });
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeMarkers() {
        removeAllViews();
    }

    /** The point's place on the view, in pixels. */
    PointF toScreen(LatLng p) {
        MapStatus s = map.getMapStatus();
        double world = TILE * Math.pow(2, s.zoom);
        double[] c = project(s.target, world);
        double[] q = project(p, world);
        return new PointF((float) (q[0] - c[0] + getWidth() / 2.0), (float) (q[1] - c[1] + getHeight() / 2.0));
    }

    private static double[] project(LatLng p, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude))));
        double x = (p.longitude + 180) / 360 * world;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        return new double[]{x, y};
    }

    private static LatLng unproject(double x, double y, double world) {
        double lng = x / world * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), lng);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PointF at = toScreen(((Marker) child.getTag()).getPosition());
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // the icon's bottom centre stands on the point
            int left = Math.round(at.x - w / 2f);
            int top = Math.round(at.y - h);
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            PointF at = toScreen(new LatLng(data.latitude, data.longitude));
            canvas.drawCircle(at.x, at.y, 8 * getResources().getDisplayMetrics().density, dot);
        }
    }

    /**
     * Only a one-finger drag is handled. In the Baidu SDK's map, a pinch or double tap also
     * changes the zoom, but here no gesture does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                        return true;
                    }
                    dragging = true;
                    map.notifyStart(map.getMapStatus(), BaiduMap.REASON_GESTURE);
                }
                pan(lastX - event.getX(), lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                map.notifyChange(map.getMapStatus());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.notifyFinish(map.getMapStatus());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the map's centre by the given pixels. */
    private void pan(float dx, float dy) {
        MapStatus s = map.getMapStatus();
        double world = TILE * Math.pow(2, s.zoom);
        double[] c = project(s.target, world);
        LatLng target = unproject(c[0] + dx, c[1] + dy, world);
        map.apply(new MapStatus.Builder().target(target).build(), BaiduMap.REASON_GESTURE);
    }
}
