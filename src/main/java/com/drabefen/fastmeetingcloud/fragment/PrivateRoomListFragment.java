/*
 * Lists the rooms the logged-in account may enter on a private server. The ListView's adapter is
 * bound to the shared RoomListManager cache. On each resume where checkGcAndCrashLogin passes, a
 * PrivateRoomListLoad request replaces the cache contents and refreshes the list, and a "no
 * meeting" text appears when the list is empty. exit releases the loader, clears the cache,
 * cancels the account login and closes the activity.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.roomlistload.PrivateRoomListLoad;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import java.util.List;

/**
 * 私有服务器的会议室列表：从SDK读取账号可进入的会议室，点击进入
 */
public class PrivateRoomListFragment extends BaseRoomListFragment implements RoomListActivity.ExitRoomListListener {

    private ListView roomListView;
    private TextView noMeetingTextView;
    private RoomListListViewAdapter adapter;
    private PrivateRoomListLoad roomListLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        roomListView = new ListView(getActivity());
        roomListView.setId(R.id.lv_room_list);
        noMeetingTextView = new TextView(getActivity());
        noMeetingTextView.setId(R.id.ll_no_meeting);
        noMeetingTextView.setText(R.string.noMeeting);
        noMeetingTextView.setGravity(Gravity.CENTER);
        noMeetingTextView.setVisibility(View.GONE);
        root.addView(roomListView);
        root.addView(noMeetingTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter starts on the live static list, so changes to RoomListManager show up on the
        // next notifyDataSetChanged.
        adapter = new RoomListListViewAdapter(getActivity(), RoomListManager.getRoomList());
        roomListView.setAdapter(adapter);
        roomListView.setOnItemClickListener(new RoomListItemOnclick());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkGcAndCrashLogin()) {
            requestRoomList();
        }
    }

    private void requestRoomList() {
        // The loader is created lazily and reused across resumes until exit releases it.
        if (roomListLoad == null) {
            roomListLoad = new PrivateRoomListLoad();
        }
        roomListLoad.requestRoomList(new PrivateRoomListLoad.OnRoomListCallback() {
            @Override
            public void onRoomList(List<MeetingRoomInfo> meetingRoomInfos) {
                // Clears before adding, because addAll appends; without the clear, each resume
                // would list every room once more.
                RoomListManager.clearAll();
                RoomListManager.addAll(meetingRoomInfos);
                showRoomList();
            }

            @Override
            public void onRoomListFail(int errorCode) {
                // An empty result arrives as a failure code and is handled as success with zero
                // rooms, so the empty text shows. Any other error keeps the old list and only
                // shows a toast.
                if (errorCode == PrivateRoomListLoad.ROOM_LIST_EMPTY) {
                    RoomListManager.clearAll();
                    showRoomList();
                } else if (getActivity() != null) {
                    ToastUtils.shortToast(getActivity(), R.string.netError);
                }
            }
        });
    }

    private void showRoomList() {
        // The callback may arrive after the fragment has detached. The cache has already been
        // updated by then, and only the view refresh is skipped.
        if (getActivity() == null) {
            return;
        }
        adapter.updateData(RoomListManager.getRoomList());
        adapter.notifyDataSetChanged();
        noMeetingTextView.setVisibility(RoomListManager.getRoomList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isUserLoginNormal() {
        return GlobalData.isAccountLogin();
    }

    /**
     * 注销登录：结束SDK的登录状态，关闭会议室列表
     */
    @Override
    public void exit() {
        if (roomListLoad != null) {
            roomListLoad.release(null);
            roomListLoad = null;
        }
        RoomListManager.clearAll();
        AccountLoginManager.getInstance().cancelLogin(null);
        // The cast requires the host activity to be a RoomListActivity.
        RoomListActivity activity = (RoomListActivity) getActivity();
        if (activity != null) {
            activity.finishWithAnimation();
        }
    }
}
