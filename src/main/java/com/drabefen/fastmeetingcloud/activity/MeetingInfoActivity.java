/*
 * Shows the details of one meeting room and lets the user invite others, edit the room or delete
 * it. The room id, a fallback online count and whether the screen was opened from the user's own
 * rooms arrive as intent extras, and room info is fetched over HTTP on every onResume. Neither
 * HTTP callback touches views: each outcome becomes a message for UIHandler, which fills the
 * labels, dismisses the progress dialog and shows toasts. The fetched room is also stored in
 * GlobalData, and doInvite later reads it from there. Deleting goes through a confirmation dialog
 * and the progress dialog, and on success the screen closes.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会议室信息界面
 *
 */
public class MeetingInfoActivity extends AppCompatActivity {

    /**
     * Edit and delete are shown only to admin users who came from their own rooms, and invite is
     * then hidden; see setEdtAndDelBtnVisibility.
     */
    private Button btnBack;
    private Button btnEdit;
    private Button btnDelete;
    private Button btnInvite;

    private TextView tvMeetingName;
    private TextView tvMeetingNumber;
    // 在线人数
    private TextView tvOnlineNumber;
    // 当前用户角色
    private TextView tvUserRole;

    /**
     * Created in initData and shown only while a delete is in progress, but every result or error
     * message dismisses it, which does nothing when it is not showing.
     */
    private ProgressDialog progressDialog;


    private static final String TAG = "MeetingInfoActivity";

    // 会议室id
    private long roomId;
    /**
     * Fallback online count from the intent, used when the server reports zero users.
     */
    private long curUserCount;

    /**
     * Message codes for UIHandler; HTTP failure callbacks instead send their raw error code, which
     * UIHandler compares with ProtocolError values.
     */
    private static final int HANDLER_MSG_ROOM_INFO = 1;
    private static final int HANDLER_MSG_DELETE_ROOM_SUCCESS = 2;
    private static final int HANDLER_MSG_UKNOW_ERROR = 3;
    private static final int HANDLER_MSG_DELETE_ROOM_FAILE = 4;

    /**
     * Built in a field initializer, so it binds to the looper of the thread creating the activity,
     * and it holds the activity only through a weak reference.
     */
    private UIHandler handler = new UIHandler(this);

    /**
     * One listener instance is shared by all four buttons and dispatches on the view id.
     */
    private NoRepeatClickListener buttonClickListener = new SimpleNoRepeatClickListener();
    // 是否从我的房间界面跳转过来
    private boolean isFromMyRoom = false;

    // 获取会议室信息
    private HttpCallback roomInfoRequestCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            // A null response is reported as an unknown error.
            if (null == response) {
                handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                return;
            }

            try {
                // string() reads the whole body and can throw IOException, which is caught below
                // and reported as an unknown error.
                String resultString = response.body().string();
                if (TextUtils.isEmpty(resultString)) {
                    handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                } else {
                    LogUtil.i(TAG, resultString);
                    Gson gson = new Gson();
                    // common RearRest Result
                    GsonCommon gsonCommon = gson.fromJson(resultString, GsonCommon.class);
                    MeetingRoomInfo roomInfo = gsonCommon.getRoomInfo();
                    // When the response has no room info, no message is posted and the screen
                    // keeps its current content.
                    if (roomInfo != null) {
                        // 接口返回的在线人数为0时，使用跳转时传入的在线人数
                        if(roomInfo.getCurUserCount() == 0) {
                            // For example, a server count of 0 with an intent count of 5 displays
                            // 5, while a server count of 3 displays 3 whatever the intent held.
                            roomInfo.setCurUserCount(curUserCount);
                        }
                        // Stored before posting, so doInvite sees the latest room even before the
                        // labels are updated.
                        GlobalData.setRoomInfo(roomInfo);
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_MSG_ROOM_INFO;
                        msg.obj = roomInfo;
                        handler.sendMessage(msg);
                    }
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "catch exception");
                handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
            }
        }

        @Override
        public void fail(Call call, int error) {
            // The error code itself becomes the message code; UIHandler shows the network toast
            // for the network-error code and the unknown-error toast for any code it does not
            // recognise.
            handler.sendEmptyMessage(error);
        }
    };

    // 删除会议室接口回调
    private HttpCallback deleteCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (null == response) {
                handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                return;
            }

            try {
                String resultString = response.body().string();
                if (TextUtils.isEmpty(resultString)) {
                    handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                } else {

                    Gson gson = new Gson();
                    // common RearRest Result
                    GsonCommon gsonCommon = gson.fromJson(resultString, GsonCommon.class);
                    // Success needs both resCode 1 and the literal message "success"; resCode 1
                    // with any other message falls through to the unknown-error branch.
                    if (gsonCommon.getResCode() == 1 && gsonCommon.getResMessage().equals("success")) {
                        handler.sendEmptyMessage(HANDLER_MSG_DELETE_ROOM_SUCCESS);
                    } else if (gsonCommon.getResCode() == -1) {
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_MSG_DELETE_ROOM_FAILE;
                        msg.obj = gsonCommon.getResMessage();
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                    }
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "catch exception");
                handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
            }
        }

        @Override
        public void fail(Call call, int error) {
            handler.sendEmptyMessage(error);
        }
    };

    private SureDialog sureDialog;
    // 确认删除会议室
    private SureDialog.ClickListener clickListener = new SureDialog.ClickListener() {
        @Override
        public void sure(SureDialog sureDialog) {
            // The progress dialog stays up until UIHandler receives a delete result or an error
            // message.
            progressDialog.show();
            deleteRoom(roomId);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call sets the layout here, so it has to run before initView, whose findViewById
        // calls depend on it.
        DeviceUtil.setSceernOrient(this, R.layout.activity_meeting_info);
        HstActivityManager.getInstance().addActivity(this);
        // dealIntent must run first because initData checks isFromMyRoom when deciding button
        // visibility, and initView must run before initData because listeners are attached to the
        // buttons it finds.
        dealIntent();            // 数据初始化
        initView();
        initData();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnEdit = (Button) findViewById(R.id.btn_edit);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        btnInvite = (Button) findViewById(R.id.btn_invite);

        tvMeetingName = (TextView) findViewById(R.id.tv_meeting_name);
        tvMeetingNumber = (TextView) findViewById(R.id.tv_meeting_number);
        tvOnlineNumber = (TextView) findViewById(R.id.tv_meeting_current_number);
        tvUserRole = (TextView) findViewById(R.id.tv_meeting_role);
    }

    private void initData() {

        btnBack.setOnClickListener(buttonClickListener);
        btnEdit.setOnClickListener(buttonClickListener);
        btnDelete.setOnClickListener(buttonClickListener);
        btnInvite.setOnClickListener(buttonClickListener);

        progressDialog = new ProgressDialog(MeetingInfoActivity.this);
        progressDialog.setMessage(getString(R.string.waiting));

        sureDialog = new SureDialog(this, R.style.inputRoomPasswordDialog);
        sureDialog.setClickListener(clickListener);

        setEdtAndDelBtnVisibility();
    }

    private void dealIntent() {

        Intent intent = getIntent();
        // -1 is the default when no room id was passed, and it is still sent to the server
        // unchanged.
        roomId = intent.getLongExtra("roomId", -1);
        curUserCount = intent.getLongExtra("curUserCount", 0);
        isFromMyRoom = intent.getBooleanExtra("isFromMyRoom", false);
    }

    private void setEdtAndDelBtnVisibility() {

        CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
        // With no current user or an empty level, the buttons keep the visibility the layout gives
        // them.
        if (userInfo != null) {
            String userLevel = userInfo.getUserLevel();
            if (!TextUtils.isEmpty(userLevel)) {
                if (shouldShowAdminButton(userLevel)) {
                    btnEdit.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the invite button's space in the layout.
                    btnInvite.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 是否应该显示管理员可以看的按钮
     * @param userLevel
     * @return
     */
    private boolean shouldShowAdminButton(String userLevel) {
        // Levels "1" and "2" count as admin only when the screen came from my rooms; for example,
        // level "2" with isFromMyRoom false returns false.
        return (userLevel.equals("2") || userLevel.equals("1")) && isFromMyRoom;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume()");
        // Fetching here rather than in onCreate refreshes the labels each time the screen comes
        // back, such as after returning from editing the room.
        requestRoomInfo(roomId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the manager stops tracking this screen once it is
        // destroyed.
        HstActivityManager.getInstance().finishActivity(this);
    }

    /**
     * 请求会议室详细信息
     *
     * @param roomId
     */
    private void requestRoomInfo(long roomId) {
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.roomInfoRequest(roomId, roomInfoRequestCallback);
    }

    private String getUserRightString(byte userRight) {

        // Unrecognised right values return the empty string, and displayMeetingInfo then leaves
        // the role label unchanged.
        String userRightStr = "";
        if (userRight == MeetingRoomInfo.USER_RIGHT_NULL) {
            userRightStr = getString(R.string.metting_roletype0);
        } else if (userRight == MeetingRoomInfo.USER_RIGHT_LISTENER) {
            userRightStr = getString(R.string.metting_roletype1);
        } else if (userRight == MeetingRoomInfo.USER_RIGHT_ATTENDER) {
            userRightStr = getString(R.string.metting_roletype2);
        } else if (userRight == MeetingRoomInfo.USER_RIGHT_CHAIR) {
            userRightStr = getString(R.string.metting_roletype3);
        }
        return userRightStr;
    }

    // 跳转到创建或编辑会议室页
    private void startEditRoomActivity() {

        Intent intent = new Intent(MeetingInfoActivity.this, CreateMeetingActivity.class);
        // Only the action marks this as an edit; the intent carries no room id extra.
        intent.setAction("INTENT_EDIT_ROOM");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * 删除会议室
     *
     * @param roomId
     */
    private void deleteRoom(long roomId) {

        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.deleteRoom(roomId, deleteCallback);
    }

    private void showDeleteRoomSuccessToastWithFinish() {
        ToastUtils.shortToast(R.string.deleteSuccess);
        // finish comes before overridePendingTransition so the exit animation applies to this
        // closing screen.
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a back press is handled here; repeat events from holding the key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 邀请用户
    private void doInvite() {

        MeetingRoomInfo roomInfo = GlobalData.getRoomInfo();
        // Inviting does nothing until room info has been fetched and has a registered-user URL,
        // even when the anonymous URL would be the one shared.
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getRegUserAttendURL())) {
            String roomUrl = null;
            // Anonymous verify mode shares the non-registered attend URL; every other mode shares
            // the registered one.
            if (roomInfo.getVerifyMode() == MeetingRoomInfo.VERIFY_MODE_ANON) {
                roomUrl = roomInfo.getNonRegUserAttendURL();
            } else {
                roomUrl = roomInfo.getRegUserAttendURL();
            }

            String inviteMsg = getString(R.string.invite_msg) + roomUrl;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
            intent.setType("text/plain");
            // The chooser lets the user pick any app that accepts plain-text sends.
            startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
        }
    }

    /*****************************
     * handler 逻辑处理
     ***************************************/
    private static class UIHandler extends Handler {
        private WeakReference<MeetingInfoActivity> weakReference;

        UIHandler(MeetingInfoActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference can be empty once the activity is gone, so isActivityActive decides
            // before any view is touched.
            final MeetingInfoActivity activity = weakReference.get();

            if (UiHelper.isActivityActive(activity)) {

                if (msg.what == HANDLER_MSG_ROOM_INFO) {
                    MeetingRoomInfo roomInfo = (MeetingRoomInfo) msg.obj;
                    // activity.handler is this same handler instance, reached through the
                    // activity.
                    activity.handler.displayMeetingInfo(roomInfo, activity);
                } else if (msg.what == HANDLER_MSG_DELETE_ROOM_SUCCESS) {
                    activity.progressDialog.dismiss();
                    activity.showDeleteRoomSuccessToastWithFinish();
                } else if (msg.what == HANDLER_MSG_UKNOW_ERROR) {
                    handleUnknownErrorMsg(activity);
                } else if (msg.what == ProtocolError.WPROTOCOL_RESULT_NET_ERROR) {
                    // 网络错误
                    activity.progressDialog.dismiss();
                    ToastUtils.shortToast(activity.getString(R.string.netError));
                } else if (msg.what == HANDLER_MSG_DELETE_ROOM_FAILE) {
                    activity.progressDialog.dismiss();
                    ToastUtils.shortToast((String) msg.obj);
                } else {
                    // Any other code, including raw error codes from the HTTP callbacks, is
                    // reported as an unknown error.
                    handleUnknownErrorMsg(activity);
                }
            }
        }

        private void handleUnknownErrorMsg(MeetingInfoActivity activity) {
            activity.progressDialog.dismiss();
            ToastUtils.shortToast(activity.getString(R.string.uknowError));
        }

        private void displayMeetingInfo(MeetingRoomInfo roomInfo, MeetingInfoActivity meetingInfoActivity) {
            if (roomInfo != null) {
                String roomName = roomInfo.getRoomName();
                // An empty name leaves the label as it was, while the number and online count are
                // always overwritten.
                if (!TextUtils.isEmpty(roomName)) {
                    meetingInfoActivity.tvMeetingName.setText(roomName);
                }
                long selectedRoomId = roomInfo.getRoomId();
                meetingInfoActivity.tvMeetingNumber.setText(String.valueOf(selectedRoomId));
                long userCount = roomInfo.getCurUserCount();
                meetingInfoActivity.tvOnlineNumber.setText(String.valueOf(userCount));

                String userRight = meetingInfoActivity.getUserRightString(roomInfo.getUserRight());
                if(!TextUtils.isEmpty(userRight)) {
                    meetingInfoActivity.tvUserRole.setText(userRight);
                }
                // The edit, delete and invite buttons are enabled only after room info has been
                // shown.
                meetingInfoActivity.btnEdit.setEnabled(true);
                meetingInfoActivity.btnDelete.setEnabled(true);
                meetingInfoActivity.btnInvite.setEnabled(true);
            }
        }
    }

    private class SimpleNoRepeatClickListener extends NoRepeatClickListener {

        @Override
        protected void onNoRepeatClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.btn_back) {
                UiHelper.finishWithLeftEnterAndQuitAnimation(MeetingInfoActivity.this);
            } else if (viewId == R.id.btn_invite) {
                doInvite();
            } else if (viewId == R.id.btn_edit) {
                startEditRoomActivity();
            } else if (viewId == R.id.btn_delete) {
                sureDialog.show();
                // The cancel button is made visible after show, on the dialog instance that
                // initData created.
                sureDialog.setCancelBtnVisibility(View.VISIBLE);
            }
        }
    }
}
