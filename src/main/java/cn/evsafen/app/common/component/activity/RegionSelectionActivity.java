/*
 * Lets the user pick a four-level region and returns it to the caller as a CommonSelectAbleWrapper
 * under PARAMS_REGION_SELECTION with RESULT_OK. A Selector asks for each level through
 * getCityDatas, which answers from a per-parent cache or loads the list with
 * CommonApiPresenter.getCityList; the selection listener and the use-current-address click each
 * replace commonSelectAbleWrapper. The done button geocodes the selected names with mSearch, and
 * the geocode listener sets the result. The current-address path instead returns the location data
 * that NfbApplication already holds, without geocoding.
 */
package cn.evsafen.app.common.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chihane.jdaddressselector.DataProvider;
import chihane.jdaddressselector.ISelectAble;
import chihane.jdaddressselector.SelectedListener;
import chihane.jdaddressselector.Selector;

import cn.evsafen.app.R;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.model.City;
import cn.evsafen.app.common.model.CommonSelectAble;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.launcher.NfbApplication;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionSelectionActivity extends BaseActivity {
    /**
     * Extra key under which both return paths put the wrapper.
     */
    public static final String PARAMS_REGION_SELECTION = "params:editRegionSelection";
    public static void startActivity(Context context) {
        Intent i = new Intent(context, RegionSelectionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    public static Intent getIntent(Context context) {
        Intent i = new Intent(context, RegionSelectionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @BindView(R.id.tbar_region_selection)
    Toolbar tbarRegionSelection;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    private CommonApiPresenter commonApiPresenter;
    /**
     * Null until the selector's listener fires or the current address is used; the done button
     * checks it before geocoding.
     */
    private CommonSelectAbleWrapper commonSelectAbleWrapper;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_region_selection;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarRegionSelection);

        commonApiPresenter = new CommonApiPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // The listener is attached here, once; mSearch itself already exists from field
        // initialisation.
        tvAddress.setText(NfbApplication.address);
        mSearch.setOnGetGeoCodeResultListener(getGeoCoderResultListener);

        initSelector();
    }

    private void initSelector() {
        // Built with depth 4; the items for each level come from the DataProvider below.
        final Selector selector = new Selector(this, 4);
        selector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int currentDeep, final long preId, final DataReceiver receiver) {
                L.i("provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);
                getCityDatas(currentDeep, preId, receiver);
            }
        });
        selector.setSelectedListener(new SelectedListener() {
            @Override
            public void onAddressSelected(ArrayList<ISelectAble> selectAbles) {
                // Replaces any earlier wrapper, including one built from the current address.
                commonSelectAbleWrapper = new CommonSelectAbleWrapper(selectAbles);
            }
        });
        frameLayout.addView(selector.getView());
    }

    /**
     * Item lists keyed by parent id, so revisiting a parent skips the request; only non-empty
     * lists are stored.
     */
    private Map<Long, List<ISelectAble>> cityDatas = new HashMap<>();

    private void getCityDatas(int currentDeep, final long preId, final DataProvider.DataReceiver receiver) {
        if (cityDatas.containsKey(preId)) {
            receiver.send(cityDatas.get(preId));
        } else {
            // Example: currentDeep 0 with preId 0 gives level 1 and a null parentId, since only
            // positive ids are sent; currentDeep 1 with preId 110 gives level 2 and parentId 110.
            int level = currentDeep + 1;
            Integer parentId = preId > 0 ? (int) preId : null;
            // Passing false keeps the loading view hidden for these loads, though onCloseLoading
            // still hides the state view.
            commonApiPresenter.getCityList(level, parentId, new PresenterCallbackImpl<List<City>>(this, false) {
                @Override
                public void onSuccess(List<City> cityList) {
                    super.onSuccess(cityList);
                    // On a null or empty list the receiver gets an empty list and nothing is cached,
                    // so the same parent is requested again next time.
                    if (cityList == null || cityList.isEmpty()) {
                        receiver.send(new ArrayList<ISelectAble>());
                        return;
                    }
                    int size = cityList.size();
                    List<ISelectAble> iSelectAbleList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        final City city = cityList.get(i);
                        iSelectAbleList.add(new ISelectAble() {
                            @Override
                            public String getName() {
                                return city.getShortName();
                            }

                            @Override
                            public long getId() {
                                // The id string is parsed on every call, and a non-numeric id
                                // throws NumberFormatException.
                                return Long.parseLong(city.getId());
                            }

                            @Override
                            public Object getArg() {
                                // Each item is its own argument.
                                return this;
                            }
                        });
                    }
                    receiver.send(iSelectAbleList);
                    // Cached after sending, under the preId captured when the request began, so a
                    // late response still lands under the right parent.
                    cityDatas.put(preId, iSelectAbleList);
                }

            });
        }
    }


    @OnClick({R.id.tv_nav_back, R.id.rl_use_address, R.id.btn_region_selection_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.rl_use_address:
                // Builds province, city and district entries from the located position, with the
                // address and coordinates already known, so this path needs no geocoding.
                List<CommonSelectAble> commonSelectAbles = new ArrayList<>();
                CommonSelectAble commonSelectAble = new CommonSelectAble();
                commonSelectAble.setId(NfbApplication.mapLocationInfo.provinceId);
                commonSelectAble.setName(NfbApplication.mapLocationInfo.province);
                commonSelectAbles.add(commonSelectAble);

                commonSelectAble = new CommonSelectAble();
                commonSelectAble.setId(NfbApplication.mapLocationInfo.cityId);
                commonSelectAble.setName(NfbApplication.mapLocationInfo.city);
                commonSelectAbles.add(commonSelectAble);

                commonSelectAble = new CommonSelectAble();
                commonSelectAble.setId(NfbApplication.mapLocationInfo.districtId);
                commonSelectAble.setName(NfbApplication.mapLocationInfo.district);
                commonSelectAbles.add(commonSelectAble);

                commonSelectAbleWrapper = new CommonSelectAbleWrapper();
                commonSelectAbleWrapper.setData(commonSelectAbles);
                commonSelectAbleWrapper.setString(NfbApplication.address);
                commonSelectAbleWrapper.setLatitude(NfbApplication.latitude);
                commonSelectAbleWrapper.setLongitude(NfbApplication.longitude);

                Intent intent = new Intent();
                intent.putExtra(PARAMS_REGION_SELECTION, commonSelectAbleWrapper);
                setResult(Activity.RESULT_OK, intent);
                // onBackPressed finishes the screen, which delivers the result just set.
                onBackPressed();
                break;
            case R.id.btn_region_selection_done:
                // Only a missing or empty list is rejected here; the names themselves are not
                // checked.
                if (commonSelectAbleWrapper == null
                        || commonSelectAbleWrapper.getData() == null
                        || commonSelectAbleWrapper.getData().isEmpty()) {
                    showToast("请选择完整地区");
                    break;
                }

                // The geocode call is asynchronous, and getGeoCoderResultListener handles its
                // outcome.
                showLoadingDialog();
                // The name at index 1 is sent as the city, and the names at indexes 2, 3 and 4 are
                // joined with no separator as the address.
                mSearch.geocode(new GeoCodeOption().city(commonSelectAbleWrapper.getNameByIndex(1)).address(commonSelectAbleWrapper.getNameByIndex(2) + commonSelectAbleWrapper.getNameByIndex(3) + commonSelectAbleWrapper.getNameByIndex(4)));
                break;
        }
    }


    /**
     * The geocoder and its listener are both field initialisers, so they exist before onCreate
     * reaches onProcessLogic.
     */
    private GeoCoder mSearch = GeoCoder.newInstance();
    OnGetGeoCoderResultListener getGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // A null result or any error keeps the screen open with a toast, so the user can pick
            // again.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                cancelLoadingDialog();
                showToast("选择地区无法转换坐标");
            } else {
                // The coordinates overwrite those held in the wrapper before it is returned, as on
                // the current-address path.
                commonSelectAbleWrapper.setLatitude(result.getLocation().latitude);
                commonSelectAbleWrapper.setLongitude(result.getLocation().longitude);

                Intent intent = new Intent();
                intent.putExtra(PARAMS_REGION_SELECTION, commonSelectAbleWrapper);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

            } else {

            }
        }
    };

    @Override
    protected void onDestroy() {
        // The geocoder is released before BaseActivity's teardown runs.
        mSearch.destroy();
        super.onDestroy();
    }
}
