/*
 * Checks the rules behind in-meeting actions: which users the kick action is offered for, how a
 * presenter request behaves while another user presents, and that document pages stay in range and
 * turn only for the presenter. actionsFor reads the action list of a user's row in the
 * participants list. requestPresenter toggles the role through the More page, so calling it twice
 * withdraws or gives the role up. The page test calls the board view's page callbacks through
 * MeetingSharesTest.turnPage.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.MeetingFlow.click;
import static com.drabefen.fastmeetingcloud.MeetingFlow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.MeetingFlow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The rules the in-meeting jobs rest on: who may kick, presenter hand-over, page
 * bounds. Room 247353: alice chairs, bob (1002) attends.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRulesTest {

    @Before
    public void setUp() {
        MeetingFlow.fresh();
    }

    @After
    public void tearDown() {
        MeetingFlow.closeAll();
    }

    private static BaseUser local() {
        return UserModel.getInstance().getLocalUser();
    }

    /** The actions the participants list offers for a user, as the dialog lists them. */
    private static List<CharSequence> actionsFor(MeetingActivity meeting, String nickname) {
        // Opens the users list on every call, so the helper can run again after the previous
        // dialog is dismissed.
        click(meeting, R.id.meeting_users_textview);
        ListView list = meeting.findViewById(R.id.lv_user_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Takes the first row whose text starts with the nickname, so two users sharing that
            // prefix resolve to the earlier row.
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(nickname)) {
                shadowOf(list).performItemClick(i);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
                // Dismisses without picking an item, so nothing is done to the user and the next
                // call sees a new dialog.
                dialog.dismiss();
                return items;
            }
        }
        throw new AssertionError(nickname + " not listed");
    }

    /**
     * Toggles the role request and returns through more_back so that the toolbar is usable again.
     */
    private static void requestPresenter(MeetingActivity meeting) {
        click(meeting, R.id.meeting_more_textview);
        click(meeting, R.id.more_main_speaker);
        click(meeting, R.id.more_back);
    }

    @Test
    public void onlyTheChairKicksAndNeverHimself() {
        MeetingActivity chair = MeetingFlow.signInAndEnter("alice", "alice123", 247353);
        // The kick action is matched against the same string resource the dialog uses.
        String kick = chair.getString(R.string.kickUser);
        assertTrue(actionsFor(chair, "Bob").contains(kick));
        // The chair is never offered a kick for his own row.
        assertFalse(actionsFor(chair, "Alice").contains(kick));
        MeetingFlow.closeAll();

        MeetingActivity guest = MeetingFlow.joinAsGuest(247353, "Guest");
        assertFalse(actionsFor(guest, "Bob").contains(kick));
        // Called directly on the model by a guest, kickUser still leaves user 1002 in the room.
        MeetingModel.getInstance().kickUser(1002);
        idle(0);
        assertNotNull(UserModel.getInstance().getUserById(1002));
    }

    @Test
    public void anAttenderWaitsForThePresenterAndMayWithdraw() {
        MeetingActivity guest = MeetingFlow.joinAsGuest(247353, "Guest");
        // With 1002 already sharing the screen, the guest's request waits instead of taking over.
        MeetingServer.injectRemoteScreenShare(1002);
        idle(0);

        requestPresenter(guest);
        assertTrue(local().isMainSpeakerWait());
        assertTrue(UserModel.getInstance().getUserById(1002).isMainSpeakerDone());
        // The second request withdraws it, and the local state returns to None.
        requestPresenter(guest);
        assertTrue(local().isMainSpeakerNone());
    }

    @Test
    public void theChairTakesThePresenterRoleOver() {
        MeetingActivity chair = MeetingFlow.signInAndEnter("alice", "alice123", 247353);
        MeetingServer.injectRemoteScreenShare(1002);
        idle(0);

        // Unlike the guest, the chair takes the role from 1002 at once.
        requestPresenter(chair);
        assertTrue(local().isMainSpeakerDone());
        assertFalse(UserModel.getInstance().getUserById(1002).isMainSpeakerDone());
    }

    @Test
    public void pagesStayWithinTheDocumentAndOnlyThePresenterTurnsThem() throws Exception {
        MeetingActivity meeting = MeetingFlow.signInAndEnter("alice", "alice123", 247353);
        // The chair takes the role before sharing so that page turns are allowed.
        requestPresenter(meeting);
        click(meeting, R.id.meeting_share_textview);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_menu_doc).performClick();
        idle(0);
        ListView files = meeting.findViewById(R.id.file_list);
        int agenda = 0;
        // Unbounded search by display name; it throws if agenda.pdf is not listed.
        while (!((FileListItem) files.getAdapter().getItem(agenda)).fileDisplayName.equals("agenda.pdf")) {
            agenda++;
        }
        shadowOf(files).performItemClick(agenda);
        idle(0);
        WhiteBoard board = WhiteBoardManager.getActive();
        android.view.View view = null;
        // The board view is the first child of ll_white_board in a WhiteBoardFragment; with
        // several such fragments the last one wins, and with none the view stays null.
        for (Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            if (f instanceof WhiteBoardFragment) {
                view = ((LinearLayout) f.getView().findViewById(R.id.ll_white_board)).getChildAt(0);
            }
        }

        // Back from page 1 stays on 1, the lower bound.
        MeetingSharesTest.turnPage(view, board.getId(), false);
        assertEquals(1, board.getCurrentPage());
        // Three forward turns on the 3-page document go 1 to 2, 2 to 3, then stay at 3.
        for (int i = 0; i < 3; i++) {
            MeetingSharesTest.turnPage(view, board.getId(), true);
        }
        assertEquals(3, board.getCurrentPage());

        requestPresenter(meeting); // gives the role up
        // Without the role the back turn has no effect, so the page stays at 3.
        MeetingSharesTest.turnPage(view, board.getId(), false);
        assertEquals(3, board.getCurrentPage());
    }
}
