/*
 * Exercises MeetingActivity's controls after entering room 247353, either as the chair account
 * through MeetingFlow.signInAndEnter or as a guest through joinAsGuest; one test uses room 10003
 * instead. Each test clicks toolbar buttons, dialog items or popups, then checks the local user's
 * state in UserModel, view visibility, or the cached login info. Server-side events such as a lost
 * session or a kick are pushed in through MeetingServer's inject methods. MeetingFlow.idle then
 * runs the resulting work, given a number of milliseconds where timing matters.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.MeetingFlow.click;
import static com.drabefen.fastmeetingcloud.MeetingFlow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingFlow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * In-meeting controls (MT-D1..D4, D15..D17, D19, D20), each from MeetingActivity as
 * LoadingActivity opens it over the SDK stand-in: alice chairs room 247353, bob is in it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingControlsTest {

    @Before
    public void setUp() {
        MeetingFlow.fresh();
    }

    @After
    public void tearDown() {
        MeetingFlow.closeAll();
    }

    /**
     * Looks the local user up on each call, so every check sees the state left by the last click.
     */
    private static BaseUser local() {
        return UserModel.getInstance().getLocalUser();
    }

    @Test
    public void microphoneTurnsOnAndOffForTheChair() {
        MeetingActivity meeting = MeetingFlow.signInAndEnter("alice", "alice123", 247353);

        // Two clicks on the same button toggle speech: Done after the first, None after the
        // second.
        click(meeting, R.id.meeting_speech_textview);
        assertTrue(local().isSpeechDone());
        click(meeting, R.id.meeting_speech_textview);
        assertTrue(local().isSpeechNone());
    }

    @Test
    public void cameraBroadcastsTheChairsVideo() {
        MeetingActivity meeting = MeetingFlow.signInAndEnter("alice", "alice123", 247353);

        // For the chair, one click starts video directly; no dialog is expected in between.
        click(meeting, R.id.meeting_video_textview);
        assertTrue(local().isVideoDone());
    }

    @Test
    public void speakerMutesAfterTheStartDelay() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(247353, "Guest");
        // Lets 2100 ms of simulated time pass so that the volume click comes after the start
        // delay.
        idle(2100);
        ImageButton volume = meeting.findViewById(R.id.volume_image_button);

        volume.performClick();
        // A Drawable carries no resource id, so the image is matched through Robolectric's shadow
        // by the resource it was created from.
        assertEquals(R.drawable.titlebar_mute_selector, shadowOf(volume.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aGuestTakesThePresenterRoleFromMore() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(247353, "Guest");

        click(meeting, R.id.meeting_more_textview);
        // With nobody presenting, the guest's request is granted at once: the local user is Done
        // and is also UserModel's main speaker.
        click(meeting, R.id.more_main_speaker);
        assertTrue(local().isMainSpeakerDone());
        assertEquals(local(), UserModel.getInstance().getMainSpeakerUser());
    }

    @Test
    public void publicChatIsSentOnceToTheList() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(247353, "Guest");

        click(meeting, R.id.meeting_chat_textview);
        ((TextView) meeting.findViewById(R.id.msg_edittext)).setText("hello all");
        // After one send the chat list holds exactly 1 row, so the message is neither lost nor
        // added twice.
        click(meeting, R.id.send_msg_imagebutton);
        ListView list = meeting.findViewById(R.id.msg_listview);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theChairKicksAParticipantFromTheList() {
        MeetingActivity meeting = MeetingFlow.signInAndEnter("alice", "alice123", 247353);
        click(meeting, R.id.meeting_users_textview);
        ListView list = meeting.findViewById(R.id.lv_user_list);
        // Before the kick the list holds 2 rows, the chair and Bob.
        assertEquals(2, list.getAdapter().getCount());

        // Finds Bob's row by its text; the loop has no bound and throws once it passes the
        // adapter's end without a match.
        int bob = 0;
        while (!String.valueOf(list.getAdapter().getItem(bob)).startsWith("Bob")) {
            bob++;
        }
        shadowOf(list).performItemClick(bob);
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        // The kick is taken as the last item of the action dialog, so the test depends on the
        // order of those items.
        shadowOf(actions).clickOnItem(shadowOf(actions).getItems().length - 1);
        idle(0);
        // The row count drops from 2 to 1, and user 1002, Bob, is gone from UserModel.
        assertEquals(1, list.getAdapter().getCount());
        assertNull(UserModel.getInstance().getUserById(1002));
    }

    @Test
    public void goToSettingTurnsVideoReceivingBackOn() {
        // With receive type 0 set before entering, the video button first shows a dialog whose
        // right button opens the settings.
        ReceiveDataRules.setReceiveType(0);
        MeetingActivity meeting = MeetingFlow.signInAndEnter("alice", "alice123", 247353);

        click(meeting, R.id.meeting_video_textview);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // The server-setting row is hidden in this settings dialog.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_set_server).getVisibility());
        settings.findViewById(R.id.rl_receive_video).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_receive_video_wifi_and_data)).setChecked(true);
        settings.dismiss();

        click(meeting, R.id.meeting_video_textview);
        assertTrue(local().isVideoDone());
    }

    @Test
    public void meetingInfoShowsTheRoom() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(247353, "Guest");

        click(meeting, R.id.meeting_more_textview);
        click(meeting, R.id.more_meeting_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // Name and id are expected to match the server's data for room 247353.
        assertEquals("Expert consulting", ((TextView) info.findViewById(R.id.meeting_name_textview)).getText().toString());
        assertEquals("247353", ((TextView) info.findViewById(R.id.meeting_id_textview)).getText().toString());
    }

    @Test
    public void leavingClosesTheMeeting() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(247353, "Guest");

        click(meeting, R.id.meeting_exit_textview);
        // The exit confirmation is a PopupWindow, not a Dialog, so it is reached through the
        // application shadow's latest popup.
        shadowOf(MeetingFlow.app).getLatestPopupWindow().getContentView().findViewById(R.id.right_button).performClick();
        idle(0);

        assertTrue(meeting.isFinishing());
        // A confirmed exit sets the normal-exit flag in the cached login info.
        assertTrue(ConfDataContainer.getInstance().getLoginInfoFromCache().exitNormalOnMeetingRoom);
    }

    @Test
    public void theVideoStripHidesAndComesBack() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(247353, "Guest");
        // The ball is visible while the strip is hidden, and a tap on it brings the strip back and
        // hides the ball.
        View ball = meeting.findViewById(R.id.iv_video_ball);

        click(meeting, R.id.iv_video_hide);
        assertEquals(View.VISIBLE, ball.getVisibility());
        click(meeting, R.id.iv_video_ball);
        assertFalse(ball.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTapOnTheMeetingBringsTheHiddenBarsBack() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(247353, "Guest");
        View bottomBar = meeting.findViewById(R.id.bottom_toolbar);
        // After 6000 ms without input the bottom bar is GONE.
        idle(6000);
        assertEquals(View.GONE, bottomBar.getVisibility());

        View screen = meeting.getWindow().getDecorView();
        // Both events share the down time and the up comes 50 ms later, so together they form a
        // short tap at the centre of the decor view.
        long now = SystemClock.uptimeMillis();
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms lets the bars finish showing before their visibility is checked.
        idle(400);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.ll_top_bar).getVisibility());
    }

    @Test
    public void aLostConnectionIsPromptedUntilItComesBack() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(247353, "Guest");

        // Injected state 0 is expected to raise the reconnect prompt, and state 1 to close that
        // same dialog without any user action.
        MeetingServer.injectSessionState(0);
        idle(0);
        Dialog reconnecting = ShadowDialog.getLatestDialog();
        assertTrue(reconnecting.isShowing());
        MeetingServer.injectSessionState(1);
        idle(0);
        assertFalse(reconnecting.isShowing());
    }

    @Test
    public void aClosedRoomIsPromptedAndLeft() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(10003, "Guest");

        idle(60_000); // the room closes itself after a minute
        Dialog closed = ShadowDialog.getLatestDialog();
        assertTrue(closed.isShowing());
        // Confirming the closed-room prompt finishes the meeting screen.
        closed.findViewById(R.id.right_button).performClick();
        idle(0);
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void beingKickedIsPrompted() {
        MeetingActivity meeting = MeetingFlow.joinAsGuest(247353, "Guest");

        // Kicking id 1001 is expected to disable the local user and show a prompt.
        MeetingServer.injectUserKicked(1001);
        idle(0);
        assertTrue(UserModel.getInstance().isLocalUserDisable());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

