/*
 * Shared base for fragments that list meeting rooms: it decides whether the list may be used and
 * launches the loading screen that enters a room. A subclass supplies isUserLoginNormal;
 * checkGcAndCrashLogin calls it and, when the user is online, reads the stored login parameters
 * through checkCrashLogin, which re-enters the last room if the previous session did not exit a
 * room normally. Both that recovery path and a tap on a list row, handled by RoomListItemOnclick,
 * end in startEnterRoom. startEnterRoom needs a network connection and hands the room id and
 * optional node id to LoadingActivity with request code 1.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatItemClickListener;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

public abstract class BaseRoomListFragment extends Fragment {

    private static final String TAG = "BaseRoomListF";

    /**
     * 检查用户是否在线并且检测崩溃登录记录
     *
     * @return true，用户在线且上次正常退出会议室
     */
    protected boolean checkGcAndCrashLogin() {
        boolean onlineAndExitedNormally = false;
        // The host must be a RoomListActivity or the cast throws ClassCastException; a null or
        // finishing activity makes the check return false with no toast and no exit.
        RoomListActivity activity = (RoomListActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (isUserLoginNormal()) {
            onlineAndExitedNormally = checkCrashLogin();
        } else {
            ToastUtils.shortToast(getActivity(), R.string.login_again);
            // When the login is no longer valid, the exit is recorded as normal in cache and local
            // storage before the room list is closed.
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            activity.exitRoomList(true);
        }
        return onlineAndExitedNormally;
    }

    /**
     * 检测是否崩溃登录，若上次未正常退出则重新进入上次的会议室
     *
     * @return true，上次正常退出会议室
     */
    private boolean checkCrashLogin() {
        boolean exitedNormally = false;
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        LogUtil.i(getClass().getSimpleName(), "checkCrashLogin(), loginParam.exitNormalOnMeetingRoom = " + loginParam.exitNormalOnMeetingRoom);
        // A false flag means the last session left a room abnormally: the flag is set back to true
        // first, then the room saved in loginRoomID is re-entered with its node id from
        // MeetingUtils, and false is returned so the caller does not carry on as normal.
        if (loginParam.exitNormalOnMeetingRoom) {
            exitedNormally = true;
        } else {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            startEnterRoom(loginParam.loginRoomID, MeetingUtils.getRoomNodeId(loginParam.loginRoomID));
        }
        return exitedNormally;
    }

    /**
     * 开始进入会议室
     *
     * @param roomId 会议室ID
     */
    protected void startEnterRoom(long roomId, String roomNodeId) {
        // 进入会议室前检查网络状态！
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getActivity().getString(R.string.netError));
        } else {
            Intent intent = new Intent(getActivity(), LoadingActivity.class);
            intent.setAction("INTENT_ACTION_ROOM_LIST");
            intent.putExtra("roomId", roomId);
            // The node id is optional; when present it is put in the intent and also stored
            // against roomId through MeetingUtils.setRoomNodeIdByRoomId.
            if (roomNodeId != null) {
                LogUtil.i(TAG, "roomNodeId = " + roomNodeId);

                intent.putExtra("roomNodeId", roomNodeId);
                MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
            }
            // Request code 1 sends the result back to this fragment's onActivityResult; the
            // transition override has to come after the start call for it to apply to that
            // transition.
            startActivityForResult(intent, 1);
            // 切换进入会议室的动画
            getActivity().overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }
    }

    /**
     * 检测用户是否在线
     *
     * @return true，在线
     */
    protected abstract boolean isUserLoginNormal();

    /**
     * 会议室列表点击事件
     */
    protected class RoomListItemOnclick extends NoRepeatItemClickListener {

        @Override
        public void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The adapter's items must be MeetingRoomInfo; a wrong type or a null item ends in
                // the catch, which shows a generic error toast instead of crashing.
                MeetingRoomInfo meetingRoomInfo = (MeetingRoomInfo) parent.getAdapter().getItem(position);
                long roomId = meetingRoomInfo.getRoomId();
                String roomNodeId = meetingRoomInfo.getRoomNodeId();
                startEnterRoom(roomId, roomNodeId);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.shortToast(getActivity(), R.string.uknowError);
            }
        }

    }

}
