/*
 * Checks how a saved account reaches the IM connection. Each test stores an account in preferences
 * the way sign-in does, calls SDKCoreHelper.init, and then drains the main looper so the connect
 * result and its broadcast are delivered before anything is asserted. The cases are a good token
 * that connects and receives, an empty token that fails, a kick-off that stays until the next
 * init, and a logout that clears everything. setUp and tearDown both call logout(false), so no
 * account, connect state or kick-off flag held in static state carries over into another test.
 */
package cn.evsafen.app.ytx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.utils.ECPreferenceSettings;
import cn.evsafen.app.ytx.common.utils.ECPreferences;
import cn.evsafen.app.ytx.common.utils.FileAccessor;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.storage.AbstractSQLManager;
import cn.evsafen.app.ytx.storage.IMessageSqlManager;
import cn.evsafen.app.ytx.ui.chatting.IMChattingHelper;

/** The IM login of APP2 and the kick-off of APP6, as sign-in and start hand the account to SDKCoreHelper. */
@RunWith(RobolectricTestRunner.class)
public class SDKCoreHelperTest {

    /**
     * The same number serves as login id and message target, so a message sent to it comes back to
     * this client as a received one.
     */
    private static final String ME = "13800000001";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The context is set first, so the logout, preference and storage calls after it have one
        // to use.
        CCPAppManager.setContext(app);
        SDKCoreHelper.logout(false);
        // The contact cache is a process-wide singleton, so entries from an earlier test would
        // otherwise still be in it.
        ContactsCache.getInstance().clear();
    }

    @After
    public void tearDown() {
        SDKCoreHelper.logout(false);
        // Closing the database makes the next test open its storage afresh.
        AbstractSQLManager.closeDB();
    }

    /** Saved the way sign-in (AccountLoginActivity.saveAccount) and HomeActivity.initYtcSdk save it. */
    private static void saveAccount(String token) throws Exception {
        ClientUser user = new ClientUser(ME);
        user.setUserId(ME);
        user.setUserName("张三");
        user.setAppKey(FileAccessor.getAppKey());
        // The token is the one value the tests vary: FileAccessor's app token connects, while an
        // empty string gives CONNECT_FAILED with INVALID_PARAMS.
        user.setAppToken(token);
        user.setPassword("");
        user.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        // The account is stored as the user's toString form under SETTINGS_REGIST_AUTO, which is
        // where init reads it back on a fresh start.
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(), true);
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The search runs from the newest broadcast back to the oldest, so a repeated action
        // yields the latest intent; if none matches, null is returned.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void startLogsTheSavedAccountInAndReceives() throws Exception {
        saveAccount(FileAccessor.getAppToken());
        SDKCoreHelper.init(app); // a fresh start: only the saved account is known
        // The connect result is delivered as main-looper work, and idling runs it before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
        assertEquals(ME, CCPAppManager.getClientUser().getUserId());
        assertEquals("张三", CCPAppManager.getClientUser().getUserName());
        assertEquals(ECError.SUCCESS, lastBroadcast(SDKCoreHelper.ACTION_SDK_CONNECT).getIntExtra(SDKCoreHelper.EXTRA_ERROR, 0));

        // logged in as ME: a message to ME comes back through the receiver into storage, unread
        IMChattingHelper.sendTextMessage(ME, "备忘");
        shadowOf(Looper.getMainLooper()).idle();
        // Because the message was sent to the signed-in id, it comes back as one unread received
        // message, so the count is 1.
        assertEquals(1, IMessageSqlManager.qureyAllSessionUnreadCount());
    }

    @Test
    public void anAccountWithoutTokenDoesNotConnect() throws Exception {
        saveAccount("");
        SDKCoreHelper.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ECDevice.ECConnectState.CONNECT_FAILED, SDKCoreHelper.getConnectState());
        // An empty token is rejected with INVALID_PARAMS, carried in the same connect broadcast
        // that a success uses.
        assertEquals(ECError.INVALID_PARAMS, lastBroadcast(SDKCoreHelper.ACTION_SDK_CONNECT).getIntExtra(SDKCoreHelper.EXTRA_ERROR, 0));
    }

    @Test
    public void aKickOffIsKeptAndBroadcastUntilTheNextLogin() throws Exception {
        saveAccount(FileAccessor.getAppToken());
        SDKCoreHelper.init(app);
        shadowOf(Looper.getMainLooper()).idle();

        // the SDK reports a sign-in elsewhere to the connect listener
        SDKCoreHelper.getInstance().onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(ECError.KICKED_OFF, ""));
        // The listener is called directly with KICKED_OFF, just as the SDK would call it; the flag
        // is set and the state drops to failed.
        assertTrue(SDKCoreHelper.isKickOff());
        assertEquals(ECDevice.ECConnectState.CONNECT_FAILED, SDKCoreHelper.getConnectState());
        Intent kickOff = lastBroadcast(SDKCoreHelper.ACTION_KICK_OFF);
        // The kick-off broadcast carries the app's kick-off string resource as its text extra.
        assertEquals(app.getString(R.string.ytx_kickoff_text), kickOff.getStringExtra(SDKCoreHelper.EXTRA_KICKOFF_TEXT));

        // A second init with the same saved account clears the kick-off flag and connects again.
        SDKCoreHelper.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SDKCoreHelper.isKickOff());
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
    }

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        saveAccount(FileAccessor.getAppToken());
        SDKCoreHelper.init(app);
        shadowOf(Looper.getMainLooper()).idle();

        SDKCoreHelper.logout(false);
        assertEquals(ECDevice.ECConnectState.CONNECT_FAILED, SDKCoreHelper.getConnectState());
        assertNull(CCPAppManager.getClientUser());
        // After logout the stored account reads back as an empty string rather than being absent,
        // since the default null would otherwise be returned.
        assertEquals("", ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), null));
        // The SDK's chat manager is gone after logout.
        assertNull(ECDevice.getECChatManager());
        assertFalse(SDKCoreHelper.isKickOff());
    }
}
