/*
 * Runs a loading screen with a spinning icon while it signs the user in, joins a meeting room, or
 * both, choosing the flow from the launching intent's action. Account logins use one of two paths:
 * an HTTP login against the public server (login, then current user info), or AccountLoginManager
 * for a private server. Either path then continues through an update check and a config-center
 * fetch, after which UpdateHttpCallback.judgeType either finishes the login or starts the room.
 * Network results are turned into UIHandler messages, which drive the next step. Room entry is run
 * by StartupRoomConfState, which has a 30-second timeout and reports back through
 * startupRoomCallback. The flows share loginType, linkParser, updateCallback's type and the cached
 * LoginParam.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfo;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfoResultDto;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetResultDto;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.model.roomlistload.PrivateRoomListLoad;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.HstLinkParser;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetworkXML;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Launch with one of the action strings handled in getIntentAction; the activity finishes itself
 * on success, failure or cancel. Login failures can come back to the caller as a result code.
 */
public class LoadingActivity extends AppCompatActivity {

    private static final String TAG = "Loading2Activity";

    /**
     * Milliseconds allowed for a room startup before timeoutRunnable treats it as a session
     * failure; it is re-armed for each private server that is tried.
     */
    private static final int TO_TIME = 30 * 1000;

    /**
     * UIHandler message codes. Network callbacks send these, and handleMessage turns them into the
     * next step of the flow.
     */
    private static final int HANDLER_MSG_LOGIN_SUCCESS = 1;
    private static final int HANDLER_MSG_LOGIN_FAIL = 2;
    private static final int HANDLER_MSG_CHECK_UPDATE = 3;
    private static final int HANDLER_MSG_ENTER_ROOM = 4;
    private static final int HANDLER_MSG_SHOW_UPDATE_DIALOG = 5;
    private static final int HANDLER_MSG_GET_ROOM_NOT_EXIT = 6;

    /**
     * Values for loginType. It decides what onLoginSuccess does, whether dealSessionFail tries
     * another server, and whether handleEnterRoomActionFail remaps its error code.
     */
    private static final int LOGIN_TYPE_ACCOUNT = 0;
    private static final int LOGIN_TYPE_LINK_ACCOUNT = 1;
    private static final int LOGIN_TYPE_APP_ACCOUNT = 2;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ACCOUNT = 3;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM = 4;
    private static final int LOGIN_TYPE_ROOM_LIST = 5;
    private static final int LOGIN_TYPE_ROOM_SEARCH = 6;
    private static final int LOGIN_TYPE_TRYOUT = 7;

    /**
     * Static, so it outlives one instance. The room-list join action does not set it and keeps the
     * last value; startMeetingActivity passes roomLoginType 2 when it is true and 0 otherwise.
     */
    private static boolean isThirdLogin = false;

    /**
     * Created on the thread that builds the activity. It runs every message and delayed runnable
     * in this class, and resetHandlerAndFinish clears it.
     */
    private UIHandler handler = new UIHandler(this);

    private int loginType = LOGIN_TYPE_ACCOUNT;
    /**
     * Counts the password requests made during startup. The first request may be answered
     * automatically from the link or intent; every later one opens the dialog with an error text.
     */
    private int passwordErrorCount = 0;
    /**
     * Room password from the join intent's "roomPwd" extra. Only a non-empty value is kept.
     */
    private String roomPwd;
    /**
     * Room to enter after the account/password login has loaded the room list. It stays 0 when the
     * intent has no room, and onRoomList treats both 0 and -1 as no target room.
     */
    private long currentRoomId;
    /**
     * 内网link登录轮询私有服务器
     */
    private int privateRoomLoginServerIndex = 0;
    /**
     * Latest startup state from onState. onKeyDown lets Back cancel the startup only while this is
     * below 5.
     */
    private int enterRoomState = 0;

    // 私有化服务器账号登录部分
    private boolean isPrivateAccountLoginFinished = true;
    /**
     * Becomes true once any cancel has started, so later Back presses do nothing while the release
     * finishes.
     */
    private boolean isLoginCanceling = false;
    /**
     * Brand substrings, compared against Build.BRAND in lower case. Devices that match wait 400 ms
     * before opening the meeting screen and get no transition animation.
     */
    private static final String[] SPECIAL_DEVICES = {"oppo"};

    /**
     * Set only by dealLinkMode, so it is null for every other action; inputRoomPassword and
     * onLoginSuccess check it before use.
     */
    private HstLinkParser linkParser;
    /**
     * Candidate servers for a guest link on a private server. setPrivateRoomLinkLoginServer walks
     * through them in order using privateRoomLoginServerIndex.
     */
    private List<ServerParam> privateServers;
    private PrivateRoomListLoad roomListLoad;
    private PrivateRoomListLoadListener listLoadListener;
    /**
     * Created lazily by requestEnterMeeting and set back to null once released. A null value means
     * no room startup is running, which onKeyDown and timeoutRunnable rely on.
     */
    private StartupRoomConfState startupRoomConfState;

    private ImageView loadingImageView;
    private TextView progressTextView;

    private RotateAnimation rotateAnimation;

    /**
     * Handles the public-server account login response. It stores HttpLoginInfo and sets
     * updateCallback to ACCOUNT_LOGIN so the chain ends in login success, then fetches the current
     * user. If parsing fails, an empty LOGIN_FAIL message is sent, so finishForLoginFailResult
     * receives error 0.
     */
    private HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                HttpLoginInfo httpLoginInfo = new Gson().fromJson(result, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(httpLoginInfo);
                // Must be set before the config-center step finishes, because judgeType reads it
                // there to pick the final message.
                updateCallback.setType(UpdateHttpCallback.ACCOUNT_LOGIN);
                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);

            } catch (Exception e) {
                LogUtil.e(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
            }
        }

        @Override
        public void fail(Call call, int error) {
            sendAccountLoginFailMsg(error);
        }
    };

    /**
     * Shared by the account and room-number flows; setType chooses which message judgeType sends
     * at the end of the chain.
     */
    protected UpdateHttpCallback updateCallback = new UpdateHttpCallback();

    /**
     * 配置中心回调
     */
    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Gson gson = new Gson();
                ConfigNetResultDto configResultDto = gson.fromJson(result, ConfigNetResultDto.class);
                LogUtil.i("Config Set", gson.toJson(configResultDto.resultToMap()));
                ConfigChannelModel configChannelModel = ConfigChannelModel.getInstance();
                // Clearing first means keys missing from the new result do not survive from an
                // earlier fetch.
                configChannelModel.clear();
                configChannelModel.setConfigByMap(configResultDto.resultToMap());
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
            updateCallback.judgeType();
        }

        @Override
        public void fail(Call call, int error) {
            updateCallback.judgeType();
        }
    };


    /**
     * Same steps as httpCallback, for a login through a QQ or WeChat binding. A parse failure here
     * is reported as a network error instead of code 0.
     */
    private HttpCallback qqWeChatCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                HttpLoginInfo httpLoginInfo = new Gson().fromJson(result, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(httpLoginInfo);
                updateCallback.setType(UpdateHttpCallback.ACCOUNT_LOGIN);
                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                sendAccountLoginFailMsg(ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
            }
        }

        @Override
        public void fail(Call call, int error) {
            // HTTP 400 sends the user to BindingActivity in place of a failure result; any other
            // code ends the login as a failure.
            if (error == 400) {
                Intent intent = new Intent(LoadingActivity.this, BindingActivity.class);
                startActivity(intent);
                finishWithAnimation();
            } else {
                sendAccountLoginFailMsg(error);
            }
        }
    };

    /**
     * Saves the user's name, id and level to GlobalData and XmlUtil. Success, parse error and
     * failure all continue to the update check, so missing user info does not stop the login.
     */
    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                LogUtil.i(TAG, result);
                CurrentUserInfo currentUserInfo = new Gson().fromJson(result, CurrentUserInfo.class);
                CurrentUserInfo userInfo = currentUserInfo.getUserInfo();
                GlobalData.setCurrentUserInfo(userInfo);
                XmlUtil.saveUserName(LoadingActivity.this, userInfo.getUserName());
                XmlUtil.saveUserId(LoadingActivity.this, userInfo.getUserId());
                XmlUtil.saveUserLevel(LoadingActivity.this, userInfo.getUserLevel());
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int error) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    /**
     * Room lookup before a room-number join on the public server. resCode 20401 ends with a
     * room-not-found toast; any other result stores the PreRoomInfo and continues to the update
     * check. Failures also continue, since the chain's ROOM_NUMBER_LOGIN type then enters the room
     * anyway.
     */
    private HttpCallback getRoomInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                LogUtil.i(TAG, result);
                PreRoomInfoResultDto preRoomInfoResultDto = new Gson().fromJson(result, PreRoomInfoResultDto.class);
                if (preRoomInfoResultDto.getResCode() == 20401) {
                    handler.sendEmptyMessage(HANDLER_MSG_GET_ROOM_NOT_EXIT);
                } else {
                    PreRoomInfo preRoomInfo = preRoomInfoResultDto.getRoomInfo();
                    if (preRoomInfo == null) {
                        // An empty PreRoomInfo is stored when the response has none, so readers of
                        // GlobalData never get null from this path.
                        preRoomInfo = new PreRoomInfo();
                    }
                    GlobalData.setPreRoomInfo(preRoomInfo);
                    handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int error) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    /**
     * Receives StartupRoomConfState notifications. It updates the progress text, finishes or
     * retries on session failure, and answers password prompts.
     */
    private StartupRoomConfStateNotify startupRoomCallback = new StartupRoomConfStateNotify() {
        @Override
        public void onUserCancel() {
            LogUtil.i(TAG, "OnUserCancel()");
        }

        @Override
        public void onState(int state) {
            LogUtil.i(TAG, "OnState() state=" + state);
            enterRoomState = state;
            // From state 3 on, the 30-second timeout no longer applies; only a session callback or
            // an action result ends the wait.
            if (state == 3) {
                handler.removeCallbacks(timeoutRunnable);
            }

            String progress = getEnterMeetingProgress(state);
            progressTextView.setText(progress);
        }

        @Override
        public void onSessionCreateFailed() {
            LogUtil.i(TAG, "OnSessionCreateFailed()");
            dealSessionFail();
        }

        @Override
        public void onSessionClosed() {
            LogUtil.i(TAG, "OnSessionClosed()");
            dealSessionFail();
        }

        @Override
        public void onNeedUpdate(boolean mustUpdate, String upgradeVersion, String[] downloadUrls) {
            LogUtil.i(TAG, "OnNeedUpdate() mustUpdate=" + mustUpdate + " strUpgradeVersion=" + upgradeVersion);
            // Startup goes on without updating, whatever mustUpdate says.
            startupRoomConfState.startupMeetingRoomWhenUpdateLater();
        }

        @Override
        public void onActionResult(int actionResult) {
            LogUtil.i(TAG, "OnActionResult() result=" + actionResult);

            // Result 0 opens the meeting; any other value is shown as an error and the startup is
            // cancelled.
            if (actionResult == 0) {
                startMeetingActivity();
            } else {
                handleEnterRoomActionFail(actionResult);
            }
        }

        // Password prompt from the startup. A password from the link wins over roomPwd, and each
        // is tried only on the first prompt. Example: a link carries a password, so prompt 1
        // (count 1) uses it; if that is rejected, prompt 2 (count 2 > 1) shows the dialog with the
        // passwordError text.
        @Override
        public void inputRoomPassword(String password) {
            LogUtil.i(TAG, "InputRoomPassword()");
            passwordErrorCount++;
            if (linkParser != null && linkParser.getRoomPassword() != null && passwordErrorCount <= 1) {
                startUpRoomWithPassword(linkParser.getRoomPassword());
            } else if (!TextUtils.isEmpty(roomPwd) && passwordErrorCount <= 1) {
                startUpRoomWithPassword(roomPwd);
            } else {
                InputPasswordDialog inputPasswordDialog = getInputPasswordDialog();
                inputPasswordDialog.show();
                if (passwordErrorCount > 1) {
                    inputPasswordDialog.setError(getString(R.string.passwordError));
                }
            }
        }

        // Marks the exit as normal, then toasts the error and cancels. For room list, room search
        // and tryout logins, code 8450 is shown as 8469.
        private void handleEnterRoomActionFail(int actionResult) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            int result = actionResult;
            if ((loginType == LOGIN_TYPE_ROOM_LIST ||
                    loginType == LOGIN_TYPE_ROOM_SEARCH || loginType == LOGIN_TYPE_TRYOUT) &&
                    actionResult == 8450) {
                result = 8469;
            }
            finishForEnterRoomFailResult(result);
        }
    };

    /**
     * Posted by requestEnterMeeting with TO_TIME. It does nothing once the startup has been
     * released and set to null.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (startupRoomConfState != null) {
                dealSessionFail();
            }
        }
    };

    /**
     * The layout has to be set before initView looks up views. Dispatching the intent comes last
     * because the flows write to progressTextView and rely on the loader created in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setSceernOrient(this, R.layout.activity_loding);
        HstActivityManager.getInstance().addActivity(this);
        LogUtil.i(TAG, "onCreate()");
        initView();
        initData();
        getIntentAction();
    }

    /**
     * Linear search that returns the first room with a matching id, or null when there is none or
     * the list is empty.
     */
    private MeetingRoomInfo matchRoomId(long id, List<MeetingRoomInfo> meetingRoomInfoLst) {
        for (MeetingRoomInfo info : meetingRoomInfoLst) {
            if (info.getRoomId() == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * Cancels the spinner and releases any startup still held, so the native room session does not
     * outlive the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
        LogUtil.i(TAG, "onDestroy()");
        rotateAnimation.cancel();
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
            startupRoomConfState = null;
        }
    }

    private void initView() {
        loadingImageView = (ImageView) findViewById(R.id.iv_loading);
        progressTextView = (TextView) findViewById(R.id.tv_loading);
    }

    /**
     * One full turn around the image's centre every 500 ms, repeated forever until onDestroy
     * cancels it. The room-list loader and its listener are created here so requestRoomList can
     * use them later.
     */
    private void initData() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);

        roomListLoad = new PrivateRoomListLoad();
        listLoadListener = new PrivateRoomListLoadListener();
    }

    /**
     * 根据action执行不同的流程
     */
    private void getIntentAction() {
        Intent intent = getIntent();
        if (intent == null) {
            finishWithAnimation();
            return;
        }
        String action = intent.getAction();
        LogUtil.i(TAG, "getIntentAction() action=" + action);
        switch (action) {
            // A false result from dealLinkMode means the link could not be used, so the screen
            // closes.
            case Intent.ACTION_VIEW:
                //处理链接模式
                isThirdLogin = true;
                sendEnterMeetingBroadcast();
                if (!dealLinkMode(intent)) {
                    finishWithAnimation();
                }
                break;
            case "INTENT_QQ_WX_LOGIN":
                isThirdLogin = true;
                requestQqWeChatLogin(intent);
                break;
            case "intent_app_action":
                isThirdLogin = true;
                sendEnterMeetingBroadcast();
                if (!dealAPPMode(intent.getExtras())) {
                    finishWithAnimation();
                }
                break;
            // Handled the same way as "intent_app_action". However,
            // showLinkedOrThirdLoginFailToast does not list this action, so its login failures are
            // returned through setResult and not shown as a toast.
            case "intent_account_password":
                isThirdLogin = true;
                sendEnterMeetingBroadcast();
                if (!dealAPPMode(intent.getExtras())) {
                    finishWithAnimation();
                }
                break;
            case "INTENT_ACCOUNT_AND_PASSWORD_LOGING":
                isThirdLogin = false;
                loginByAccountPassword(intent);
                break;
            case "INTENT_ACTION_JOIN_MEETING":
                isThirdLogin = false;
                roomNumberEnterMeeting(intent);
                break;
            // Leaves isThirdLogin unchanged and loginType at its default of account.
            case "INTENT_ACTION_ROOM_LIST_JOIN_MEETING":
                roomNumberEnterMeeting(intent);
                break;
            case "INTENT_ACTION_TRYOUT_MEETING":
                isThirdLogin = false;
                loginType = LOGIN_TYPE_TRYOUT;
                tryoutEnterMeeting();
                break;
            case "INTENT_ACTION_ROOM_LIST":
                loginType = LOGIN_TYPE_ROOM_LIST;
                accountEnterMeeting(intent);
                break;
            case "INTENT_ACTION_SEARCH_ROOM":
                loginType = LOGIN_TYPE_ROOM_SEARCH;
                accountEnterMeeting(intent);
                break;
            default:
                finishWithAnimation();
                break;
        }
    }


    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * 账号密码登陆入会流程
     */
    private void loginByAccountPassword(Intent intent) {
        String name = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
        String pwd = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
        long roomId = intent.getLongExtra("roomId", -1);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            finishWithAnimation();
        }
        if (roomId != -1) {
            // 跳过房间号直接入会议，登录后获取房间列表，找到该房间的roomNodeId
            currentRoomId = roomId;
        }
        // loginType account makes onLoginSuccess load the room list and then pick currentRoomId
        // from it.
        progressTextView.setText(getString(R.string.loging));
        loginType = LOGIN_TYPE_ACCOUNT;
        requestAccountLogin(name, pwd);
    }


    /**
     * Recreates the loader if needed; results arrive at listLoadListener.onRoomList or
     * onRoomListFail.
     */
    private void requestRoomList() {
        if (roomListLoad == null) {
            roomListLoad = new PrivateRoomListLoad();
        }
        roomListLoad.requestRoomList(listLoadListener);
    }

    /**
     * The credentials come from GlobalData's binding response, not from the intent, which is only
     * checked for null. Missing openId, token or type closes the screen. QQ and WeChat map to
     * their own grant types.
     */
    private void requestQqWeChatLogin(Intent intent) {
        LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
        if (intent == null || loginResponse == null) {
            finishWithAnimation();
            return;
        }
        String openId = loginResponse.getOpenId();
        String accessToken = loginResponse.getToken();
        LoginResponse.LoginType loginType = loginResponse.getType();

        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken) || loginType == null) {
            finishWithAnimation();
            return;
        }
        String grant_type = "";
        if (loginType == LoginResponse.LoginType.QQ) {
            grant_type = "third_party_qq";
        } else if (loginType == LoginResponse.LoginType.WeChat) {
            grant_type = "third_party_wx";
        }

        progressTextView.setText(getString(R.string.waiting));

        HttpRequest request = new HttpRequest(this);
        request.loginRequest(openId, accessToken, grant_type, qqWeChatCallback);
    }

    /**
     * 公有云私有云分开登陆
     *
     * @param name 用户名
     * @param pwd  密码
     */
    private void requestAccountLogin(String name, String pwd) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            return;
        }

        if (ServerManager.getInstance().isCurFMServer()) {
            fmAccountLogin(name, pwd);
        } else {
            // 私有化服务器账号登录
            isPrivateAccountLoginFinished = false;
            AccountLoginManager.getInstance().login(name, pwd, new PrivateLoginCallback());
        }
    }


    /**
     * Credentials are written to the login cache before the HTTP request is sent, with the
     * "password" grant type.
     */
    private void fmAccountLogin(String name, String pwd) {
        setLoginInfoToCache(name, pwd);
        // 最终登陆所调用代码
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.loginRequest(name, pwd, "password", httpCallback);
    }

    /**
     * 假如登陆名为空不做处理！
     */
    private void setLoginInfoToCache(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        // 设置登陆信息到缓存
        LoginParam loginParam = ConfDataContainer.getInstance()
                .getLoginInfoFromCache();
        loginParam.lastUserName = userName;
        loginParam.userPassword = password;
        loginParam.saveUserPassword = false;
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        loginParam.exitNormalOnMeetingRoom = ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 发送登录失败消息
     *
     * @param error 错误码
     */
    private void sendAccountLoginFailMsg(int error) {

        Message message = handler.obtainMessage();
        message.arg1 = error;
        message.what = HANDLER_MSG_LOGIN_FAIL;
        handler.sendMessage(message);
    }

    /**
     * Waits 400 ms and opens the room list only if the activity is still active;
     * resetHandlerAndFinish cancels the wait.
     */
    private void startRoomListActivity() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(LoadingActivity.this)) {
                    turnToRoomListActivity();
                }
            }
        }, 400);
    }

    /**
     * The slide transition is set right after startActivity, and this screen is then removed.
     */
    private void turnToRoomListActivity() {
        Intent intent = new Intent(this, RoomListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        finish();
    }

    /**
     * The tryout room id comes from NetworkXML and is trimmed; an empty id does nothing. A
     * non-numeric id is logged and left as 0. The nickname is the device model plus a random
     * number, and a fixed room password is set after the room-ID parameters, which clear it.
     */
    private void tryoutEnterMeeting() {
        String tryoutRoomId = NetworkXML.getTryoutRoomId(this);
        tryoutRoomId = tryoutRoomId.trim();
        if (!TextUtils.isEmpty(tryoutRoomId)) {
            long roomId = 0;
            try {
                roomId = Long.parseLong(tryoutRoomId);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
            }
            String pwd = "111111";
            // nextInt(899) returns 0 to 898, so num is 100 to 998. For example, 0 gives 100 and
            // 898 gives 998.
            int num = new Random().nextInt(899) + 100;
            String name = Build.MODEL + "用户" + num;
            setLoginParamForRoomIdLogin(roomId, name);
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.roomPassword = pwd;
            setLoginParam(loginParam);
            if (setCurrentRoomInfo(roomId)) {
                ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
                ConfDataContainer.getInstance().saveLoginParamFromCache();
                requestEnterMeeting();
            }
        }
    }

    /**
     * 设置当前房间信息到缓存
     *
     * @param roomId 房间号
     */
    private boolean setCurrentRoomInfo(long roomId) {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.roomID = roomId;
        return ConfDataContainer.getInstance().setCurrentRoomInfo(roomInfo);
    }

    /**
     * 会话失败：私有链接入会时尝试下一个服务器地址，否则入会失败
     */
    private void dealSessionFail() {
        if (loginType == LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM && setPrivateRoomLinkLoginServer()) {
            LogUtil.i(TAG, "private link login room, so try other address");
            handler.removeCallbacks(timeoutRunnable);
            startupRoomConfState.startupMeetingRoom();
            handler.postDelayed(timeoutRunnable, TO_TIME);
        } else {
            LogUtil.i(TAG, "startup timeout  cancelLogin startup");
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finishForEnterRoomFailResult(ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
        }
    }

    /**
     * 房间已经准备完毕，则开始进入会议流程
     */
    private void startMeetingActivity() {
        GlobalData.setIsMeetingEnter(true);
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // 当前若是输入的房间密码，则去除该房间密码数据
        loginParam.roomPassword = null;
        setLoginParam(loginParam);
        int roomLoginType = 0;
        if (isThirdLogin) {
            roomLoginType = 2;
        }
        final Intent intent = new Intent(LoadingActivity.this, MeetingActivity.class);
        intent.putExtra("roomLoginType", roomLoginType);
        // On brands listed in SPECIAL_DEVICES the launch waits 400 ms and checks that the activity
        // is still active.
        if (isNormalDevice()) {
            turnToMeetingActivityAndFinish(intent);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UiHelper.isActivityActive(LoadingActivity.this)) {
                        turnToMeetingActivityAndFinish(intent);
                    }
                }
            }, 400);
        }
    }

    /**
     * The transition animation is skipped on special devices. finish removes this screen so Back
     * from the meeting does not return here.
     */
    private void turnToMeetingActivityAndFinish(Intent intent) {
        startActivity(intent);
        if (isNormalDevice()) {
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }
        finish();
    }

    /**
     * 设置房间号登录的登录参数
     *
     * @param roomId   房间号
     * @param nickName 昵称
     */
    private void setLoginParamForRoomIdLogin(long roomId, String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        // 设置登陆信息到缓存
        LoginParam loginParam = ConfDataContainer.getInstance()
                .getLoginInfoFromCache();
        loginParam.userLoginType = 2;
        loginParam.loginWithUnRegister = true;
        loginParam.loginRoomID = roomId;
        loginParam.lastNickName = nickName;
        loginParam.roomPassword = null;
        if (setCurrentRoomInfo(roomId)) {
            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
            ConfDataContainer.getInstance().saveLoginParamFromCache();
        }
    }

    /**
     * Null is ignored; otherwise the parameters are put in the cache and persisted in one step.
     */
    private void setLoginParam(LoginParam loginParam) {
        if (loginParam == null) {
            return;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 启动入会流程，并设置入会超时
     */
    private void requestEnterMeeting() {
        if (startupRoomConfState == null) {
            startupRoomConfState = new StartupRoomConfState();
            startupRoomConfState.initAction(startupRoomCallback);
        }
        try {
            LogUtil.i("Config Get", new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap()));
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        startupRoomConfState.startupMeetingRoom();
        // 入会超时处理
        handler.postDelayed(timeoutRunnable, TO_TIME);
    }

    /**
     * Needs a nickname and a room id, otherwise the screen closes. On the public server the room
     * info is fetched first, then the update/config chain ends in HANDLER_MSG_ENTER_ROOM. On a
     * private server the room is entered directly.
     */
    private void roomNumberEnterMeeting(Intent intent) {
        if (intent == null) {
            finishWithAnimation();
            return;
        }
        String nickName = intent.getStringExtra("nickname");
        long roomId = intent.getLongExtra("roomId", -1);
        String password = intent.getStringExtra("roomPwd");
        if (TextUtils.isEmpty(nickName) || roomId == -1) {
            finishWithAnimation();
        } else {
            if (!TextUtils.isEmpty(password)) {
                roomPwd = password;
            }
            setLoginParamForRoomIdLogin(roomId, nickName);
            if (ServerManager.getInstance().isCurFMServer()) {
                updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);
                HttpRequest httpRequest = new HttpRequest(this);
                httpRequest.getRoomInfo(getRoomInfoCallback, roomId + "");
            } else {
                requestEnterMeeting();
            }
        }

    }

    /**
     * Enters a room found in the room list after an account login. A null roomNodeId selects the
     * room by id only. A rejected room ends the screen with plain finish.
     */
    private void accountEnterMeeting(long roomId, String roomNodeId) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        loginParam.loginRoomID = roomId;
        if (roomNodeId == null) {
            if (!setCurrentRoomInfo(roomId)) {
                finish();
                return;
            }
        } else {
            if (!ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(roomId, roomNodeId)) {
                finish();
                return;
            }
        }
        setLoginParam(loginParam);
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
        // Both values are present only after a QQ/WeChat binding login; then the account name and
        // password from the current user replace those in the parameters.
        if (currentUserInfo != null && loginResponse != null) {
            loginParam.lastUserName = currentUserInfo.getUserName();
            loginParam.userPassword = currentUserInfo.getPassword();
            setLoginParam(loginParam);
        }
        requestEnterMeeting();
    }

    /**
     * 账号登录方式
     */
    private void accountEnterMeeting(Intent intent) {
        if (intent == null) {
            finishWithAnimation();
            return;
        }
        long roomId = intent.getLongExtra("roomId", -1);
        if (roomId == -1) {
            finishWithAnimation();
        } else {
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.userLoginType = 1;
            loginParam.loginWithUnRegister = false;
            loginParam.loginRoomID = roomId;
            String roomNodeId = intent.getStringExtra("roomNodeId");
            if (roomNodeId == null) {
                if (!setCurrentRoomInfo(roomId)) {
                    finish();
                    return;
                }
            } else {
                if (!ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(roomId, roomNodeId)) {
                    finish();
                    return;
                }
            }
            setLoginParam(loginParam);
            CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
            LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
            if (currentUserInfo != null && loginResponse != null) {
                loginParam.lastUserName = currentUserInfo.getUserName();
                loginParam.userPassword = currentUserInfo.getPassword();
                setLoginParam(loginParam);
            }
            requestEnterMeeting();
        }
    }

    /**
     * Below API 23 (M) the dialog is built with an explicit style. OK resumes the startup with the
     * typed password; Cancel marks a normal exit and cancels the room login.
     */
    private InputPasswordDialog getInputPasswordDialog() {
        InputPasswordDialog dialog;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog = new InputPasswordDialog(this, R.style.inputRoomPasswordDialog);
        } else {
            dialog = new InputPasswordDialog(this);
        }
        dialog.addButtonCallback(new InputPasswordDialog.ButtonCallback() {
            @Override
            public void okOnClick(String password) {
                startUpRoomWithPassword(password);
            }

            @Override
            public void cancelOnClick() {
                setNormalExitAndCancelRoomLogin();
            }
        });
        return dialog;
    }

    /**
     * An empty password is ignored and leaves the startup waiting. Otherwise the password is saved
     * into the login parameters before the startup resumes, because the resumed startup reads it
     * from there.
     */
    private void startUpRoomWithPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return;
        }
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.roomPassword = password;
        setLoginParam(loginParam);
        startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord();
    }

    /**
     * Returns false when the intent, its URI or the login kind is unusable, and the caller then
     * closes the screen. A private link points ServerManager at the first listed server; any other
     * link uses the default public server.
     */
    private boolean dealLinkMode(Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();
        linkParser = new HstLinkParser();
        if (!linkParser.parserUri(uri)) {
            return false;
        }

        List<ServerParam> serverList = linkParser.getServers();
        if (!linkParser.isPrivateServer()) {
            ServerManager.getInstance().setCurDefaultFmServer();
        } else {
            // Only the first server is selected here. Account logins hand the whole list to
            // AccountLoginManager, and guest logins go through setPrivateRoomLinkLoginServer.
            ServerManager.getInstance().setCurServer(serverList.get(0).mServerAddress, serverList.get(0).mServerPort);
        }

        long roomId = linkParser.getRoomId();
        String userName = linkParser.getUserName();

        if (linkParser.isAccountLogin()) {
            // 账号登录方式
            LogUtil.i(TAG, "accountLogin now");
            if (linkParser.isPrivateServer()) {
                AccountLoginManager.getInstance().setServers(serverList);
            }
            loginType = LOGIN_TYPE_LINK_ACCOUNT;
            // The room is set before the login, so onLoginSuccess can enter it directly when the
            // link has a room id.
            if (!setCurrentRoomInfo(roomId)) {
                return false;
            }
            requestAccountLogin(userName, linkParser.getUserPassword());
        } else if (linkParser.isGuestLogin()) {
            LogUtil.i(TAG, "GuestLogin now");
            if (linkParser.isPrivateServer()) {
                loginType = LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM;
                privateServers = serverList;
                // The first call picks index 0 and moves the index to 1. Example: with 3 servers,
                // failures switch to servers 1 and 2, and the fourth failure returns false, which
                // ends with a network error.
                setPrivateRoomLinkLoginServer();
                setLoginParamForRoomIdLogin(roomId, userName);
                requestEnterMeeting();
            } else {
                // 与房间号加入会议一样的流程
                setLoginParamForRoomIdLogin(roomId, userName);
                updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);
                HttpRequest httpRequest = new HttpRequest(this);
                httpRequest.getRoomInfo(getRoomInfoCallback, roomId + "");
            }
        } else {
            LogUtil.i(TAG, "loginType error");
            return false;
        }

        progressTextView.setText(getString(R.string.loging));
        return true;
    }

    private boolean setPrivateRoomLinkLoginServer() {
        if (privateServers.size() == 0 || privateRoomLoginServerIndex >= privateServers.size()) {
            return false;
        }
        ServerParam serverParam = privateServers.get(privateRoomLoginServerIndex);
        ServerManager.getInstance().setCurServer(serverParam.mServerAddress, serverParam.mServerPort);
        privateRoomLoginServerIndex++;
        return true;
    }

    /**
     * The user name, password, server address and port must all be non-empty. The server is set
     * before the login; after success, LOGIN_TYPE_APP_ACCOUNT opens the room list.
     */
    private boolean dealAPPMode(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        String userName = bundle.getString("userName", null);
        String userPwd = bundle.getString("userPwd", null);
        String serverAddress = bundle.getString("svrAddress", null);
        String serverPort = bundle.getString("svrPort", null);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd) || TextUtils.isEmpty(serverAddress) || TextUtils.isEmpty(serverPort)) {
            return false;
        }
        ServerManager.getInstance().setCurServer(serverAddress, serverPort);
        loginType = LOGIN_TYPE_APP_ACCOUNT;
        requestAccountLogin(userName, userPwd);
        progressTextView.setText(getString(R.string.loging));
        return true;
    }

    /**
     * 提示入会失败原因并取消入会
     */
    private void finishForEnterRoomFailResult(int errorCode) {
        ToastUtils.shortToast(ProtocolError.switchResult(this, errorCode));
        cancelRoomLogin();
    }

    /**
     * 结束页面，未提示时通过setResult返回错误码
     *
     * @param error 错误码
     */
    private void finishForLoginFailResult(int error) {
        if (!showLinkedOrThirdLoginFailToast(error)) {
            setResult(error);
        }
        finishWithAnimation();
    }

    /**
     * Only the link (ACTION_VIEW) and "intent_app_action" entries show a toast; they report HTTP
     * 400 with the password-error text.
     */
    private boolean showLinkedOrThirdLoginFailToast(int error) {
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action) || "intent_app_action".equals(action)) {
            if (error == 400 || error == ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR) {
                error = ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR;
            }
            ToastUtils.shortToast(ProtocolError.switchResult(this, error));
            return true;
        } else {
            return false;
        }
    }


    /**
     * 发送开始入会广播
     */
    private void sendEnterMeetingBroadcast() {
        Intent intent = new Intent("BROADCAST_INTENT_ENTER_MEETING");
        sendBroadcast(intent);
    }

    /**
     * Startup states 0 to 10 each map to their own progress text; any other state shows "loading".
     */
    private String getEnterMeetingProgress(int state) {
        String strInfo = "loading";
        switch (state) {
            case 0:
                strInfo = getString(R.string.enterProgess0);
                break;
            case 1:
                strInfo = getString(R.string.enterProgess1);
                break;
            case 2:
                strInfo = getString(R.string.enterProgess2);
                break;
            case 3:
                strInfo = getString(R.string.enterProgess3);
                break;
            case 4:
                strInfo = getString(R.string.enterProgess4);
                break;
            case 5:
                strInfo = getString(R.string.enterProgess5);
                break;
            case 6:
                strInfo = getString(R.string.enterProgess6);
                break;
            case 7:
                strInfo = getString(R.string.enterProgess7);
                break;
            case 8:
                strInfo = getString(R.string.enterProgess8);
                break;
            case 9:
                strInfo = getString(R.string.enterProgess9);
                break;
            case 10:
                strInfo = getString(R.string.enterProgess10);
                break;
            default:
                break;
        }
        return strInfo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is acted on, and every Back event is consumed so the screen
        // cannot close on its own. A running private login is cancelled first. A room startup is
        // cancelled only below state 5. With neither running, the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!isLoginCanceling) {
                if (!isPrivateAccountLoginFinished) {
                    cancelPrivateAccountLogin();
                } else if (startupRoomConfState != null) {
                    if (enterRoomState < 5) {
                        setNormalExitAndCancelRoomLogin();
                    }
                } else {
                    resetHandlerAndFinish();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The normal-exit flag is written before the release starts.
     */
    private void setNormalExitAndCancelRoomLogin() {
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        cancelRoomLogin();
    }

    /**
     * On the public server there is nothing to cancel, so the screen finishes at once. Otherwise
     * it waits for AccountLoginManager to confirm the cancel.
     */
    private void cancelPrivateAccountLogin() {
        setLoginCancelingAndCancelingText();
        if (ServerManager.getInstance().isCurFMServer()) {
            resetHandlerAndFinish();
        } else {
            AccountLoginManager.getInstance().cancelLogin(new AccountLoginManager.OnLoginCanceledCallback() {
                @Override
                public void onLoginCanceled() {
                    resetHandlerAndFinish();
                }
            });
        }
    }

    /**
     * The startup is released on a new thread; the finish is then posted back to the handler so it
     * runs on the handler's thread after the release.
     */
    private void cancelRoomLogin() {
        setLoginCancelingAndCancelingText();
        new Thread(new Runnable() {
            @Override
            public void run() {
                releaseStartUpRoom();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetHandlerAndFinish();
                    }
                });
            }
        }).start();
    }

    private void setLoginCancelingAndCancelingText() {
        isLoginCanceling = true;
        progressTextView.setText(R.string.cancel_login_tip);
    }

    /**
     * Removing all pending messages and runnables drops the timeout and any delayed launch, so
     * nothing fires after the finish.
     */
    private void resetHandlerAndFinish() {
        handler.removeCallbacksAndMessages(null);
        finishWithAnimation();
    }

    /**
     * Cancels and then releases the startup. Setting it to null makes later timeout and Back
     * handling treat it as gone.
     */
    private void releaseStartUpRoom() {
        if (startupRoomConfState != null) {
            startupRoomConfState.cancelStartup();
        }
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
        }
        startupRoomConfState = null;
    }

    /**
     * Example: BRAND "OPPO" becomes "oppo", which contains the listed entry, so the result is
     * false. Any brand without a match returns true.
     */
    private boolean isNormalDevice() {
        boolean result = true;
        String buildBrand = Build.BRAND;
        for (String specialDevice : SPECIAL_DEVICES) {
            if (buildBrand.toLowerCase().contains(specialDevice)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Holds the activity only through a weak reference, and drops a message when the activity is
     * gone or no longer active.
     */
    private class UIHandler extends Handler {

        private WeakReference<LoadingActivity> weakReference;

        public UIHandler(LoadingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LoadingActivity activity = weakReference.get();
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MSG_CHECK_UPDATE:
                    onCheckUpdate();
                    break;
                case HANDLER_MSG_LOGIN_FAIL:
                    int error = msg.arg1;
                    activity.finishForLoginFailResult(error);
                    break;
                case HANDLER_MSG_LOGIN_SUCCESS:
                    onLoginSuccess(activity);
                    break;
                case HANDLER_MSG_ENTER_ROOM:
                    requestEnterMeeting();
                    break;
                case HANDLER_MSG_SHOW_UPDATE_DIALOG:
                    onShowUpdateDialog(msg);
                    break;
                case HANDLER_MSG_GET_ROOM_NOT_EXIT:
                    finishForEnterRoomFailResult(ProtocolError.WPROTOCOL_RESULT_ROOMNOTFOUND);
                    break;
                default:
                    break;
            }
        }

        /**
         * msg.obj carries the UpdateResultDto from UpdateHttpCallback. The dialog's dismiss
         * callback decides whether the flow continues.
         */
        private void onShowUpdateDialog(Message msg) {
            UpdateResultDto updateResult = (UpdateResultDto) msg.obj;
            PublicUpdateDialog publicUpdateDialog = new PublicUpdateDialog(LoadingActivity.this, R.style.inputRoomPasswordDialog);
            publicUpdateDialog.setDismissCallback(new PublicUpdateDialogDismissCallback());
            publicUpdateDialog.setUpdateResponse(updateResult);
            publicUpdateDialog.show();
        }

        /**
         * Sends the update check for the current company; updateCallback receives the response.
         */
        private void onCheckUpdate() {
            AnalysisRequest analysisRequest = new AnalysisRequest();
            UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(
                    GlobalData.getCompanyId());
            analysisRequest.getUpdateRequest(updateCallback, updateRequestDto);
        }

        /**
         * Clears both cached room lists. Account login loads the room list; an account link opens
         * the room list when the link has room id -1 and otherwise enters the room set earlier.
         * App login opens the room list, and other login types do nothing here.
         */
        private void onLoginSuccess(LoadingActivity activity) {
            // 登录成功后清空缓存的房间列表
            RoomListManager.clearAll();
            MyRoomListManager.clearAll();
            GlobalData.setIsAccountLogin(true);
            if (activity.loginType == LOGIN_TYPE_ACCOUNT) {
                requestRoomList();
            } else if (activity.loginType == LOGIN_TYPE_LINK_ACCOUNT) {
                if (activity.linkParser != null) {
                    if (activity.linkParser.getRoomId() == -1) {
                        activity.startRoomListActivity();
                    } else {
                        activity.requestEnterMeeting();
                    }
                }
            } else if (activity.loginType == LOGIN_TYPE_APP_ACCOUNT) {
                activity.startRoomListActivity();
            }
        }
    }

    /**
     * Continuing after the update dialog resumes the chain at the config-center fetch; declining
     * closes the screen.
     */
    class PublicUpdateDialogDismissCallback implements PublicUpdateDialog.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean isContinue) {
            if (isContinue) {
                AnalysisRequest analysisRequest = new AnalysisRequest();
                ConfigNetRequestDto configNetRequestDto = new ConfigNetRequestDto(GlobalData
                        .getCompanyId());
                analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, configNetRequestDto);
            } else {
                LoadingActivity.this.finish();
            }
        }
    }


    /**
     * 检查更新回调，根据type决定后续流程
     */
    class UpdateHttpCallback implements HttpCallback {

        public static final int ACCOUNT_LOGIN = 1;
        public static final int ROOM_NUMBER_LOGIN = 2;

        /**
         * Stays 0 unless setType is called, and then judgeType sends nothing.
         */
        private int type = 0;

        @Override
        public void success(Call call, Response response) {
            UpdateResultDto updateResultDto = null;
            try {
                String result = response.body().string();
                updateResultDto = new Gson().fromJson(result, UpdateResultDto.class);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
            if (updateResultDto != null) {
                if (updateResultDto.isHasNewVersion()) {
                    Message message = new Message();
                    message.what = HANDLER_MSG_SHOW_UPDATE_DIALOG;
                    message.obj = updateResultDto;
                    handler.sendMessage(message);
                } else {
                    AnalysisRequest analysisRequest = new AnalysisRequest();
                    ConfigNetRequestDto configNetRequestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());
                    analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, configNetRequestDto);
                }
                CheckUpdateHelper.setUpdatable(updateResultDto.isHasNewVersion());
            } else {
                AnalysisRequest analysisRequest = new AnalysisRequest();
                ConfigNetRequestDto configNetRequestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());
                analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, configNetRequestDto);
            }

        }

        @Override
        public void fail(Call call, int error) {
            AnalysisRequest analysisRequest = new AnalysisRequest();
            ConfigNetRequestDto configNetRequestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());
            analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, configNetRequestDto);
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Called when the config-center step finishes. ACCOUNT_LOGIN ends the chain as a completed
         * login; ROOM_NUMBER_LOGIN starts the room.
         */
        public void judgeType() {
            switch (type) {
                case ACCOUNT_LOGIN:
                    handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
                    break;
                case ROOM_NUMBER_LOGIN:
                    handler.sendEmptyMessage(HANDLER_MSG_ENTER_ROOM);
                    break;
            }
        }
    }

    /**
     * Result of a private-server account login. Both outcomes clear the in-progress flag; success
     * marks the login as private and goes straight to login success without the update chain.
     */
    private class PrivateLoginCallback implements AccountLoginManager.OnLoginCallback {

        @Override
        public void onLoginSuccess() {
            LogUtil.i(TAG, "private loading is success");
            isPrivateAccountLoginFinished = true;
            GlobalData.setPrivateAccountLogin(true);
            handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
        }

        @Override
        public void onLoginFailed(int code) {
            LogUtil.i(TAG, "private loading is fail, code = " + code);
            isPrivateAccountLoginFinished = true;
            sendAccountLoginFailMsg(code);
        }
    }

    /**
     * After an account login, enters currentRoomId when it is in the list, using its node id. With
     * no target room, or when no room matches, it opens the room list.
     */
    private class PrivateRoomListLoadListener implements PrivateRoomListLoad.OnRoomListCallback {

        @Override
        public void onRoomList(List<MeetingRoomInfo> infoLst) {
            if (currentRoomId == -1 || currentRoomId == 0) {
                startRoomListActivity();
            } else {
                MeetingRoomInfo info = matchRoomId(currentRoomId, infoLst);
                if (info != null) {
                    long roomId = info.getRoomId();
                    String roomNodeId = info.getRoomNodeId();
                    accountEnterMeeting(roomId, roomNodeId);
                } else {
                    startRoomListActivity();
                }
            }
        }

        @Override
        public void onRoomListFail(int error) {
            // An account without rooms sees the room list's no-rooms view. Any other failure ends
            // the sign-in as a failed login does: session closed and timeout as a network error
            // (2001), a refusal with its code.
            if (error == PrivateRoomListLoad.ROOM_LIST_EMPTY) {
                startRoomListActivity();
            } else {
                sendAccountLoginFailMsg(error == PrivateRoomListLoad.LOAD_FAIL_SESSION_CLOSED
                        || error == PrivateRoomListLoad.NET_ERROR ? ProtocolError.WPROTOCOL_RESULT_NET_ERROR : error);
            }
        }
    }
}
