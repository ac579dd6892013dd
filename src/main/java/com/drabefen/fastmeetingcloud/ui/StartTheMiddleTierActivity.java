/*
 * Acts as a pass-through screen for launches from other apps. It reads login and meeting details
 * either from a view URI or from intent extras, and picks a flow by action string. It then
 * forwards to LoadingActivity, or to GuideActivity when data is missing or unusable. Both entry
 * paths feed the same three start methods, which read a shared set of bundle keys from
 * ThirdLoginConstant. Every branch that opens another screen also finishes this one, and the
 * offline branches finish after a toast without opening anything.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.util.HstLinkParser;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;

import java.util.List;

/**
 * @Description: 第三方跳转转接activity
 */
public class StartTheMiddleTierActivity extends Activity {
    /**
     * Rebuilt by dealLinkMode on each call; no other method reads it.
     */
    private HstLinkParser linkParser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String intentAction = intent.getAction();

        //通过Android URI跳转
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            // False means the URI could not be used, so the guide screen is opened; true means a
            // screen was already started.
            if (!dealLinkMode(getIntent())) {
                startLoginActivity(null);
            }
        } else {
            // Any other action, including a null one, is treated as a launch carrying extras from
            // another app.
            loginByApp();
        }
    }

    /**
     * 处理link跳转
     *
     * @param intent
     * @return 是否处理
     */
    private boolean dealLinkMode(Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri data = intent.getData();
        linkParser = new HstLinkParser();
        if (!linkParser.parserUri(data)) {
            return false;
        }

        // Only the first entry is read below; a successful parse is expected to yield at least one
        // server.
        List<ServerParam> serverParams = linkParser.getServers();

        // 把server地址替换为私有化服务器地址
        if (linkParser.isPrivateServer()) {
            // The switch happens before the action is checked, so a private-server link with an
            // empty action still changes the current server before returning false.
            ServerManager.getInstance().setCurServer(serverParams.get(0).mServerAddress, serverParams.get(0).mServerPort);
        }

        String stAction = linkParser.getAction();
        if (TextUtils.isEmpty(stAction)) {
            return false;
        }

        Bundle bundle = new Bundle();

        String nickName = linkParser.getUserName();
        String userPwd = linkParser.getUserPassword();
        // Concatenation turns the room ID into text, e.g. 123 becomes "123", which the start
        // methods later parse back to a long.
        String roomId = linkParser.getRoomId() + "";
        String roomPwd = linkParser.getRoomPassword();
        String svrAddress = serverParams.get(0).mServerAddress;
        String svrPort = serverParams.get(0).mServerPort;

        // The same name goes under both the user-name and nickname keys, so the account flows and
        // the nickname flow each find it.
        bundle.putString(ThirdLoginConstant.BUNDLE_USERNAME, nickName);
        bundle.putString(ThirdLoginConstant.BUNDLE_NICKNAME, nickName);
        bundle.putString(ThirdLoginConstant.BUNDLE_PASSWORD, userPwd);
        bundle.putString(ThirdLoginConstant.BUNDLE_ROOM_PASSWORD, roomPwd);
        bundle.putString(ThirdLoginConstant.BUNDLE_ROOMID, roomId);
        bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS, svrAddress);
        bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_PORT, svrPort);

        // Two actions, intent_nick_roomid and intent_roomid_password, both lead to the
        // nickname-and-room flow.
        if (stAction.equals("intent_account_password")) {
            startMeetingByAccountAndPassword(bundle);
        } else if (stAction.equals("intent_nick_roomid")) {
            startMeetingByNickAndRoomId(bundle);
        } else if (stAction.equals("intent_account_password_roomid")) {
            startMeetingByAccountAndPasswordAndRoomId(bundle);
        } else if (stAction.equals("intent_roomid_password")) {
            startMeetingByNickAndRoomId(bundle);
        } else {
            startLoginActivity(null);
        }
        // True is returned even for an unknown action, because that branch has already opened the
        // guide screen.
        return true;
    }

    /**
     * 处理App跳转
     */
    private void loginByApp() {
        // Unlike the URI path, address and port are written straight into the login parameters,
        // before the action is checked. They therefore persist even when the user ends up on the
        // guide screen.
        Intent intent = this.getIntent();
        if (intent == null) {
            startLoginActivity(null);
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            startLoginActivity(null);
            return;
        }

        // These extra names equal the server keys in ThirdLoginConstant.
        String svrAddress = bundle.getString("svrAddress");
        String svrPort = bundle.getString("svrPort");
        if (!TextUtils.isEmpty(svrAddress)) {
            WriteLoginParamUtils.setServerAddress(svrAddress);
        }

        if (!TextUtils.isEmpty(svrPort)) {
            try {
                // For example, "8080" is stored as 8080, while a non-numeric value such as "80a"
                // throws and leaves the port unchanged.
                Long port = Long.valueOf(svrPort);
                WriteLoginParamUtils.setServerPort(port);
            } catch (Exception e) {
                // 转换出错不做处理
            }
        }

        String stAction = intent.getAction();
        // Extras without an action cannot pick a flow, so the guide screen is shown.
        if (stAction == null) {
            startLoginActivity(null);
            return;
        }
        if (stAction.equals("intent_account_password")) {
            startMeetingByAccountAndPassword(bundle);
        } else if (stAction.equals("intent_nick_roomid")) {
            startMeetingByNickAndRoomId(bundle);
        } else if (stAction.equals("intent_account_password_roomid")) {
            startMeetingByAccountAndPasswordAndRoomId(bundle);
        } else if (stAction.equals("intent_roomid_password")) {
            startMeetingByNickAndRoomId(bundle);
        } else {
            startLoginActivity(null);
        }
    }

    /**
     * A null bundle opens GuideActivity, and a non-null one reuses the account-and-password flow
     * in LoadingActivity; every call in this class passes null. This activity finishes in both
     * cases.
     */
    private void startLoginActivity(Bundle bundle) {
        Intent toFollowIntentent;
        if (bundle == null) {
            toFollowIntentent = new Intent(StartTheMiddleTierActivity.this, GuideActivity.class);
        } else {
            toFollowIntentent = new Intent(StartTheMiddleTierActivity.this, LoadingActivity.class);
            toFollowIntentent.setAction("intent_account_password");
            toFollowIntentent.putExtras(bundle);
        }

        startActivity(toFollowIntentent);
        finish();
    }

    /**
     * Keys shared by both entry paths and the start methods.
     */
    public interface ThirdLoginConstant {
        String BUNDLE_USERNAME = "userName";
        String BUNDLE_NICKNAME = "nickname";
        String BUNDLE_PASSWORD = "userPwd";
        String BUNDLE_ROOM_PASSWORD = "roomPwd";
        String BUNDLE_ROOMID = "roomId";
        String BUNDLE_SERVER_ADDRESS = "svrAddress";
        String BUNDLE_SERVER_PORT = "svrPort";
    }

    /**
     * 用户名，密码
     *
     * @param bundle
     */
    private void startMeetingByAccountAndPassword(Bundle bundle) {
        String userName = bundle.getString(ThirdLoginConstant.BUNDLE_USERNAME);
        String userPwd = bundle.getString(ThirdLoginConstant.BUNDLE_PASSWORD);

        // A missing or empty field falls back to the guide screen. No network check is made on
        // this path, and the whole bundle, including server and room fields, goes to
        // LoadingActivity.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            startLoginActivity(null);
            return;
        }
        Intent intent = new Intent(StartTheMiddleTierActivity.this, LoadingActivity.class);
        intent.setAction("intent_account_password");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 昵称会议号
     *
     * @param bundle
     */
    private void startMeetingByNickAndRoomId(Bundle bundle) {
        String roomNum = bundle.getString(ThirdLoginConstant.BUNDLE_ROOMID);
        String nickname = bundle.getString(ThirdLoginConstant.BUNDLE_NICKNAME);
        String pwd = bundle.getString(ThirdLoginConstant.BUNDLE_ROOM_PASSWORD);

        if (TextUtils.isEmpty(roomNum) || TextUtils.isEmpty(nickname)) {
            startLoginActivity(null);
            return;
        }

        // Saved before the network check, so the room number and nickname are kept even when the
        // device is offline.
        LoginHelper.saveRoomNumAndNickname(roomNum, nickname);
        // When offline, the toast is shown and this screen closes without opening any other.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            finish();
            return;
        }

        long roomId;
        try {
            // A non-numeric room number such as "12a" falls back to the guide screen instead of
            // joining.
            roomId = Long.parseLong(roomNum);
        } catch (NumberFormatException e) {
            startLoginActivity(null);
            return;
        }

        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("nickname", nickname);
        // The room password may be null when the source gave none.
        intent.putExtra("roomPwd", pwd);

        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        startActivity(intent);

        finish();
    }

    /**
     * 用户名，密码，会议号
     *
     * @param bundle
     */
    private void startMeetingByAccountAndPasswordAndRoomId(Bundle bundle) {
        // Here the network is checked before the fields, so an offline launch closes even when
        // data is missing.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(this.getString(R.string.netError));
            finish();
            return;
        }

        String roomNumber = bundle.getString(ThirdLoginConstant.BUNDLE_ROOMID);
        String userName = bundle.getString(ThirdLoginConstant.BUNDLE_USERNAME);
        String password = bundle.getString(ThirdLoginConstant.BUNDLE_PASSWORD);
        if (TextUtils.isEmpty(roomNumber) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            startLoginActivity(null);
            return;
        }
        long roomId;
        try {
            roomId = Long.parseLong(roomNumber);
        } catch (NumberFormatException e) {
            startLoginActivity(null);
            return;
        }

        Intent intent = new Intent(StartTheMiddleTierActivity.this, LoadingActivity.class);
        // Credentials travel under their own extra names rather than the bundle keys, and the room
        // ID travels as a long.
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", userName);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        intent.putExtra("roomId", roomId);
        // Set before LoadingActivity is started.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        startActivity(intent);

        // Called right after startActivity so the custom transition applies to this screen switch.
        StartTheMiddleTierActivity.this.overridePendingTransition(
                R.anim.activity_translate6,
                R.anim.activity_translate5);
        // Credentials are saved after the next screen is launched but before this one finishes.
        AccountLoginManager.getInstance().saveUserNameAndPassword(userName, password);
        finish();
    }
}
