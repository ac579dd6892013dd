/*
 * Shows a form for creating a new meeting room or editing an existing one, and the intent action
 * picks which. Each change to the text fields, the checkboxes or the login-type radio buttons ends
 * in checkFormData. That call rebuilds the shared roomParameter and enables the complete button
 * only when the form is legal. Pressing complete sends roomParameter through HttpRequest in mode 1
 * or 2. The HTTP callbacks parse the reply with Gson and post a message to UIHandler. If the
 * activity is still active, the handler then opens the meeting info page after a create, shows a
 * toast and closes after an edit, or shows a network error toast.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 
 * 输入参数创建视频会议页面
 *
 */
public class CreateMeetingActivity extends LinkEnterFinishActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "CreateMeetingActivity";

    /**
     * Written into the chair and room password fields when the edited room has those passwords
     * set. Focusing such a field clears it, and createRoomParameter sends an empty password for
     * any field that still holds exactly this text.
     */
    private static final String DEFAULT_PASSWORD = "h!s@t#&*(>;";

    /**
     * Message codes that the HTTP callbacks post to UIHandler once a reply has been handled; code
     * 1 carries the created room's MeetingRoomInfo in msg.obj, while 2 and 3 carry nothing.
     */
    private static final int HANLDER_MSG_CREATE_ROOM = 1;

    private static final int HANDLER_MSG_EDIT_ROOM = 2;

    private static final int HANDLER_MSG_NET_ERROR = 3;

    /**
     * Values held in loginType and sent as the room's login type; setRadioButtonCheck maps 3 to
     * the anonymous radio button and 4 to the registered one.
     */
    private static final int LOGIN_TYPE_ANON = 3;

    private static final int LOGIN_TYPE_REGISTER = 4;

    private Button btnBack;

    private Button btnLoginType;

    private RelativeLayout rlChairPassword;

    private RelativeLayout rlMeetingPassword;

    private RelativeLayout rlEnableMeetingPassword;

    private CheckBox chairCheckBox;

    private CheckBox meetingPasswordCheckBox;

    private Button btnComplete;

    private EditText edtTxtChairPassword;

    private EditText edtTxtRoomName;

    private EditText edtTxtMaxUserCount;

    private EditText edtTxtRoomPassword;

    private TextView tvTitle;

    private ProgressDialog progressDialog;

    private Dialog loginTypeDialog;

    /**
     * Inflated without a parent and used as the content of loginTypeDialog, so the radio group and
     * its buttons are looked up inside it rather than in the activity layout.
     */
    private View popupView;

    private RadioGroup rgLoginType;

    private RadioButton rbRegister, rbAnon;

    private int loginType = LOGIN_TYPE_ANON;// 登录方式

    /**
     * 1 means create and 2 means edit, as set by dealIntent from the intent action. It stays 0
     * when the action is missing or unknown, and then a click on complete sends no request.
     */
    private int intentType = 0;// 启动意图

    /**
     * Set only in edit mode, where createRoomParameter copies it into the request.
     */
    private String roomId;// 会议ID

    /**
     * Rebuilt by checkFormData after every form change and null whenever the form is not legal;
     * the request methods send whatever it holds when complete is pressed.
     */
    private RoomParameter roomParameter;

    /**
     * Created together with the activity, so its messages run on the thread that built the
     * activity; it keeps the activity only through a weak reference.
     */
    private UIHandler handler = new UIHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the layout id here and no setContentView call follows, so it has to run before
        // initView, whose findViewById lookups need the layout in place.
        DeviceUtil.setSceernOrient(this, R.layout.activity_create_meeting);
        HstActivityManager.getInstance().addActivity(this);
        initView();
        initData();
        // Runs last so that the edit data it writes into the fields passes through the listeners
        // that initData has already attached, leaving roomParameter and the complete button in
        // step with the prefilled form.
        dealIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    // 布局初始化
    private void initView() {
        btnBack = (Button)findViewById(R.id.btn_back);
        btnLoginType = (Button)findViewById(R.id.btn_login_type);
        rlChairPassword = (RelativeLayout)findViewById(R.id.rl_chair_password);
        rlMeetingPassword = (RelativeLayout)findViewById(R.id.rl_meeting_password);
        rlEnableMeetingPassword = (RelativeLayout)findViewById(R.id.rl_enable_meeting_password);
        chairCheckBox = (CheckBox)findViewById(R.id.cb_chair_enable);
        meetingPasswordCheckBox = (CheckBox)findViewById(R.id.cb_room_password);
        btnComplete = (Button)findViewById(R.id.btn_complete);
        edtTxtChairPassword = (EditText)findViewById(R.id.edtTxt_chair_password);
        edtTxtRoomName = (EditText)findViewById(R.id.edtTxt_room_name);
        edtTxtMaxUserCount = (EditText)findViewById(R.id.edtTxt_max_user_count);
        edtTxtRoomPassword = (EditText)findViewById(R.id.edtTxt_meeting_password);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_bottom_menu, null);
        rgLoginType = (RadioGroup)popupView.findViewById(R.id.rg_login_type);
        rbRegister = (RadioButton)popupView.findViewById(R.id.rb_user_type_register);
        rbAnon = (RadioButton)popupView.findViewById(R.id.rb_user_type_anon);
    }

    private void initData() {
        btnBack.setOnClickListener(clickListener);
        btnLoginType.setOnClickListener(clickListener);
        btnComplete.setOnClickListener(clickListener);
        rgLoginType.setOnCheckedChangeListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
        loginTypeDialog = new Dialog(this, R.style.inputRoomPasswordDialog);
        loginTypeDialog.setContentView(popupView);
        // Checking rbAnon here fires the group listener set above, which calls onCheckedChanged
        // and dismisses loginTypeDialog, so the dialog must already exist at this point. It also
        // runs checkFormData, which disables complete for the empty form.
        setRadioButtonCheck(loginType);
        chairCheckBox.setOnCheckedChangeListener(new CheckBoxChangeListener());
        meetingPasswordCheckBox.setOnCheckedChangeListener(new CheckBoxChangeListener());
        edtTxtChairPassword.addTextChangedListener(new InputWatcher());
        edtTxtRoomName.addTextChangedListener(new DropTextWatcher(edtTxtRoomName));
        edtTxtRoomName.addTextChangedListener(new InputWatcher());
        edtTxtRoomPassword.addTextChangedListener(new InputWatcher());
        edtTxtMaxUserCount.addTextChangedListener(new InputWatcher());
        edtTxtChairPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtRoomName.setOnFocusChangeListener(focusChangeListener);
        edtTxtRoomPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtMaxUserCount.setOnFocusChangeListener(focusChangeListener);
        edtTxtRoomName.requestFocus();
    }

    // 处理意图
    private void dealIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("INTENT_CREATER_ROOM")) {
                    intentType = 1;
                } else if (action.equals("INTENT_EDIT_ROOM")) {
                    intentType = 2;
                    // 初始化编辑页面数据
                    MeetingRoomInfo roomInfo = GlobalData.getRoomInfo();
                    initEditData(roomInfo);
                }
            }
        }
    }

    private void initEditData(MeetingRoomInfo roomInfo) {
        if (roomInfo != null) {
            tvTitle.setText(getString(R.string.editRoomInfo));
            // Turned into text by string concatenation; createRoomParameter adds it to every edit
            // request.
            roomId = roomInfo.getRoomId() + "";// 会议ID不能更改
            String roomName = roomInfo.getRoomName();
            if (!TextUtils.isEmpty(roomName)) {
                edtTxtRoomName.setText(roomName);
                edtTxtRoomName.setSelection(roomName.length());
            }
            // Only the exact text "1" marks the chair password as set. Checking the box shows the
            // password row through CheckBoxChangeListener, and the field gets DEFAULT_PASSWORD so
            // the form passes isRoomParamLegal without retyping.
            String ifChairPwd = roomInfo.getIfChairPwd();
            if (!TextUtils.isEmpty(ifChairPwd) && ifChairPwd.equals("1")) {
                chairCheckBox.setChecked(true);
                edtTxtChairPassword.setText(DEFAULT_PASSWORD);
            }
            // Passed to setRadioButtonCheck unless it equals VERIFY_MODE_NULL, and that method
            // only reacts to 3 or 4. loginType is then set to the raw verify mode in every case,
            // so the value sent on save is the room's own mode even when no radio button matched
            // it.
            int verifyMode = roomInfo.getVerifyMode();
            if (verifyMode != MeetingRoomInfo.VERIFY_MODE_NULL) {
                setRadioButtonCheck(verifyMode);
            }
            loginType = verifyMode;
            // Same rule as for the chair password: "1" ticks the box and fills the field with
            // DEFAULT_PASSWORD.
            if (roomInfo.getIfRoomPwd().equals("1")) {
                meetingPasswordCheckBox.setChecked(true);
                edtTxtRoomPassword.setText(DEFAULT_PASSWORD);
            }
            long maxUserCount = roomInfo.getMaxUserCount();
            // Setting the count also runs InputWatcher, so by the end checkFormData has built
            // roomParameter from the full prefilled form. For example, a stored count of 0 becomes
            // "0", which the watcher clears, so complete stays disabled.
            edtTxtMaxUserCount.setText(String.valueOf(maxUserCount));
        }
    }

    private boolean isEditRoom() {
        return intentType == 2;
    }

    private boolean isCreateRoom() {
        return intentType == 1;
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    // EditText获得焦点监听
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Only the two password fields are cleared, and only while they still hold
                // DEFAULT_PASSWORD exactly. Clearing runs InputWatcher, so an empty field with its
                // checkbox ticked disables complete until a new password is typed.
                if ((v == edtTxtChairPassword || v == edtTxtRoomPassword)
                        && DEFAULT_PASSWORD.equals(((EditText)v).getText().toString())) {
                    ((EditText)v).setText("");
                }
            }
            // Runs both when the field gains focus and when it loses it.
            UiHelper.setEditTextSelectionToEnd((EditText)v);
        }
    };

    private NoRepeatClickListener clickListener = new NoRepeatClickListener() {

        @Override
        public void onNoRepeatClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_back) {// 返回事件
                UmsAgent.onEvent(CreateMeetingActivity.this, "meeting_create_cancel");
                finishWithAnimation();
            } else if (id == R.id.btn_login_type) {// 登录类型弹出框
                showLoginTypeDialog();
            } else if (id == R.id.btn_complete) {// 完成按钮
                UmsAgent.onEvent(CreateMeetingActivity.this, "meeting_create_ok");
                // The soft keyboard is hidden before sending, and the request branch follows the
                // intentType set in dealIntent.
                SystemUtils.hideSoftInput(CreateMeetingActivity.this, btnComplete);
                if (isCreateRoom()) {// 创建会议
                    createRoomRequest();
                } else if (isEditRoom()) {// 编辑会议
                    editRoomRequest();
                }
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Fires on user taps and also when setRadioButtonCheck checks a button itself. In that
        // case the nested setRadioButtonCheck finds the button already checked, so no further
        // event follows.
        if (checkedId == R.id.rb_user_type_register) {
            setRadioButtonCheck(LOGIN_TYPE_REGISTER);
        } else if (checkedId == R.id.rb_user_type_anon) {
            setRadioButtonCheck(LOGIN_TYPE_ANON);
        }
        // Runs on every change, including changes made from code while the dialog is hidden.
        loginTypeDialog.dismiss();
    }

    /**
     * 显示登录类型
     */
    private void showLoginTypeDialog() {
        // The login-type button toggles the dialog between shown and hidden.
        if (loginTypeDialog.isShowing()) {
            loginTypeDialog.dismiss();
        } else {
            loginTypeDialog.show();
        }
    }

    /**
     * 设置单选按钮的样式
     * 
     */
    private void setRadioButtonCheck(int type) {
        // Values other than 3 and 4 match neither case and only revalidate the form. Both login
        // types show the meeting password switch, and the password row reappears only if its
        // checkbox is already ticked.
        switch (type) {
            case LOGIN_TYPE_ANON:
                loginType = LOGIN_TYPE_ANON;
                rbAnon.setChecked(true);
                btnLoginType.setText(getString(R.string.login_type_anon));
                rlEnableMeetingPassword.setVisibility(View.VISIBLE);
                if (meetingPasswordCheckBox.isChecked()) {
                    rlMeetingPassword.setVisibility(View.VISIBLE);
                }
                break;
            case LOGIN_TYPE_REGISTER:
                loginType = LOGIN_TYPE_REGISTER;
                rbRegister.setChecked(true);
                btnLoginType.setText(getString(R.string.login_type_register));
                rlEnableMeetingPassword.setVisibility(View.VISIBLE);
                if (meetingPasswordCheckBox.isChecked()) {
                    rlMeetingPassword.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Called last so that roomParameter picks up the new loginType.
        checkFormData();
    }

    // checkBox状态改变监听
    private class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One class serves both checkboxes, and the view id picks which password row is shown
            // or hidden.
            int id = buttonView.getId();
            if (id == R.id.cb_chair_enable) {
                if (isChecked) {
                    rlChairPassword.setVisibility(View.VISIBLE);
                } else {
                    rlChairPassword.setVisibility(View.GONE);
                }
            } else if (id == R.id.cb_room_password) {
                if (isChecked) {
                    rlMeetingPassword.setVisibility(View.VISIBLE);
                } else {
                    rlMeetingPassword.setVisibility(View.GONE);
                }
            }
            // Revalidates because ticking a box makes its password field required.
            checkFormData();
        }
    }

    // EditText输入监听
    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * All four fields run this same method, so every edit checks both the count and the room
         * name, not just the field that changed.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 房间最大user数限制
            if (edtTxtMaxUserCount.length() == 1
                    && edtTxtMaxUserCount.getText().toString().equals("0")) {
                edtTxtMaxUserCount.setText("");
            }
            // 去除会议名称中的表情字符
            String oldText = edtTxtRoomName.getText().toString();
            // Replacing the name re-enters the watchers. The stripped text has no emoji, so the
            // nested call goes straight on to checkFormData. A null result from deEmojiCharacter
            // leaves the name unchanged.
            if (InputUtil.hasEmoji(oldText)) {
                String newText = InputUtil.deEmojiCharacter(oldText);
                if (newText != null) {
                    edtTxtRoomName.setText(newText);
                    edtTxtRoomName.setSelection(newText.length());
                }
            }
            checkFormData();
        }
    }

    // 验证表单数据
    private void checkFormData() {
        // The check and the build happen together, so complete is enabled exactly when
        // roomParameter is non-null.
        if (isRoomParamLegal()) {
            roomParameter = createRoomParameter();
            btnComplete.setEnabled(true);
        } else {
            roomParameter = null;
            btnComplete.setEnabled(false);
        }
    }

    /*-------------------------创建会议或编辑会议---------------------------*/
    private boolean isRoomParamLegal() {
        // Legal means a non-empty room name, a non-empty max user count, and a non-empty password
        // for each ticked password checkbox; a field whose box is unticked may hold anything.
        return !TextUtils.isEmpty(edtTxtRoomName.getText().toString())
                && !(meetingPasswordCheckBox.isChecked() && TextUtils.isEmpty(edtTxtRoomPassword
                        .getText().toString()))
                && !(chairCheckBox.isChecked() && TextUtils.isEmpty(edtTxtChairPassword.getText()
                        .toString()))
                && !TextUtils.isEmpty(edtTxtMaxUserCount.getText().toString());
    }

    /**
     * Called only from checkFormData after isRoomParamLegal, so the count is non-empty. parseInt
     * still throws NumberFormatException on text that is not an int, such as a value above
     * 2147483647.
     */
    private RoomParameter createRoomParameter() {
        RoomParameter parameter = new RoomParameter();
        parameter.setRoomName(edtTxtRoomName.getText().toString());
        if (isEditRoom()) {
            parameter.setRoomId(roomId);
        }
        // Both passwords are copied even when their checkbox is off, and the enable flags say
        // which ones apply. A field still holding DEFAULT_PASSWORD is sent as "". For example,
        // editing a room that has a chair password without focusing that field gives chairPassword
        // "" with the chair flag true.
        String chairPassword = edtTxtChairPassword.getText().toString();
        if (chairPassword.equals(DEFAULT_PASSWORD)) {
            parameter.setChairPassword("");
        } else {
            parameter.setChairPassword(chairPassword);
        }
        parameter.setEnableChairPassword(chairCheckBox.isChecked());
        String roomPassword = edtTxtRoomPassword.getText().toString();
        if (roomPassword.equals(DEFAULT_PASSWORD)) {
            parameter.setRoomPassword("");
        } else {
            parameter.setRoomPassword(roomPassword);
        }
        parameter.setEnableMeetingPassword(meetingPasswordCheckBox.isChecked());
        parameter.setLoginType(loginType);
        parameter.setMaxUserCount(Integer.parseInt(edtTxtMaxUserCount.getText().toString()));
        return parameter;
    }

    // 创建会议请求回调
    private HttpCallback createRoomCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            if (response != null) {
                try {
                    // The body is read and parsed on the callback's thread, and only a message
                    // reaches UIHandler, which does all the view work.
                    String result = response.body().string();
                    GsonCommon gsonCommon = new Gson().fromJson(result, GsonCommon.class);
                    // Only resCode 1 together with resMessage "success" counts as created. Any
                    // other reply, or a parse error, posts a net error message.
                    if (gsonCommon != null && gsonCommon.getResCode() == 1) {
                        if (gsonCommon.getResMessage().equals("success")) {
                            Message msg = handler.obtainMessage();
                            msg.what = HANLDER_MSG_CREATE_ROOM;
                            msg.obj = gsonCommon.getRoomInfo();
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
                // Reached after a wrong code, a message other than "success", or any exception,
                // since the success path returns before it.
                handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
        }
    };

    /**
     * Connectivity is checked before the progress dialog appears, and UIHandler's create and error
     * branches dismiss it. Mode 1 asks HttpRequest to create, while editRoomRequest passes 2 with
     * the same roomParameter.
     */
    private void createRoomRequest() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }
        progressDialog.show();
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.createOrEditRoomRequest(1, roomParameter,
                createRoomCallback);
    }

    // 编辑会议请求回调
    private HttpCallback editRoomCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            if (response != null) {
                try {
                    String result = response.body().string();
                    GsonCommon gsonCommon = new Gson().fromJson(result, GsonCommon.class);
                    // Only resCode 1 counts as saved. Any other reply, or an empty body, posts a
                    // net error message.
                    if (gsonCommon != null && gsonCommon.getResCode() == 1) {
                        handler.sendEmptyMessage(HANDLER_MSG_EDIT_ROOM);
                    } else {
                        handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    // An exception while reading or parsing the body is also reported as a network
                    // error.
                    handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
                }
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
        }
    };

    /**
     * Static and holding the activity weakly, so queued messages do not keep a finished activity
     * reachable. Messages that arrive once the activity is gone or inactive are dropped by the
     * check below.
     */
    private static class UIHandler extends Handler {

        private WeakReference<CreateMeetingActivity> weakReference;

        public UIHandler(CreateMeetingActivity activity) {
            this.weakReference = new WeakReference<CreateMeetingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateMeetingActivity activity = weakReference.get();
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }
            if (msg.what == HANLDER_MSG_CREATE_ROOM) {
                activity.progressDialog.dismiss();// 创建会议请求返回
                MeetingRoomInfo roomInfo = (MeetingRoomInfo)msg.obj;
                // A successful create goes straight to the meeting info page and does not use the
                // success-toast method that the edit branch calls.
                activity.startMeetingInfoActivity(roomInfo);
            } else if (msg.what == HANDLER_MSG_EDIT_ROOM) {
                activity.showCreateOrEditSuccessToastWithFinish();// 编辑会议请求返回
            } else if (msg.what == HANDLER_MSG_NET_ERROR) {// 错误信息
                activity.progressDialog.dismiss();
                // On error the page stays open with the form intact, so the user can press
                // complete again.
                ToastUtils.shortToast(R.string.netError);
            }
        }
    }

    /**
     * 显示与会议创建或者编辑相关的成功Toast并结束此界面
     */
    private void showCreateOrEditSuccessToastWithFinish() {
        // Dismisses the dialog here because UIHandler's edit branch does not. The toast text
        // follows intentType, and an empty text is shown when intentType is 0.
        progressDialog.dismiss();
        String toastText = "";
        if (isCreateRoom()) {// 创建会议返回
            toastText = getString(R.string.createRoomSuccess);
        } else if (isEditRoom()) {// 编辑会议返回
            toastText = getString(R.string.editRoomSuccess);
        }
        ToastUtils.shortToast(toastText);
        finishWithAnimation();
    }

    private void editRoomRequest() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }
        progressDialog.show();
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.createOrEditRoomRequest(2, roomParameter,
                editRoomCallback);
    }

    /*-------------------------创建会议或编辑会议---------------------------*/

    /**
     * 启动会议信息页面
     * 
     * @param roomInfo 会议信息
     */
    private void startMeetingInfoActivity(MeetingRoomInfo roomInfo) {
        Intent intent = new Intent(this, MeetingInfoActivity.class);
        // Only the room id travels to MeetingInfoActivity. finish() takes this form off the back
        // stack, so going back from the info page does not return here.
        intent.putExtra("roomId", roomInfo.getRoomId());
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    // 物理返回键重写
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes the page with the same animation as the back button, while
        // repeated events from a held key get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
