/*
 * Tests the meeting client's entry paths under Robolectric: host-app hand-off intents, view links,
 * the guide and join screens, account login, room passwords, backing out, and automatic sign-in
 * after an abnormal exit. Each test opens a first activity with MeetingFlow.open and then follows
 * the started activities in order with MeetingFlow.openNext, so the screen order is asserted as
 * well as the end state. The end state is read from the MeetingModel, UserModel and
 * ConfDataContainer singletons, which outlive any single activity. For that reason every test is
 * bracketed by MeetingFlow.fresh and MeetingFlow.closeAll.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.MeetingFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingFlow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import cn.evsafen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Entering a meeting and signing in (MT-A1..A7, A9, A13) through the app's own
 * screens over the SDK stand-in (stubs/meeting-server.json).
 */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    @Before
    public void setUp() {
        MeetingFlow.fresh();
    }

    @After
    public void tearDown() {
        MeetingFlow.closeAll();
    }

    /**
     * Reads the room from MeetingModel and the nickname from UserModel's local user, so it passes
     * only once the meeting has been entered and the local user is set; the int literals callers
     * pass widen to long for the id comparison.
     */
    private static void assertInRoom(long roomId, String nickname) {
        assertEquals(roomId, MeetingModel.getInstance().getMeetingId());
        assertEquals(nickname, UserModel.getInstance().getLocalUser().getNickName());
    }

    /**
     * Sets the text directly on the view found by id instead of typing key by key; a view that is
     * not a TextView throws ClassCastException, and an id missing from the layout gives a
     * NullPointerException.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theHostAppHandsOffIntoTheMeeting() throws Exception {
        // DEVICE_INFO_FILE is a private static field of UmsUtils, read by reflection; get(null)
        // works only because the field is static, and its value is used as a file path.
        Field snapshot = UmsUtils.class.getDeclaredField("DEVICE_INFO_FILE");
        snapshot.setAccessible(true);
        new File((String) snapshot.get(null)).delete(); // no device information sent before
        // The action string selects the nickname-and-room hand-off; every extra, including the
        // room id and the port, is passed as a String, and roomPwd is empty.
        MeetingFlow.open(StartTheMiddleTierActivity.class, new Intent(MeetingFlow.app, StartTheMiddleTierActivity.class)
                .setAction("intent_nick_roomid").putExtra("nickname", "Expert").putExtra("roomId", "247353")
                .putExtra("roomPwd", "").putExtra("svrAddress", "127.0.0.1").putExtra("svrPort", "1089"));
        // openNext expects the activities in this order, LoadingActivity and then MeetingActivity,
        // so a hand-off that skips the loading screen fails here.
        MeetingFlow.openNext(LoadingActivity.class);
        MeetingFlow.openNext(MeetingActivity.class);

        // The room id arrives as the string "247353" and must come out as the long 247353 in
        // MeetingModel.
        assertInRoom(247353, "Expert");
        // the device information is uploaded once the meeting is set up
        MeetingFlow.until(() -> !StubServer.start().store().table("meetingDevices").isEmpty());
    }

    @Test
    public void aLinkEntersAsGuestOrSignsIn() {
        // The link packs the server address, user name, user type and room into one URI; with
        // utype=0, a rid and an empty rpwd it goes from LoadingActivity straight into room 10001
        // as a guest.
        MeetingFlow.open(LoadingActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("launcher.fment://link=tcp:127.0.0.1:1089/uname=Linked/utype=0/rid=10001/rpwd=")));
        MeetingFlow.openNext(MeetingActivity.class);
        assertInRoom(10001, "Linked");
        // Closes the guest meeting so that the second link starts with no meeting open.
        MeetingFlow.closeAll();

        // With utype=1, a user password and no rid, the link signs in to an account and is
        // expected to land on the room list instead of a meeting.
        MeetingFlow.open(LoadingActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("launcher.fment://link=tcp:127.0.0.1:1089/uname=bob/upwd=bob123/utype=1")));
        assertNotNull(MeetingFlow.openNext(RoomListActivity.class));
    }

    @Test
    public void appToAppAccountLoginOpensTheRoomList() {
        // The intent_account_password action carries a user name and password instead of a room,
        // so the flow runs through LoadingActivity and ends on RoomListActivity.
        MeetingFlow.open(StartTheMiddleTierActivity.class, new Intent(MeetingFlow.app, StartTheMiddleTierActivity.class)
                .setAction("intent_account_password").putExtra("userName", "bob").putExtra("userPwd", "bob123")
                .putExtra("svrAddress", "127.0.0.1").putExtra("svrPort", "1089"));
        MeetingFlow.openNext(LoadingActivity.class);

        assertNotNull(MeetingFlow.openNext(RoomListActivity.class));
    }

    @Test
    public void theGuideIsShownOnceThenTheJoinScreen() {
        // Clearing the Guide2Activity preferences makes the guide behave as on a first start; the
        // second open below checks that after one pass the guide leads straight to the join
        // screen.
        MeetingFlow.app.getSharedPreferences("Guide2Activity", Context.MODE_PRIVATE).edit().clear().commit();
        GuideActivity guide = MeetingFlow.open(GuideActivity.class, new Intent(MeetingFlow.app, GuideActivity.class));
        // The handler is called directly with a null view, not through a click.
        guide.enterOnClick(null);
        MeetingFlow.openNext(JoinMeetingActivity.class);
        MeetingFlow.closeAll();

        // There is no enterOnClick this time, so the join screen has to follow on its own.
        MeetingFlow.open(GuideActivity.class, new Intent(MeetingFlow.app, GuideActivity.class));
        assertNotNull(MeetingFlow.openNext(JoinMeetingActivity.class));
    }

    @Test
    public void joiningByRoomNumberAndNickname() {
        JoinMeetingActivity join = MeetingFlow.open(JoinMeetingActivity.class, new Intent(MeetingFlow.app, JoinMeetingActivity.class));
        // The room number and nickname are set as plain strings; the join button then starts
        // LoadingActivity, which opens the meeting.
        type(join, R.id.meeting_room_number_edittext, "247353");
        type(join, R.id.nick_name_edittext, "Visitor");
        click(join, R.id.btn_join_meeting);
        MeetingFlow.openNext(LoadingActivity.class);
        MeetingFlow.openNext(MeetingActivity.class);

        assertInRoom(247353, "Visitor");
    }

    @Test
    public void aRoomPasswordIsAskedForThenEnters() {
        // Here roomId is a long extra, unlike the string extras of the host hand-off, and there is
        // no roomPwd, so LoadingActivity must ask for the password of room 10002.
        MeetingFlow.open(LoadingActivity.class, new Intent(MeetingFlow.app, LoadingActivity.class)
                .setAction("INTENT_ACTION_JOIN_MEETING").putExtra("roomId", 10002L).putExtra("nickname", "Guest"));
        // getLatestDialog returns the dialog shown most recently, so the password prompt has to be
        // the last dialog LoadingActivity showed.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof InputPasswordDialog);
        ((TextView) prompt.findViewById(R.id.edt_password)).setText("secret");
        // OK with the typed password lets the entry go on to MeetingActivity.
        prompt.findViewById(R.id.btn_ok).performClick();
        MeetingFlow.openNext(MeetingActivity.class);

        assertInRoom(10002, "Guest");
    }

    @Test
    public void aWrongRoomPasswordFromTheHostAsksForIt() {
        MeetingFlow.open(LoadingActivity.class, new Intent(MeetingFlow.app, LoadingActivity.class)
                .setAction("INTENT_ACTION_JOIN_MEETING").putExtra("roomId", 10002L).putExtra("nickname", "Guest")
                .putExtra("roomPwd", "wrong"));

        // A roomPwd the server refuses leads to the same password prompt, not to an exit.
        assertTrue(ShadowDialog.getLatestDialog() instanceof InputPasswordDialog);
    }

    @Test
    public void anEmptyRoomPasswordKeepsThePrompt() {
        MeetingFlow.open(LoadingActivity.class, new Intent(MeetingFlow.app, LoadingActivity.class)
                .setAction("INTENT_ACTION_JOIN_MEETING").putExtra("roomId", 10002L).putExtra("nickname", "Guest"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // OK is pressed with the password field left empty.
        prompt.findViewById(R.id.btn_ok).performClick();
        // Runs the work queued by the click before the checks.
        MeetingFlow.idle(0);

        assertTrue(prompt.isShowing());
        // No further activity may have been started: the entry stays on the prompt.
        assertNull(MeetingFlow.next());
    }

    @Test
    public void backCancelsTheEntry() {
        LoadingActivity loading = MeetingFlow.open(LoadingActivity.class, new Intent(MeetingFlow.app, LoadingActivity.class)
                .setAction("INTENT_ACTION_JOIN_MEETING").putExtra("roomId", 10002L).putExtra("nickname", "Guest"));
        // Back reaches onKeyDown directly as a key-down event, rather than through onBackPressed.
        loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MeetingFlow.until(loading::isFinishing);
        assertNull(MeetingFlow.next());
        // Cancelling counts as a normal exit in the cached login info, the opposite of the
        // abnormal-exit case below.
        assertTrue(ConfDataContainer.getInstance().getLoginInfoFromCache().exitNormalOnMeetingRoom);
    }

    @Test
    public void accountLoginFromTheJoinScreenOpensTheRoomList() {
        JoinMeetingActivity join = MeetingFlow.open(JoinMeetingActivity.class, new Intent(MeetingFlow.app, JoinMeetingActivity.class));
        // The account-login button opens AccountLoginActivity, whose login button then goes
        // through LoadingActivity to the room list.
        click(join, R.id.btn_account_login);
        AccountLoginActivity login = MeetingFlow.openNext(AccountLoginActivity.class);
        type(login, R.id.edtTxt_account, "alice");
        type(login, R.id.edtTxt_password, "alice123");
        click(login, R.id.btn_login);
        MeetingFlow.openNext(LoadingActivity.class);

        assertNotNull(MeetingFlow.openNext(RoomListActivity.class));
    }

    @Test
    public void afterAnAbnormalExitTheLoginResumesByItself() {
        // Saving the credentials is what lets the next start sign in without anything being typed.
        AccountLoginManager.getInstance().saveUserNameAndPassword("alice", "alice123");
        MeetingFlow.signInAndEnter("alice", "alice123", 247353);
        MeetingFlow.closeAll(); // the app ends inside the meeting, without quitting it
        // Closing everything inside the meeting leaves exitNormalOnMeetingRoom false.
        assertFalse(ConfDataContainer.getInstance().getLoginInfoFromCache().exitNormalOnMeetingRoom);

        // the next start of the client: the join screen opens the last way in, which signs in by itself
        MeetingFlow.open(JoinMeetingActivity.class, new Intent(MeetingFlow.app, JoinMeetingActivity.class));
        // Nothing is typed from here on: each screen starts the next by itself, through account
        // login, the room list and a second LoadingActivity, back into room 247353.
        MeetingFlow.openNext(AccountLoginActivity.class);
        MeetingFlow.openNext(LoadingActivity.class);
        MeetingFlow.openNext(RoomListActivity.class);
        MeetingFlow.openNext(LoadingActivity.class);
        MeetingFlow.openNext(MeetingActivity.class);
        // The nickname checked is "Alice", not the login name "alice".
        assertInRoom(247353, "Alice");
    }
}
