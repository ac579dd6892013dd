/*
 * Renders the join and account-login screens and the in-meeting chat, tool-ball and mark screens
 * with native graphics at xxhdpi (3x), so 360x640 dp gives 1080x1920 pixels. It reaches each one
 * by the clicks a user makes and expects ScreenCheck.problems to return an empty list. The second
 * argument to problems names the screen. The camera menu's close entry and the share-switch button
 * are also checked directly through view sizes and positions.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.MeetingFlow.click;
import static com.drabefen.fastmeetingcloud.MeetingFlow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingFlow;
import com.drabefen.fastmeetingcloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.evsafen.app.ScreenCheck;

/**
 * The meeting client's key screens on a 1080x1920 phone, reached as a user reaches
 * them: every control shows its words or art, is big enough to tap and lies below the status bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingScreensTest {

    @Before
    public void setUp() {
        MeetingFlow.fresh();
    }

    @After
    public void tearDown() {
        MeetingFlow.closeAll();
    }

    @Test
    public void theJoinAndAccountLoginScreensAreUsable() throws Exception {
        JoinMeetingActivity join = MeetingFlow.open(JoinMeetingActivity.class, new Intent(MeetingFlow.app, JoinMeetingActivity.class));
        // An empty list means no problem was found on the join screen.
        assertEquals(Collections.emptyList(), ScreenCheck.problems(join, "meeting-join"));
        click(join, R.id.btn_account_login);
        AccountLoginActivity login = MeetingFlow.openNext(AccountLoginActivity.class);
        assertEquals(Collections.emptyList(), ScreenCheck.problems(login, "meeting-account-login"));
    }

    @Test
    public void cameraMenuChatToolBallAndMarkAreUsable() throws Exception {
        MeetingActivity meeting = MeetingFlow.signInAndEnter("alice", "alice123", 247353);
        // The first click turns the chair's video on, and the second opens the camera menu.
        click(meeting, R.id.meeting_video_textview);
        click(meeting, R.id.meeting_video_textview); // the chair's video is on: the menu offers to close it
        TextView close = ShadowDialog.getLatestDialog().findViewById(R.id.close_camera_textview);
        // Non-empty text and a positive width show that the close entry was laid out with content.
        assertTrue(close.getText().length() > 0 && close.getWidth() > 0);
        ShadowDialog.getLatestDialog().dismiss();

        click(meeting, R.id.meeting_chat_textview);
        assertEquals(Collections.emptyList(), ScreenCheck.problems(meeting, "meeting-chat"));
        // Back closes the chat so that the More page can be reached.
        meeting.onBackPressed();
        idle(0);

        click(meeting, R.id.meeting_more_textview);
        // The presenter role is taken first, because the share menu leads to the whiteboard only
        // for the presenter.
        click(meeting, R.id.more_main_speaker);
        click(meeting, R.id.more_back);
        click(meeting, R.id.meeting_share_textview);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_menu_whiteboard).performClick();
        // ib_show opens the tool ball over the whiteboard.
        click(meeting, R.id.ib_show);
        assertEquals(Collections.emptyList(), ScreenCheck.problems(meeting, "meeting-tool-ball"));
        View switchShares = meeting.findViewById(R.id.ib_switch);
        Rect shown = new Rect();
        int[] barAt = new int[2];
        meeting.findViewById(R.id.bottom_toolbar).getLocationOnScreen(barAt);
        // The switch button must be fully visible, its visible rect as tall as the view, and its
        // bottom at or above the top of the bottom toolbar on screen.
        assertTrue(switchShares.getGlobalVisibleRect(shown) && shown.height() == switchShares.getHeight()
                && shown.bottom <= barAt[1]);

        click(meeting, R.id.ib_mark);
        assertEquals(Collections.emptyList(), ScreenCheck.problems(meeting, "meeting-mark"));
    }
}
