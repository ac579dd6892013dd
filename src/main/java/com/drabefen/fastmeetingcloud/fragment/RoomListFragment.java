/*
 * Shows meeting rooms in a tabbed pager: one page lists rooms the user can join, and a second
 * page, added only for users whose level is 1 or 2, lists rooms they created. Requests go out
 * through HttpRequest, and each callback parses the JSON body with Gson and posts a message to
 * UIHandler. UIHandler merges the rooms into RoomListManager or MyRoomListManager, refreshes the
 * adapters and resets the spinner, loading header and footer. The user-info reply decides whether
 * the second page appears, and that in turn starts the my-room and product-expiry requests. Paging
 * works by raising a page size by 15 and asking again, guarded by isLoading and isLoadMyRoom.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListViewPagerAdapter;
import com.drabefen.fastmeetingcloud.dialog.ProductExpireDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.ProductInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RoomListFragment extends BaseRoomListFragment {
    private static final String TAG = "RoomListFragment";

    private ListView lvRoomList;
    private ListView lvMyRoomList;
    private RoomListListViewAdapter lvRoomListAdapter;
    private RoomListListViewAdapter lvMyRoomListAdapter;

    private View myCreateRoomView;
    private TabLayout tlRoomTitle;
    private ViewPager vpRoomList;
    private RoomListViewPagerAdapter vpRoomListAdapter;

    private SwipeRefreshLayout refreshRoomListLayout;
    private TextView tvCanJoinLoading;
    private View canJoinHeaderView;
    private View canJoinFooterView;
    private TextView tvMyCreateLoading;
    private View myCreateHeaderView;
    private View myCreateFooterView;
    /**
     * Pager pages and tab titles. titles holds both labels from the start, while views starts with
     * only the can-join page and gains myCreateRoomView later in addMyCreateRoomView.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private SwipeRefreshLayout refreshMyRoomListLayout;

    private LinearLayout llNoMeeting;
    private LinearLayout llMyRoomNoMeeting;

    /**
     * Message what codes for UIHandler. The user-info and expiry callbacks also send 2001, which
     * the handler answers only with a network-error toast.
     */
    private static final int HANDLER_MSG_REFRESH_ROOM_LIST = 1;
    private static final int HANDLER_MSG_CURRENT_USER_INFO = 2;
    private static final int HANDLER_MSG_MY_ROOM_LIST = 3;
    private static final int HANDLER_MSG_PRODUCT_EXPRIRES = 4;
    private static final int HANDLER_MSG_REQUEST_ROOM_LIST_FAIL = 5;

    /**
     * Built with the fragment, so it posts to the Looper of the thread that constructs the
     * fragment. It holds the fragment only weakly.
     */
    private UIHandler handler = new UIHandler(this);

    /**
     * Number of rooms asked for per request. Each value starts at 15 and grows by 15 on every
     * load-more, for example 15, 30, 45. Pull-to-refresh never resets it, so a refresh fetches
     * every row already shown.
     */
    private int myCreatePageSize = 15;
    private int canJoinPageSize = 15;

    /**
     * True while a load-more for that list is in flight. The scroll listeners set these flags, and
     * UIHandler clears them on a list reply or on the shared failure message.
     */
    private boolean isLoadMyRoom = false;
    private boolean isLoading = false;

    private ProductExpireDialog productExpireDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_list, null);
        tlRoomTitle = (TabLayout) view.findViewById(R.id.tl_room_title);
        vpRoomList = (ViewPager) view.findViewById(R.id.vp_room_list);
        // Both pages inflate the same layout, so the same ids are looked up through each page's
        // own root to reach distinct widgets.
        View roomView = inflater.inflate(R.layout.room_list_2, null);
        myCreateRoomView = inflater.inflate(R.layout.room_list_2, null);
        // Only the can-join page is added here; the second page joins views once the user info
        // reports level 1 or 2.
        views.add(roomView);
        titles.add(getActivity().getString(R.string.canJoin));
        titles.add(getActivity().getString(R.string.myCreate));
        vpRoomListAdapter = new RoomListViewPagerAdapter(views, titles);
        vpRoomList.setAdapter(vpRoomListAdapter);
        tlRoomTitle.setTabGravity(TabLayout.GRAVITY_FILL);
        tlRoomTitle.setTabMode(TabLayout.MODE_FIXED);
        // The indicator stays transparent while there is a single tab; addMyCreateRoomView
        // switches it to a visible color.
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.transparent));
        tlRoomTitle.setupWithViewPager(vpRoomList);

        lvRoomList = (ListView) roomView.findViewById(R.id.lv_room_list);
        lvMyRoomList = (ListView) myCreateRoomView.findViewById(R.id.lv_room_list);
        refreshRoomListLayout = (SwipeRefreshLayout) roomView.findViewById(R.id.srl_room_list);
        refreshRoomListLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
        refreshRoomListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRoomList();
                // Hides the footer by pulling it up by its own height. Before layout, getHeight()
                // is 0 and the padding change has no effect.
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }
        });
        refreshMyRoomListLayout = (SwipeRefreshLayout) myCreateRoomView.findViewById(R.id.srl_room_list);
        refreshMyRoomListLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
        refreshMyRoomListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMyRoomList();
                myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
            }
        });
        llNoMeeting = (LinearLayout) roomView.findViewById(R.id.ll_no_meeting);
        llMyRoomNoMeeting = (LinearLayout) myCreateRoomView.findViewById(R.id.ll_no_meeting);
        lvRoomList.setOnScrollListener(roomListScrollListener);
        lvRoomList.setOnItemClickListener(new RoomListItemOnclick());
        lvMyRoomList.setOnScrollListener(myRoomListScrollListener);
        lvMyRoomList.setOnItemClickListener(new RoomListItemOnclick());

        // The header and the footer are both inflated from footer_room_list. The header's
        // tv_loading stays hidden until onHiddenChanged shows it during a reload of the my-room
        // list.
        View roomListHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        canJoinHeaderView = roomListHeaderView.findViewById(R.id.tv_loading);
        canJoinHeaderView.setVisibility(View.GONE);
        // Because the header is added as non-selectable, it takes list position 0. Positions
        // passed to item-click listeners are therefore one above the adapter indices.
        lvRoomList.addHeaderView(roomListHeaderView, null, false);
        canJoinFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        canJoinFooterView.setOnClickListener(null);
        tvCanJoinLoading = (TextView) canJoinFooterView.findViewById(R.id.tv_loading);
        // The footer is never removed; it is shown or hidden only by changing its top padding
        // between 0 and minus its height.
        lvRoomList.addFooterView(canJoinFooterView, null, false);
        View myRoomListHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        myCreateHeaderView = myRoomListHeaderView.findViewById(R.id.tv_loading);
        myCreateHeaderView.setVisibility(View.GONE);
        lvMyRoomList.addHeaderView(myRoomListHeaderView, null, false);
        myCreateFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        myCreateFooterView.setOnClickListener(null);
        tvMyCreateLoading = (TextView) myCreateFooterView.findViewById(R.id.tv_loading);
        lvMyRoomList.addFooterView(myCreateFooterView, null, false);

        // The adapters are built over the managers' lists. After each reply, UIHandler passes the
        // same managers' lists to updateData.
        lvRoomListAdapter = new RoomListListViewAdapter(getActivity(), RoomListManager.getRoomList());
        lvRoomList.setAdapter(lvRoomListAdapter);
        lvRoomListAdapter.notifyDataSetChanged();
        lvMyRoomListAdapter = new RoomListListViewAdapter(getActivity(), MyRoomListManager.getRoomList(), true);
        lvMyRoomList.setAdapter(lvMyRoomListAdapter);
        lvMyRoomListAdapter.notifyDataSetChanged();

        initData();

        return view;
    }

    private void initData() {
        productExpireDialog = new ProductExpireDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume()");
        // Each resume reloads the can-join list and the user info. It is the user-info reply that
        // adds and loads the my-room page.
        requestRoomList();
        requestCurrentUserInfo();
        checkGcAndCrashLogin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestRoomList();
            // A count above 1 means the my-room page has been added, so its loading header is
            // shown and that list is reloaded too.
            if (vpRoomListAdapter != null && vpRoomListAdapter.getCount() > 1) {
                myCreateHeaderView.setVisibility(View.VISIBLE);
                requestMyRoomList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the page and title lists that onCreateView fills by appending.
        titles.clear();
        views.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only request code 1 is handled. A password-error result leaves the room list through
        // exitRoomList(false), a network-error result shows a toast, and any other result is
        // ignored.
        if (requestCode == 1 && resultCode == ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR) {
            ((RoomListActivity) getActivity()).exitRoomList(false);
        } else if (requestCode == 1 && resultCode == ProtocolError.WPROTOCOL_RESULT_NET_ERROR) {
            ToastUtils.shortToast(getActivity().getString(R.string.netError));
        }
    }

    /**
     * Applies every HTTP result to the views. The weak reference lets the fragment be collected
     * while messages are pending. Messages are dropped when the fragment is gone or no longer
     * attached to an activity.
     */
    private static class UIHandler extends Handler {

        private WeakReference<RoomListFragment> weakReference;

        public UIHandler(RoomListFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomListFragment fragment = weakReference.get();
            if (null != fragment && null != fragment.getActivity()) {
                if (msg.what == HANDLER_MSG_REFRESH_ROOM_LIST) {
                    // 刷新房间列表
                    RoomListJson json = (RoomListJson) msg.obj;
                    // A null parse result still refreshes the adapter, placeholder and spinner
                    // from whatever the manager already holds.
                    if (json != null) {
                        List<MeetingRoomInfo> roomList = json.getRoomList();
                        RoomListManager.addAll(roomList);
                    }
                    fragment.lvRoomListAdapter.updateData(RoomListManager.getRoomList());
                    fragment.lvRoomListAdapter.notifyDataSetChanged();
                    fragment.noMeetingRoom(fragment.llNoMeeting);
                    // Ends the pull-to-refresh spinner, whether this reply came from a refresh,
                    // from onResume or from a load-more.
                    fragment.refreshRoomListLayout.setRefreshing(false);
                    // 加载
                    fragment.canJoinHeaderView.setVisibility(View.GONE);
                    // The footer's height is 0 until it is laid out, so its padding is only
                    // changed once it has a size.
                    if (fragment.canJoinFooterView.getHeight() > 0) {
                        fragment.canJoinFooterView.setPadding(0, -fragment.canJoinFooterView.getHeight(), 0, 0);
                    }
                    // Clearing the flag lets the next idle stop at the bottom request more rows.
                    fragment.isLoading = false;
                } else if (msg.what == HANDLER_MSG_CURRENT_USER_INFO) {
                    // 处理个人信息
                    fragment.dealCurrentUserInfo();
                } else if (msg.what == HANDLER_MSG_MY_ROOM_LIST) {
                    // 房间列表
                    RoomListJson json = (RoomListJson) msg.obj;
                    if (json != null) {
                        List<MeetingRoomInfo> roomList = json.getRoomList();
                        MyRoomListManager.addAll(roomList);
                    }
                    fragment.lvMyRoomListAdapter.updateData(MyRoomListManager.getRoomList());
                    fragment.lvMyRoomListAdapter.notifyDataSetChanged();
                    fragment.noMeetingRoom(fragment.llMyRoomNoMeeting);
                    fragment.refreshMyRoomListLayout.setRefreshing(false);
                    // 加载
                    fragment.myCreateHeaderView.setVisibility(View.GONE);
                    if (fragment.myCreateFooterView.getHeight() > 0) {
                        fragment.myCreateFooterView.setPadding(0, -fragment.myCreateFooterView.getHeight(), 0, 0);
                    }
                    // Clearing the flag lets the next idle stop at the bottom of the my-room list
                    // request more rows.
                    fragment.isLoadMyRoom = false;
                } else if (msg.what == HANDLER_MSG_PRODUCT_EXPRIRES) {
                    // 提示过期信息
                    fragment.showProductExpriresDialog();
                } else if (msg.what == HANDLER_MSG_REQUEST_ROOM_LIST_FAIL) {
                    // 请求房间列表失败
                    fragment.refreshRoomListLayout.setRefreshing(false);
                    // One failure message serves both lists. A failure of either request stops
                    // both spinners, hides both headers and footers, clears both loading flags and
                    // shows one toast.
                    fragment.refreshMyRoomListLayout.setRefreshing(false);
                    // 加载
                    fragment.canJoinHeaderView.setVisibility(View.GONE);
                    fragment.myCreateHeaderView.setVisibility(View.GONE);
                    if (fragment.canJoinFooterView.getHeight() > 0) {
                        fragment.canJoinFooterView.setPadding(0, -fragment.canJoinFooterView.getHeight(), 0, 0);
                    }
                    if (fragment.myCreateFooterView.getHeight() > 0) {
                        fragment.myCreateFooterView.setPadding(0, -fragment.myCreateFooterView.getHeight(), 0, 0);
                    }
                    fragment.isLoading = false;
                    fragment.isLoadMyRoom = false;
                    ToastUtils.shortToast(fragment.getActivity().getString(R.string.netError));
                } else if (msg.what == 2001) {
                    // Reached only from the user-info and expiry callbacks; no list state changes
                    // here.
                    ToastUtils.shortToast(fragment.getActivity().getString(R.string.netError));
                }
            }
        }
    }

    /**
     * Drives load-more for the can-join list. onScroll records whether the last row, the footer,
     * is on screen, counting the header and footer. For example, a header, 15 rooms and a footer
     * give a total of 17, and a first visible row of 10 with 7 visible rows reaches it.
     */
    private AbsListView.OnScrollListener roomListScrollListener = new AbsListView.OnScrollListener() {
        private boolean enableLoading = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Stopping at the bottom with no load running reveals the footer with the loading
            // text, widens the page by 15 and requests the whole list again.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && enableLoading && !isLoading) {
                isLoading = true;
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.loading));
                // 加载更多
                canJoinPageSize = canJoinPageSize + 15;
                requestRoomList();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // Any drag reveals the footer with the load-more text.
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.loadMore));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Every other idle stop hides the footer again, including a stop at the bottom
                // while isLoading is still set.
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // When all rows fit on screen this sum always equals the total, so any drag that ends
            // idle starts a load-more.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };

    /**
     * Same scheme as roomListScrollListener for the my-room list, using isLoadMyRoom,
     * myCreatePageSize and the my-create footer.
     */
    private AbsListView.OnScrollListener myRoomListScrollListener = new AbsListView.OnScrollListener() {

        private boolean enableLoading = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && enableLoading && !isLoadMyRoom) {
                isLoadMyRoom = true;
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.loading));
                // 加载更多
                myCreatePageSize = myCreatePageSize + 15;
                requestMyRoomList();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.loadMore));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };

    private void requestRoomList() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        // Asks for the first canJoinPageSize rooms; the null argument is passed through unchanged.
        httpRequest.getRoomListRequest(roomListCallback, null, canJoinPageSize);
    }

    /**
     * 获取个人信息
     */
    private void requestCurrentUserInfo() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
    }

    /**
     * 提示过期信息
     */
    private void expiredProductsRemind() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.requestExpiredProductRemind(expiredProductsCallback);
    }

    /**
     * 我创建的房间列表
     */
    private void requestMyRoomList() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.myRoomListRequest(myRoomListCallback, myCreatePageSize);
    }

    private HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                // string() reads the whole body at once, and a response body can be read only
                // once.
                String result = response.body().string();
                LogUtil.i(TAG, "roomListCallback result=" + result);
                RoomListJson json = new Gson().fromJson(result, RoomListJson.class);
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_MSG_REFRESH_ROOM_LIST;
                msg.obj = json;
                handler.sendMessage(msg);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                // Any read or parse exception sends the shared failure message, so the spinners
                // and flags still reset.
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                LogUtil.i(TAG, result);
                CurrentUserInfo json = new Gson().fromJson(result, CurrentUserInfo.class);
                // The reply wraps the user inside getUserInfo(). If that inner object is null,
                // GlobalData receives null and the handler message still goes out, with
                // dealCurrentUserInfo then doing nothing. The first XmlUtil call then throws, and
                // 2001 follows.
                CurrentUserInfo currentUserInfo = json.getUserInfo();
                GlobalData.setCurrentUserInfo(currentUserInfo);
                // Sent before the values are saved, so the UI update does not wait on XmlUtil.
                handler.sendEmptyMessage(HANDLER_MSG_CURRENT_USER_INFO);
                XmlUtil.saveUserName(getActivity(), currentUserInfo.getUserName());
                XmlUtil.saveUserId(getActivity(), currentUserInfo.getUserId());
                XmlUtil.saveUserLevel(getActivity(), currentUserInfo.getUserLevel());
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                handler.sendEmptyMessage(2001);
            }

        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(2001);
        }
    };

    private HttpCallback expiredProductsCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                // An empty body sends no message, so neither the dialog nor a toast appears.
                if (!TextUtils.isEmpty(result)) {
                    ProductInfo productInfo = new Gson().fromJson(result, ProductInfo.class);
                    if (productInfo == null) {
                        // A body that parses to null is answered only with the network-error
                        // toast.
                        handler.sendEmptyMessage(2001);
                    } else {
                        GlobalData.setProductInfo(productInfo);
                        handler.sendEmptyMessage(HANDLER_MSG_PRODUCT_EXPRIRES);
                    }
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
                handler.sendEmptyMessage(2001);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(2001);
        }
    };

    /**
     * Mirrors roomListCallback for the my-room list, but without logging the body.
     */
    private HttpCallback myRoomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                RoomListJson json = new Gson().fromJson(result, RoomListJson.class);
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_MSG_MY_ROOM_LIST;
                msg.obj = json;
                handler.sendMessage(msg);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    /**
     * Picks the list by the identity of the layout passed in: llNoMeeting means the can-join list,
     * and any other layout means the my-room list. An empty list shows the placeholder. Otherwise
     * the placeholder is made INVISIBLE, which keeps its space in the layout.
     */
    private void noMeetingRoom(LinearLayout linearLayout) {
        ArrayList<MeetingRoomInfo> roomList;
        if (linearLayout == llNoMeeting) {
            roomList = RoomListManager.getRoomList();
        } else {
            roomList = MyRoomListManager.getRoomList();
        }
        if (roomList.size() > 0) {
            linearLayout.setVisibility(View.INVISIBLE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dealCurrentUserInfo() {
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        if (currentUserInfo != null) {
            String userLevel = currentUserInfo.getUserLevel();
            if (!TextUtils.isEmpty(userLevel)) {
                // Only levels 1 and 2 get the second tab, the my-room list, the expiry reminder
                // and the create button. Any other non-empty level hides the tab bar, and a null
                // or empty level changes nothing.
                if (userLevel.equals("2") || userLevel.equals("1")) {
                    tlRoomTitle.setVisibility(View.VISIBLE);
                    // Every user-info reply reruns these calls, which is why addMyCreateRoomView
                    // checks for an existing page first.
                    addMyCreateRoomView();
                    requestMyRoomList();
                    expiredProductsRemind();
                    changeActivityUi();
                } else {
                    tlRoomTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    private void addMyCreateRoomView() {
        // Returns early when the page is already in views, so repeated user-info replies add it
        // only once.
        for (View view : views) {
            if (view == myCreateRoomView) {
                return;
            }
        }
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources()
                .getColor(R.color.tabLineColorBlueLight));
        views.add(myCreateRoomView);
        // The pager adapter is told of the change only after views has grown.
        vpRoomListAdapter.notifyDataSetChanged();
    }

    private void showProductExpriresDialog() {
        ProductInfo productInfo = GlobalData.getProductInfo();
        if (productInfo != null) {
            String remindInfo = productInfo.getRemindInfo();
            // The dialog appears only for non-empty reminder text.
            if (!TextUtils.isEmpty(remindInfo)) {
                productExpireDialog.setContent(remindInfo);
                productExpireDialog.show();
            }
        }
    }

    private void changeActivityUi() {
        // Requires the host to be RoomListActivity; otherwise the cast throws.
        RoomListActivity activity = (RoomListActivity) getActivity();
        activity.getBtnCreateMeeting().setVisibility(View.VISIBLE);
    }

    /**
     * 房间列表是否登录成功
     */
    @Override
    protected boolean isUserLoginNormal() {
        // Counts as logged in whenever GlobalData holds HTTP login info; the value itself is not
        // inspected.
        return GlobalData.getHttpLoginInfo() != null;
    }
}
