/*
 * Bottom window that lets the user pick a region level by level with the address Selector, to a
 * default depth of 3. The Selector asks its DataProvider for each level, and getCityDatas answers
 * from a per-window cache keyed by parent id or fetches the list through CommonApiPresenter. Each
 * fetched list gets an all entry (id -1) prepended and, at the top level when enabled, a nearby
 * entry (id -2). Done wraps the selector's chosen items for the listener, and clear reports null.
 */
package cn.evsafen.app.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chihane.jdaddressselector.DataProvider;
import chihane.jdaddressselector.ISelectAble;
import chihane.jdaddressselector.Selector;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.model.City;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.widget.base.BaseBottomWindowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc  : 地区选择窗口
 * </pre>
 */

public class RegionSelectionWindow extends BaseBottomWindowView {

    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;

    /**
     * Converted lists per parent id. Entries are stored only after a successful fetch, so a failed
     * request is tried again the next time that parent is opened.
     */
    private Map<Long, List<ISelectAble>> cityDatas = new HashMap<>();
    private Selector selector;
    private CommonApiPresenter commonApiPresenter;

    private OnRecycleItemListener listener;

    private int selectorDeep;

    private boolean isAddAdditionItem; //是否添加附近的条目
    private CommonSelectAbleWrapper commonSelectAbleWrapper;

    public RegionSelectionWindow(Context context, OnRecycleItemListener listener) {
        this(context, listener, 3);
    }

    public RegionSelectionWindow(Context context, OnRecycleItemListener listener, int deep) {
        super(context);
        setCancelable(true);
        this.listener = listener;
        // The show listener runs only after construction, by which point initView has created
        // selector, so the lambda can use it even though it is registered first.
        super.setOnShowListener((dialog) -> selector.setListViewFocusable());
        selectorDeep = deep;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_window_region_selection, contentContainer);
        ButterKnife.bind(this, view);
        initSelector();
    }


    private void initSelector() {
        commonApiPresenter = new CommonApiPresenter(context);
        selector = new Selector(context, selectorDeep);
        selector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int currentDeep, long preId, DataReceiver receiver) {
                L.i("provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);
                getCityDatas(currentDeep, preId, receiver);
            }
        });
        frameLayout.addView(selector.getView());
    }


    /**
     * Affects only top-level lists fetched after this call; a list already cached keeps its
     * earlier form.
     */
    public void setIsAddAdditionItem(boolean isAddAdditionItem) {
        this.isAddAdditionItem = isAddAdditionItem;
    }

    private void getCityDatas(int currentDeep, long preId, DataProvider.DataReceiver receiver) {
        // A cache hit sends the stored list without making a request.
        if (cityDatas.containsKey(preId)) {
            receiver.send(cityDatas.get(preId));
            return;
        }

        //last deep
        if (preId < 0) {
            ArrayList<ISelectAble> ableArrayList = new ArrayList<>();
            receiver.send(ableArrayList);
            return;
        }


        // type is currentDeep plus one, so depth 0 asks for type 1. A preId of 0 sends no parent
        // id.
        int type = currentDeep + 1;
        Integer parentId = preId > 0 ? (int) preId : null;
        commonApiPresenter.getCityList(type, parentId, new PresenterCallbackImpl<List<City>>(null, false) {
            @Override
            public void onSuccess(List<City> data) {
                super.onSuccess(data);
                // A null or empty result still produces a list that holds the added entries.
                if (data == null || data.isEmpty()) {
                    data = new ArrayList<>();
                }
                //添加全部头
                City allCity = new City();
                allCity.setId("-1");
                allCity.setShortName("全部");
                data.add(0, allCity);
                //添加附近
                if (isAddAdditionItem && currentDeep == 0) {
                    City nearbyCity = new City();
                    nearbyCity.setId("-2");
                    nearbyCity.setShortName("附近");
                    data.add(1, nearbyCity);
                }

                int count = data.size();
                ArrayList<ISelectAble> ableArrayList = new ArrayList<>(count);

                for (int j = 0; j < count; j++) {
                    City city = data.get(j);
                    // Each City is adapted rather than copied: getId parses the string id on every
                    // call, and getArg returns the adapter itself.
                    ableArrayList.add(new ISelectAble() {
                        @Override
                        public String getName() {
                            return city.getShortName();
                        }

                        @Override
                        public long getId() {
                            return Long.parseLong(city.getId());
                        }

                        @Override
                        public Object getArg() {
                            return this;
                        }
                    });
                }

                // The list is sent before it is cached, and the cache keeps the same instance the
                // selector received.
                receiver.send(ableArrayList);
                cityDatas.put(preId, ableArrayList);
            }
        });
    }


    @OnClick({R.id.tv_nav_close, R.id.btn_region_selection_done, R.id.btn_region_selection_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_region_selection_clear:
                // Clear and done report only when a listener exists; without one, the window stays
                // open.
                if (listener != null) {
                    listener.onRecycleItemClick(view, null);
                    dismiss();
                }
                break;
            case R.id.btn_region_selection_done:
                if (listener != null) {
                    // Each time, the selected items are wrapped in a new CommonSelectAbleWrapper,
                    // which is kept in the field and passed to the listener.
                    ArrayList<ISelectAble> selectAbles = selector.getSelectedData();

                    commonSelectAbleWrapper = new CommonSelectAbleWrapper(selectAbles);

                    listener.onRecycleItemClick(view, commonSelectAbleWrapper);

                    dismiss();
                }

                break;
            case R.id.tv_nav_close:
                dismiss();
                break;
        }
    }
}
