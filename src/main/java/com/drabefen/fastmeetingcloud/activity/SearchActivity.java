/*
 * Searches meeting rooms by keyword and opens the chosen one through LoadingActivity. In cloud
 * server mode the lowercased keyword goes to the server via HttpRequest and the JSON reply is
 * parsed with Gson; otherwise the room list cached in RoomListManager is filtered locally. Both
 * paths send their result list through updateKeywordListAndSendMsg to UIHandler, which refreshes
 * the adapter and closes the progress dialog. Request failures reach the same handler as
 * HANDLER_REQUEST_FAIL.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchActivity extends LinkEnterFinishActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "SearchActivity";

    private Toolbar toolbar;
    private Button btnBack;
    private Button btnSearch;
    private EditText edtTxtSearch;
    private ListView lvRoomList;

    private RoomListListViewAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Message codes read by UIHandler: a result list to display, or a failed request that only
     * shows a network error.
     */
    private static final int HANDLER_SEARCH_RESULT = 1;
    private static final int HANDLER_REQUEST_FAIL = 2;
    /**
     * Created in a field initializer, so the handler binds to the thread that constructs the
     * activity, which is the main thread.
     */
    private UIHandler handler = new UIHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setSceernOrient(this, R.layout.activity_search);
        HstActivityManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnSearch = (Button)findViewById(R.id.btn_search);
        edtTxtSearch = (EditText)findViewById(R.id.edtTxt_search);
        lvRoomList = (ListView)findViewById(R.id.lv_room_list);
    }

    private void initData() {
        setSupportActionBar(toolbar);

        // 绑定事件监听器
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // 初始化进度条
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));

        // The list starts empty and is filled only by UIHandler after a search.
        adapter = new RoomListListViewAdapter(this, new ArrayList<MeetingRoomInfo>());
        lvRoomList.setAdapter(adapter);
        lvRoomList.setOnItemClickListener(this);

        edtTxtSearch.addTextChangedListener(new DropTextWatcher(edtTxtSearch));
        edtTxtSearch.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
        } else if (viewId == R.id.btn_search) {
            UmsAgent.onEvent(this, "meeting_search_ok");
            startSearch();
        }
    }

    private void startSearch() {
        // 收起软键盘
        SystemUtils.hideSoftInput(this, btnSearch);
        // 统一转为小写进行比较
        String content = edtTxtSearch.getText().toString().toLowerCase();
        // Empty text starts no search. With no network only a toast is shown, so the progress
        // dialog opens only when a request or filter will post a message that dismisses it.
        if (!TextUtils.isEmpty(content)) {
            // 判断网络连接情况
            if (!NetUtils.isNetworkAvailable()) {
                ToastUtils.shortToast(getString(R.string.netError));
            } else {
                // 展示加载等待进度条
                progressDialog.show();
                adapter.setKeyWord(content);
                if (ServerManager.getInstance().isCurFMServer()) {
                    // 发送搜索关键字到服务器端
                    fmKeywordRoomSearch(content);
                } else {
                    // 分地点连接
                    adapter.setRoomInfoButtonVisible(false);
                    privateKeywordRoomSearch(content);
                }
            }
        }
    }

    /**
     * The cache is copied so filtering never changes RoomListManager's list. When
     * StringUtil.isEmptyChat returns true every room matches; otherwise matching is a
     * case-insensitive substring test. For example, the keyword "abc" matches "Team ABC Weekly".
     * Results still go through the handler so both modes share one display path.
     */
    private void privateKeywordRoomSearch(String content) {
        ArrayList<MeetingRoomInfo> roomInfos = new ArrayList<>();
        // 会议列表缓存数据
        roomInfos.addAll(RoomListManager.getRoomList());
        ArrayList<MeetingRoomInfo> keywordRooms = new ArrayList<>();
        // 数字和字母 , 不分大小写
        if (StringUtil.isEmptyChat(content)) {
            keywordRooms.addAll(roomInfos);
        } else {
            for (MeetingRoomInfo roomInfo : roomInfos) {
                if (roomInfo.getRoomName().toLowerCase().contains(content)) {
                    keywordRooms.add(roomInfo);
                }
            }
        }
        // 更新关键字房间
        updateKeywordListAndSendMsg(keywordRooms);
    }

    private void fmKeywordRoomSearch(String content) {
        HttpRequest httpRequest = new HttpRequest(this);
        // The keyword and 100 are passed to the request, and the reply arrives in
        // roomListCallback.
        httpRequest.getRoomListRequest(roomListCallback, content, 100);
    }

    /**
     * Message.obtain reuses a pooled message. Whatever thread calls this, the list is applied on
     * the handler's thread.
     */
    private void updateKeywordListAndSendMsg(List<MeetingRoomInfo> keywordRooms) {
        Message msg = Message.obtain();
        msg.what = HANDLER_SEARCH_RESULT;
        msg.obj = keywordRooms;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 判断网络连接情况
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.netError));
            return;
        }

        // The check runs first so no screen change happens offline. The node ID is optional; when
        // present it is sent in the intent and also stored in MeetingUtils under the room ID.
        // Finishing removes search from the back stack.
        MeetingRoomInfo roomInfo = (MeetingRoomInfo) adapter.getItem(position);
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACTION_SEARCH_ROOM");
        long roomId = roomInfo.getRoomId();
        String roomNodeId = roomInfo.getRoomNodeId();
        intent.putExtra("roomId", roomId);
        if (roomNodeId != null) {
            LogUtil.i(TAG, "roomNodeId = " + roomNodeId);
            intent.putExtra("roomNodeId", roomNodeId);
            // 将节点ID通过roomID赋值给MeetingUtils
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }
        startActivityForResult(intent, 1);

        finish();
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back uses the same exit animation as btn_back and is consumed only on the first event of
        // a press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static class UIHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued;
         * messages that arrive after that are dropped.
         */
        private WeakReference<SearchActivity> weakReference;

        UIHandler(SearchActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchActivity activity = weakReference.get();
            if (activity != null) {
                if (msg.what == HANDLER_SEARCH_RESULT) {
                    List<MeetingRoomInfo> keywordRoomInfoList = (List<MeetingRoomInfo>) msg.obj;
                    // 更新关键字匹配到的房间列表
                    activity.adapter.updateData(keywordRoomInfoList);
                    activity.adapter.notifyDataSetChanged();
                    activity.progressDialog.dismiss();

                    // An empty result still clears the list and is reported with a no-results
                    // toast.
                    if (keywordRoomInfoList.size() == 0) {
                        ToastUtils.shortToast(activity.getString(R.string.noSearchResult));
                    }
                } else if (msg.what == HANDLER_REQUEST_FAIL) {
                    activity.progressDialog.dismiss();
                    ToastUtils.shortToast(activity.getString(R.string.netError));
                }
            }
        }
    }

    private HttpCallback roomListCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            try {
                // Reading the body can throw IOException, which is reported as a failed request.
                // An empty body or a missing room list becomes an empty list, so the user sees the
                // no-results toast.
                String body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    RoomListJson roomListJson = gson.fromJson(body, RoomListJson.class);

                    List<MeetingRoomInfo> fmRoomList = roomListJson.getRoomList();
                    if (fmRoomList == null) {
                        fmRoomList = new ArrayList<>();
                    }

                    // 更新关键字房间列表到主线程处理
                    updateKeywordListAndSendMsg(fmRoomList);
                } else {
                    updateKeywordListAndSendMsg(new ArrayList<MeetingRoomInfo>());
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(HANDLER_REQUEST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            LogUtil.i(TAG, "fail() errorCode=" + errorCode);
            handler.sendEmptyMessage(HANDLER_REQUEST_FAIL);
        }
    };

    /**
     * EditText获取焦点时，将光标移动到文本末尾
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // This runs on both focus gain and focus loss, because hasFocus is not checked.
            UiHelper.setEditTextSelectionToEnd((EditText) v);
        }
    };

}
