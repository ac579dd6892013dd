/*
 * Checks the validation that gates entering a meeting on four screens. JoinMeetingActivity only
 * enables its join button for valid input, JoinRoomActivity refuses on click with a toast,
 * ServerSettingActivity refuses to close on back when the address or port is illegal, and
 * LoadingActivity asks for a room password again after a wrong one and gives up after the third
 * attempt. Each test starts from MeetingFlow.fresh, and tearDown destroys the screens it opened.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.MeetingFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingFlow;
import com.drabefen.fastmeetingcloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The checks entering rests on: a room number under five digits, a blank nickname, an
 * illegal server address or port, a wrong room password.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryChecksTest {

    @Before
    public void setUp() {
        MeetingFlow.fresh();
    }

    @After
    public void tearDown() {
        MeetingFlow.closeAll();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Only text is typed here, with no click, so a check reads the join button's enabled state as
     * the typed input leaves it.
     */
    private static JoinMeetingActivity joinScreen(String room, String nickname) {
        JoinMeetingActivity join = MeetingFlow.open(JoinMeetingActivity.class, new Intent(MeetingFlow.app, JoinMeetingActivity.class));
        type(join, R.id.meeting_room_number_edittext, room);
        type(join, R.id.nick_name_edittext, nickname);
        return join;
    }

    /**
     * Unlike joinScreen, this helper also clicks join, so the refusal toast is already showing
     * when it returns.
     */
    private static JoinRoomActivity joinRoomScreen(String room, String nickname) {
        JoinRoomActivity join = MeetingFlow.open(JoinRoomActivity.class, new Intent(MeetingFlow.app, JoinRoomActivity.class));
        type(join, R.id.edt_meeting_room_number, room);
        type(join, R.id.edt_nickname, nickname);
        click(join, R.id.btn_join_meeting);
        return join;
    }

    @Test
    public void aRoomNumberUnderFiveDigitsIsRefused() {
        // Four digits leave the button disabled, while five digits enable it.
        assertFalse(joinScreen("1234", "Visitor").findViewById(R.id.btn_join_meeting).isEnabled());
        assertTrue(joinScreen("12345", "Visitor").findViewById(R.id.btn_join_meeting).isEnabled());

        JoinRoomActivity join = joinRoomScreen("1234", "Visitor");
        assertEquals(join.getString(R.string.roomNumberError), MeetingFlow.toast());
        assertFalse(join.isFinishing());
    }

    @Test
    public void aBlankNicknameIsRefused() {
        // A nickname made only of spaces counts as blank.
        assertFalse(joinScreen("247353", "   ").findViewById(R.id.btn_join_meeting).isEnabled());

        JoinRoomActivity join = joinRoomScreen("247353", "  ");
        assertEquals(join.getString(R.string.inputNickname), MeetingFlow.toast());
        assertFalse(join.isFinishing());
    }

    private static ServerSettingActivity leaveServerSetting(String address, String port) {
        ServerSettingActivity server = MeetingFlow.open(ServerSettingActivity.class, new Intent(MeetingFlow.app, ServerSettingActivity.class));
        ((CompoundButton) server.findViewById(R.id.server_setting_switch)).setChecked(true);
        type(server, R.id.server_address_edittext, address);
        type(server, R.id.server_port_edittext, port);
        // Pressing back is what triggers validation of the address and port.
        server.onBackPressed();
        // The looper runs all work that falls due within 3.1 s, so any delayed finish has already
        // happened before isFinishing is read.
        MeetingFlow.idle(3100);
        return server;
    }

    @Test
    public void anIllegalServerAddressOrPortKeepsTheScreenOpen() {
        // An empty label between two dots makes the address illegal.
        ServerSettingActivity badAddress = leaveServerSetting("meeting..example", "1089");
        assertFalse(badAddress.isFinishing());
        assertEquals(badAddress.getString(R.string.server_setting_illegal), MeetingFlow.toast());

        // Port 70000 is above 65535, the highest TCP port.
        assertFalse(leaveServerSetting("127.0.0.1", "70000").isFinishing());
        // An octet of 300 is above 255, so the IPv4 address is illegal.
        assertFalse(leaveServerSetting("300.1.1.1", "1089").isFinishing());
        // A valid address and port let the screen close.
        assertTrue(leaveServerSetting("127.0.0.1", "1089").isFinishing());
    }

    @Test
    public void aWrongRoomPasswordIsAskedAgainThenRefused() {
        // The test expects room 10002 to ask for a password before it can be entered.
        LoadingActivity loading = MeetingFlow.open(LoadingActivity.class, new Intent(MeetingFlow.app, LoadingActivity.class)
                .setAction("INTENT_ACTION_JOIN_MEETING").putExtra("roomId", 10002L).putExtra("nickname", "Guest"));
        for (int attempt = 1; attempt <= 3; attempt++) {
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            // The first prompt has no error text, and every prompt after a wrong password shows
            // passwordError.
            if (attempt > 1) {
                assertEquals(loading.getString(R.string.passwordError),
                        ((TextView) prompt.findViewById(R.id.tv_password_error)).getText().toString());
            }
            ((TextView) prompt.findViewById(R.id.edt_password)).setText("wrong");
            prompt.findViewById(R.id.btn_ok).performClick();
            MeetingFlow.idle(0);
        }

        // After the third wrong password the loading screen finishes on its own.
        MeetingFlow.until(loading::isFinishing);
        // No meeting screen is started after the refusal.
        assertNull(MeetingFlow.next());
    }
}
