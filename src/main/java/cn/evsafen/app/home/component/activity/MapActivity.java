/*
 * Shows a Baidu map centred on the user, with resource markers loaded from HomeApiPresenter around
 * a reference point (currentPosition), optionally filtered by a search keyword. The position comes
 * from the application's cached coordinates or the first location fix, and an orientation sensor
 * rotates the location arrow. Every load clears the map and redraws all markers; clicking a marker
 * opens an expert detail or list screen from the marker's serialized data. When panning or zooming
 * ends, the load radius is derived from the zoom level, and markers reload around the new centre
 * if it moved beyond that radius. A toolbar button places a hotline call request through the
 * presenter.
 */
package cn.evsafen.app.home.component.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.enums.ResourceTypeEnum;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.Utils;
import cn.evsafen.app.common.widget.ClearEditText;
import cn.evsafen.app.home.api.HomeApiPresenter;
import cn.evsafen.app.home.component.dialog.CallHotlineTelDialog;
import cn.evsafen.app.home.component.dialog.CallHotlineTelSuccessDialog;
import cn.evsafen.app.home.model.MapMarker;
import cn.evsafen.app.home.model.MapMarkerList;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.model.ServiceOrderCreate;
import cn.evsafen.app.service.LocationService;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 */
public class MapActivity extends BaseActivity implements SensorEventListener, BaiduMap.OnMapStatusChangeListener {
    /**
     * Set to null in onDestroy; LocationListenner checks for null so fixes arriving after
     * destruction are ignored.
     */
    @BindView(R.id.bmapView)
    MapView mMapView;
    @BindView(R.id.et_search_keyword_input)
    ClearEditText etSearchKeywordInput;

    /**
     * 百度地图SDK
     */
    private BaiduMap mBaiduMap;
    /**
     * Registered for orientation events in onResume and unregistered in onStop.
     */
    private SensorManager mSensorManager;
    private MyLocationData locData;
    /**
     * Radius of the latest fix, reused by onSensorChanged so heading updates keep the last known
     * accuracy.
     */
    private float mCurrentAccracy;
    /**
     * Set true by every received fix and cleared by the locate button, so pressing the button
     * re-centres only once a fix has arrived since the previous press.
     */
    private boolean mapPosition;

    // 定位相关
    private LocationService locationService;
    /**
     * Registered with the shared LocationService in onStart and removed in onStop.
     */
    public LocationListenner mListener = new LocationListenner();
    private int mCurrentDirection = 0;
    /**
     * Seeded from the application cache in onProcessLogic and overwritten by each fix; the sensor
     * callback reuses these coordinates when it rebuilds the location data.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * While true, the next fix centres the map and loads markers; cleared by cached coordinates or
     * that fix, and set again by the locate button.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Previous orientation reading, stored after every sensor event whether or not the arrow was
     * redrawn.
     */
    private Double lastX = 0.0;
    /**
     * Reference point for marker requests and for the pan check in onMapStatusChangeFinish; set
     * from cached coordinates, the first fix, the centre of search results, or a map centre that
     * moved beyond the load radius.
     */
    private LatLng currentPosition;


    /**
     * 获取地图标点
     */
    private HomeApiPresenter presenter;
    /**
     * 地图加载数据范围,单位千米
     */
    private double mapLoadDataDistance = 5.0;
    /**
     * Null until a search runs and "" after the clear button; either empty value skips the
     * fit-to-results step in onLoadData.
     */
    private String searchKeyword;

    private LayoutInflater layoutInflater;
    // 通话客服对话框
    private CallHotlineTelDialog callHotlineTelDialog;
    // 通话客服成功对话框
    private CallHotlineTelSuccessDialog callHotlineTelSuccessDialog;

    /**
     * 地图标点点击监听事件
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        // The marker's Bundle is filled under the key "mapMarker" in onLoadData, so a marker added
        // without it yields null and the click does nothing.
        @Override
        public boolean onMarkerClick(Marker marker) {
            MapMarker mapMarker = (MapMarker) marker.getExtraInfo().get("mapMarker");
            if (mapMarker != null) {
                if (mapMarker.getResourceType() == ResourceTypeEnum.EXPERT.getValue()) {
                    // Expert markers carry a numeric id string; other resource types open a list
                    // keyed by the raw id and title.
                    ExpertDetailActivity.startActivity(MapActivity.this, Integer.parseInt(mapMarker.getResourceId()));
                } else {
                    ExpertListActivity.startActivity(MapActivity.this, mapMarker.getResourceId(), mapMarker.getTitle());
                }
            }
            // Returning true consumes the click so the map does not handle it further.
            return true;
        }
    };


    public static void startActivity(Context context) {
        // CLEAR_TOP with SINGLE_TOP brings back an existing instance and finishes screens above it
        // instead of stacking a second map.
        Intent i = new Intent(context, MapActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_map;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // The map, its location layer and the status listener must exist before onProcessLogic or
        // a location fix uses mBaiduMap.
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapStatusChangeListener(this);
        //传感器
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        presenter = new HomeApiPresenter(this);
        layoutInflater = LayoutInflater.from(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        mCurrentLat = NfbApplication.latitude;
        mCurrentLon = NfbApplication.longitude;
        // Only strictly positive cached coordinates count as known; the default 0.0 leaves the map
        // waiting for the first fix.
        if (mCurrentLat > 0 && mCurrentLon > 0) {
            currentPosition = new LatLng(mCurrentLat, mCurrentLon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentPosition).zoom(18.0f);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Clearing the flag keeps the first fix from animating and reloading a second time.
            isFirstLoc = false;
            onLoadData(mapLoadDataDistance, false);
        }

        // Searches when the keyboard's send action or Enter fires, with an empty keyword showing a
        // toast instead.
        etSearchKeywordInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if ((actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                // 软键盘发送键没有按键事件,按抬起处理
                switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                    // A send action with no event is treated as key-up; with a physical Enter,
                    // only the key-up starts the search.
                    case KeyEvent.ACTION_UP:
                        String keyword = etSearchKeywordInput.getText().toString().trim();
                        if (TextUtils.isEmpty(keyword)) {
                            showToast(getString(R.string.search_not_input_keyword));
                        } else {
                            // 关闭键盘
                            Utils.closeKeyboard(etSearchKeywordInput, etSearchKeywordInput.getContext());
                            // 搜索
                            searchKeyword = keyword;
                            onLoadData(null, false);
                            handled = true;
                        }
                        break;
                    default:
                        // The Enter key-down is consumed so the key-up that follows is the one
                        // that searches.
                        handled = true;
                        break;
                }
            }
            // Stays false for an empty keyword or for actions other than send or Enter, letting
            // the default editor handling run.
            return handled;
        });
        etSearchKeywordInput.setOnClearListener((text) -> {
            // Resetting the keyword to "" reloads unfiltered markers within the current radius and
            // prevents the result-fitting step.
            searchKeyword = "";
            onLoadData(mapLoadDataDistance, false);
        });
    }

    /**
     * 获取地图标点
     */
    private void onLoadData(Double distance, boolean isMove) {

        // The log and the request both read currentPosition, so nothing is loaded until it is set.
        // The first fix then loads with the current keyword.
        if (currentPosition == null) {
            return;
        }
        // After the null check above, currentPosition is safe to read both here and in the
        // request.
        L.d("MapActivity getMapMarkers latitude:" + currentPosition.latitude + ",longitude:" + currentPosition.longitude + ",distance:" + distance);
        // Search paths pass a null distance, so the request carries only the position and keyword;
        // other callers pass the radius in kilometres.
        presenter.getMapMarkers(currentPosition.latitude, currentPosition.longitude, distance, searchKeyword, new PresenterCallbackImpl<MapMarkerList>(MapActivity.this) {
            @Override
            public void onSuccess(MapMarkerList data) {
                super.onSuccess(data);
                List<MapMarker> mapMarkers = data.getData();
                // clear() removes every overlay, so each response fully replaces the previous
                // markers rather than adding to them.
                mBaiduMap.removeMarkerClickListener(markerClickListener);
                mBaiduMap.clear();
                if (mapMarkers != null && !mapMarkers.isEmpty()) {

                    List<OverlayOptions> options = new ArrayList<>();
                    // One inflated view is refilled for each marker; fromView captures its current
                    // state, so each descriptor holds that marker's icon and title.
                    View view = layoutInflater.inflate(R.layout.home_map_marker_item, null);
                    TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
                    ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                    //图标
                    BitmapDescriptor icon;
                    //坐标点集合
                    List<LatLng> points = new ArrayList<>();
                    for (MapMarker mapMarker : mapMarkers) {
                        // 位置
                        LatLng point = new LatLng(mapMarker.getLatitude(), mapMarker.getLongitude());
                        points.add(point);
                        // Image
                        if (mapMarker.getResourceType() == ResourceTypeEnum.EXPERT.getValue()) {
                            ivIcon.setImageResource(R.drawable.map_experts);
                        } else {
                            ivIcon.setImageResource(R.drawable.map_yi);
                        }
                        // tips
                        tvTips.setText(mapMarker.getTitle());
                        icon = BitmapDescriptorFactory.fromView(view);
                        // map marker
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mapMarker", mapMarker);
                        OverlayOptions option = new MarkerOptions().position(point).extraInfo(bundle).icon(icon);
                        options.add(option);
                    }
                    // The click listener is attached again only when markers exist, since it was
                    // removed before clearing.
                    mBaiduMap.setOnMarkerClickListener(markerClickListener);
                    // 添加到地图 mBaiduMap
                    mBaiduMap.addOverlays(options);

                    // 根据标点重新渲染地图
                    if (!TextUtils.isEmpty(searchKeyword) && !isMove) {
                        // Bounding box seeds start at the opposite extremes so the first point
                        // sets both minimum and maximum.
                        double minLongitude = 180;
                        double maxLongitude = -180;
                        double minlatitude = 90;
                        double maxlatitude = -90;
                        for (LatLng pos : points) {
                            if (minlatitude > pos.latitude) {
                                minlatitude = pos.latitude;
                            }
                            if (maxlatitude < pos.latitude) {
                                maxlatitude = pos.latitude;
                            }
                            if (minLongitude > pos.longitude) {
                                minLongitude = pos.longitude;
                            }
                            if (maxLongitude < pos.longitude) {
                                maxLongitude = pos.longitude;
                            }
                        }
                        //AB之间的距离
                        double maxdis = DistanceUtil.getDistance(new LatLng(minlatitude, minLongitude), new LatLng(maxlatitude, maxLongitude));
                        // Half the box diagonal in kilometres becomes the load radius; for
                        // example, a 9000 m diagonal gives 4.5 km.
                        mapLoadDataDistance = maxdis / 1000 / 2;
                        // Paired arrays: the first step larger than a ninth of the diagonal picks
                        // the zoom; for 9000 m, a width of 1000 first falls under 2000 at index 7,
                        // giving zoom 13.
                        int[] zoomSize = new int[]{10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
                        int[] zoomlevel = new int[]{20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3};
                        // 屏幕板块宽度
                        double mapWidth = maxdis / 9;
                        // Stays 0 if no step is larger, and a single result gives a width of 0,
                        // which also selects index 0, zoom 20.
                        int dx = 0;
                        for (int i = 0; i < zoomSize.length; i++) {
                            if (mapWidth < zoomSize[i]) {
                                dx = i;
                                break;
                            }
                        }
                        //重新设定地图中心点和比例尺
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // The box centre becomes the new reference point, so later pans are
                        // measured from the results rather than the user.
                        currentPosition = new LatLng((minlatitude + maxlatitude) / 2, (minLongitude + maxLongitude) / 2);
                        builder.target(currentPosition);
                        builder.zoom(zoomlevel[dx]);
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // The location listener runs from onStart to onStop, while orientation updates start in
        // onResume.
        super.onStart();
        // 获取定位服务
        locationService = ((NfbApplication) getApplication()).locationService;
        // 注册监听函数
        locationService.registerListener(mListener);
    }

    /**
     * Removes both the sensor and location listeners, so no callbacks reach a stopped screen.
     */
    @Override
    protected void onStop() {
        // 取消传感器
        mSensorManager.unregisterListener(this);
        // 注销定位监听
        locationService.unregisterListener(mListener);
        super.onStop();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
        // Orientation events at UI rate feed onSensorChanged; they are removed in onStop, not
        // onPause.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the view is the signal LocationListenner uses to drop late fixes.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 传感器方向变化时更新定位图层方向
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The first orientation value is the heading in degrees.
        double x = sensorEvent.values[SensorManager.DATA_X];
        // Redraws only for a jump above one degree from the previous event; for example, 90 then
        // 90.5 is skipped but 90 then 91.5 redraws.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaiduMap.setMyLocationData(locData);
        }
        // Updated on every event, so several sub-degree steps in a row never trigger a redraw.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * 地图状态改变结束时，根据缩放级别计算加载范围，中心点移动超出范围时重新加载标点
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Example: at zoom 18, indices 3 and 4 match the level but are under 500, so index 5 sets
        // 0.5 km; at zoom 12.5, index 9 gives 20 km; below 3, nothing matches and the radius is
        // kept.
        float zoom = mapStatus.zoom;
        L.d("zoom:" + zoom);
        int[] zoomSize = new int[]{10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 20000, 30000, 40000, 60000, 200000, 300000, 500000, 2000000, 3000000, 4000000};
        float[] zoomlevel = new float[]{21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3};
        for (int i = 0; i < zoomlevel.length; i++) {

            // 根据缩放级别取加载范围,范围不小于500米
            if (zoom >= zoomlevel[i] && zoomSize[i] >= 500) {
                mapLoadDataDistance = zoomSize[i] / 1000.0;
                L.d("mapLoadDataDistance:" + mapLoadDataDistance);
                break;
            }
        }
        LatLng mapCenter = mapStatus.target;
        // The distance is in metres, so it is compared with the radius times 1000.
        double distance = DistanceUtil.getDistance(mapCenter, currentPosition);
        L.d("distance:" + distance);
        if (distance < mapLoadDataDistance * 1000) {
            //移动未超出加载范围不进行刷新
        } else {
            // The new centre becomes the reference point before reloading, so the next pan is
            // measured from it; isMove true keeps a search from refitting the map.
            currentPosition = mapCenter;
            onLoadData(mapLoadDataDistance, true);
        }
    }


    /**
     * 定位SDK监听函数
     */
    public class LocationListenner extends BDAbstractLocationListener {

        /**
         * Each fix updates the location arrow; only the first after isFirstLoc is set also
         * recentres the map and reloads markers.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(mCurrentDirection).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            // Uses the current sensor heading, so the arrow keeps its direction between sensor
            // redraws.
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentPosition).zoom(18.0f);
                // Animated here, while cached coordinates in onProcessLogic jump without
                // animation.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                onLoadData(mapLoadDataDistance, false);
            }
            // Caching in the application lets the next opening of this screen centre right away.
            NfbApplication.latitude = mCurrentLat;
            NfbApplication.longitude = mCurrentLon;
            NfbApplication.setAddress(location.getAddrStr());
            // Allows the locate button to recentre again.
            mapPosition = true;
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    @OnClick({R.id.ib_map_position, R.id.tv_nav_search, R.id.ib_map_phone, R.id.tv_nav_back})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            // 地图点击
            case R.id.ib_map_position:
                // With a fix received since the last press, the next fix is marked as first, so it
                // recentres at zoom 18 and reloads markers around the user.
                if (mapPosition) {
                    mapPosition = false;
                    isFirstLoc = true;
                    mBaiduMap.setMyLocationEnabled(true);
                }
                break;
            case R.id.ib_map_phone:
                // Tel to call hotline
                if (callHotlineTelDialog == null) {
                    // The dialog and its confirm handler are created once and reused on later
                    // presses.
                    callHotlineTelDialog = new CallHotlineTelDialog(v.getContext());
                    callHotlineTelDialog.setOnClickListener((view1 -> {
                        callHotlineTelDialog.dismiss();
                        // The loading dialog shown before the request is dismissed in onSuccess.
                        showLoadingDialog();
                        // Service order create
                        ServiceOrderCreate entity = new ServiceOrderCreate();
                        entity.setType(1);
                        // Net work request
                        presenter.hotlineTel(entity, new PresenterCallbackImpl<Boolean>(MapActivity.this) {
                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);
                                cancelLoadingDialog();

                                // The success dialog is created lazily on the first success and
                                // reused afterwards.
                                if (callHotlineTelSuccessDialog == null) {
                                    callHotlineTelSuccessDialog = new CallHotlineTelSuccessDialog(MapActivity.this);
                                }
                                callHotlineTelSuccessDialog.show();
                            }
                        });
                    }));
                }
                // The phone number is refreshed on every press, so it follows the current login.
                callHotlineTelDialog.setContent(LoginStatus.getInstance(v.getContext()).getPhone());
                callHotlineTelDialog.show();
                break;
            //搜索
            case R.id.tv_nav_search:
                // Unlike the keyboard path, an empty keyword is not rejected here; it reloads
                // without a distance and skips the fitting step.
                searchKeyword = etSearchKeywordInput.getText().toString().trim();
                // 关闭键盘
                Utils.closeKeyboard(etSearchKeywordInput, etSearchKeywordInput.getContext());
                onLoadData(null, false);
                break;
            //返回
            case R.id.tv_nav_back:
                // Finishing runs onStop and onDestroy, which release the listeners and the map
                // view.
                finish();
                break;
        }
    }
}
