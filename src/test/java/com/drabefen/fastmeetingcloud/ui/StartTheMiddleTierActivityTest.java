/*
 * Checks how StartTheMiddleTierActivity turns an incoming intent into login parameters and the
 * next screen. start builds the intent from an action and name/value pairs, creates the activity
 * with Robolectric and returns the next activity it started. The cases then read
 * ConfDataContainer's caches, ConfConfig's saved parameters, LoginHelper, AccountLoginManager and
 * the forwarded intent. A nickname-and-room intent goes to LoadingActivity to join, an account
 * intent goes to LoadingActivity to sign in, and a missing or non-numeric room id goes to
 * GuideActivity.
 */
package com.drabefen.fastmeetingcloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hand-off from the host app: the server, port and login data StartTheMiddleTierActivity
 * receives are written to the login parameters (WriteLoginParamUtils) and handed on to
 * LoadingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTheMiddleTierActivityTest {

    private Application application;

    @Before
    public void setUp() {
        // Reset before init so withoutExtrasTheGuideOpens can expect no server address to be set.
        MeetingServer.reset();
        application = RuntimeEnvironment.getApplication();
        HstApplication.initHstApplication(application);
    }

    private Intent start(String action, String... extras) {
        Intent intent = new Intent(application, StartTheMiddleTierActivity.class);
        intent.setAction(action);
        // Extras are read in pairs, name then value, so an odd count would index past the end;
        // every call here passes whole pairs or none.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Only create runs, so the hand-off and the next start must already happen in onCreate.
        Robolectric.buildActivity(StartTheMiddleTierActivity.class, intent).create();
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void nicknameAndRoomIdWriteTheServerAndJoinThroughLoading() {
        // Every value, including the empty room password and the port, is passed as a string; the
        // port 2345 must arrive as an int and the room id as a long.
        Intent next = start("intent_nick_roomid", "nickname", "Expert", "roomId", "247353",
                "roomPwd", "", "svrAddress", "meeting.example", "svrPort", "2345");

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        assertTrue(loginParam.setServerAddr);
        assertEquals("meeting.example", loginParam.lastServerAddr);
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        assertTrue(networkParam.setServerPort);
        assertEquals(2345, networkParam.serverPort);
        // written through to the saved parameters, not only the cache
        assertEquals("meeting.example", ConfConfig.getInstance().readLoginParam().lastServerAddr);

        // The room id travels on as a long extra, while LoginHelper keeps the room number and
        // nickname as strings.
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("INTENT_ACTION_JOIN_MEETING", next.getAction());
        assertEquals(247353L, next.getLongExtra("roomId", -1));
        assertEquals("Expert", next.getStringExtra("nickname"));
        assertEquals("247353", LoginHelper.getRoomNumAndNickname()[0]);
        assertEquals("Expert", LoginHelper.getRoomNumAndNickname()[1]);
    }

    @Test
    public void accountPasswordAndRoomIdRecordANormalExitAndTheAccount() {
        // Marks the last exit as abnormal first, so the case can see the hand-off set it back to
        // normal.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(false);
        Intent next = start("intent_account_password_roomid", "userName", "alice", "userPwd", "alice123",
                "roomId", "10001", "svrAddress", "meeting.example", "svrPort", "port");

        assertTrue(ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom);
        // an unreadable port leaves the port as it was
        assertFalse(ConfDataContainer.getInstance().getLoginNetworkParamFromCache().setServerPort);
        // The account name is remembered for the next login and forwarded on the account-login
        // intent along with the room id.
        assertEquals("alice", AccountLoginManager.getInstance().getLastUserNameAndPassword()[0]);
        assertEquals("INTENT_ACCOUNT_AND_PASSWORD_LOGING", next.getAction());
        assertEquals("alice", next.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME"));
        assertEquals(10001L, next.getLongExtra("roomId", -1));
    }

    @Test
    public void aRoomIdThatIsNotANumberOpensTheGuide() {
        // "room 7" cannot be parsed as a number, so the hand-off gives up on joining.
        Intent next = start("intent_nick_roomid", "nickname", "Expert", "roomId", "room 7");

        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutExtrasTheGuideOpens() {
        Intent next = start("intent_nick_roomid");

        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // No server address was written, since the intent carried no extras.
        assertFalse(ConfDataContainer.getInstance().getLoginInfoFromCache().setServerAddr);
    }
}
