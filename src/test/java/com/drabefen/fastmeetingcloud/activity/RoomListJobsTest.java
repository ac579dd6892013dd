/*
 * Drives the signed-in room list end to end under Robolectric. Each case starts from a fresh
 * MeetingFlow, signs in as bob through LoadingActivity with an account-and-password intent, and
 * keeps the resulting RoomListActivity in a field. The helpers find a room's row in a ListView by
 * room id, and open that room's info screen through the row's info button, waiting until the role
 * text is filled in. The cases then walk from the list to search, info, invite, create, edit,
 * delete, join by number and logout. They assert on views, started intents, toasts and
 * MeetingModel, and MeetingFlow.closeAll runs after each one.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.MeetingFlow.click;
import static com.drabefen.fastmeetingcloud.MeetingFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingFlow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.view.ExitRoomListDialog;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room list of a signed-in account (MT-B1..B10): bob signs in through
 * LoadingActivity; his rooms come from the SDK stand-in, room info, create, edit and delete from
 * the stand-in server's MeetingEndpoints over the same rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomListJobsTest {

    /**
     * Set by signIn before every case; deletingRemovesTheRoom replaces it by signing in a second
     * time to get a reloaded list.
     */
    private RoomListActivity roomList;

    @Before
    public void setUp() {
        // Called before signIn so the sign-in runs on a freshly set up flow with the same three
        // rooms for bob in every case.
        MeetingFlow.fresh();
        signIn();
    }

    private void signIn() {
        // The action and extra keys have to be the ones LoadingActivity reads for an account
        // login; bob and his password are the account whose rooms the cases expect.
        MeetingFlow.open(LoadingActivity.class, new Intent(MeetingFlow.app, LoadingActivity.class)
                .setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING")
                .putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", "bob")
                .putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", "bob123"));
        // The list screen is expected to be the next activity started once loading finishes, and
        // openNext returns it typed as RoomListActivity.
        roomList = MeetingFlow.openNext(RoomListActivity.class);
    }

    @After
    public void tearDown() {
        MeetingFlow.closeAll();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the adapter linearly by room id rather than by position, so no case depends on list
     * order. It throws AssertionError when the id is absent, so a bare call such as row(list,
     * 10003) works as an assertion that the room is listed.
     */
    private static int row(ListView list, long roomId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MeetingRoomInfo) list.getAdapter().getItem(i)).getRoomId() == roomId) {
                return i;
            }
        }
        throw new AssertionError("room " + roomId + " not listed");
    }

    private MeetingInfoActivity openInfo(long roomId) {
        ListView list = roomList.findViewById(R.id.lv_room_list);
        // Builds the row's view straight from the adapter with no recycled view and clicks the
        // info button inside it, so the click reaches whatever listener getView set on that row.
        list.getAdapter().getView(row(list, roomId), null, list).findViewById(R.id.ib_room_info).performClick();
        final MeetingInfoActivity info = MeetingFlow.openNext(MeetingInfoActivity.class);
        // The role is only filled once the room info has arrived, so waiting on it keeps callers
        // from reading the name or number before they load.
        until(() -> text(info, R.id.tv_meeting_role).length() > 0);
        return info;
    }

    @Test
    public void theListShowsTheAccountsRooms() {
        ListView list = roomList.findViewById(R.id.lv_room_list);

        // bob has exactly three rooms, and 10003 must be one of them.
        assertEquals(3, list.getAdapter().getCount());
        row(list, 10003);
    }

    @Test
    public void tappingARoomEntersIt() {
        ListView list = roomList.findViewById(R.id.lv_room_list);
        // Clicking the row goes through LoadingActivity into MeetingActivity; the meeting id
        // afterwards shows which room was entered.
        shadowOf(list).performItemClick(row(list, 10001));
        MeetingFlow.openNext(LoadingActivity.class);
        MeetingFlow.openNext(MeetingActivity.class);

        assertEquals(10001, MeetingModel.getInstance().getMeetingId());
    }

    @Test
    public void searchFindsRoomsByName() {
        click(roomList, R.id.btn_search);
        SearchActivity search = MeetingFlow.openNext(SearchActivity.class);
        // An upper-case query must still match "Weekly review", so the search is expected to
        // ignore case and find room 10001 alone.
        type(search, R.id.edtTxt_search, "WEEKLY");
        click(search, R.id.btn_search);

        ListView found = search.findViewById(R.id.lv_room_list);
        assertEquals(1, found.getAdapter().getCount());
        row(found, 10001);
    }

    @Test
    public void roomInfoComesFromTheServer() {
        MeetingInfoActivity info = openInfo(10001);

        assertEquals("Weekly review", text(info, R.id.tv_meeting_name));
        assertEquals("10001", text(info, R.id.tv_meeting_number));
        // bob's role in room 10001 is shown with the metting_roletype3 string resource.
        assertEquals(info.getString(R.string.metting_roletype3), text(info, R.id.tv_meeting_role));
    }

    @Test
    public void inviteSharesTheRoomsLink() {
        MeetingInfoActivity info = openInfo(10001);
        click(info, R.id.btn_invite);

        // The invite goes through a chooser, so the real send intent is the chooser's
        // EXTRA_INTENT, and its text must carry the room's join link.
        Intent chooser = MeetingFlow.next();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://meeting.example/join/10001"));
    }

    @Test
    public void aCreatedRoomIsShownWithItsInfo() {
        click(roomList, R.id.btn_create_room);
        CreateMeetingActivity create = MeetingFlow.openNext(CreateMeetingActivity.class);
        type(create, R.id.edtTxt_room_name, "Planning");
        type(create, R.id.edtTxt_max_user_count, "8");
        click(create, R.id.btn_complete);

        // The one-element array lets the lambda keep the intent it polled; polling repeats until
        // creating the room, which finishes later, starts the info screen.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = MeetingFlow.next()) != null);
        assertEquals(MeetingInfoActivity.class.getName(), started[0].getComponent().getClassName());
        // The info screen is opened from the captured intent, so it receives whatever extras the
        // create flow put on it.
        MeetingInfoActivity info = MeetingFlow.open(MeetingInfoActivity.class, started[0]);
        until(() -> text(info, R.id.tv_meeting_name).equals("Planning"));
    }

    @Test
    public void editingRenamesTheRoom() {
        MeetingInfoActivity info = openInfo(10001);
        click(info, R.id.btn_edit);
        CreateMeetingActivity edit = MeetingFlow.openNext(CreateMeetingActivity.class);
        type(edit, R.id.edtTxt_room_name, "Weekly sync");
        click(edit, R.id.btn_complete);

        // The editor finishing is the sign that the change was accepted. The info screen is then
        // opened again from the list, so the name is read back from the server rather than from
        // the editor.
        until(edit::isFinishing);
        assertEquals(edit.getString(R.string.editRoomSuccess), MeetingFlow.toast());
        assertEquals("Weekly sync", text(openInfo(10001), R.id.tv_meeting_name));
    }

    @Test
    public void anEditTheServerRefusesIsNotTakenAsSaved() {
        MeetingInfoActivity info = openInfo(10001);
        click(info, R.id.btn_edit);
        CreateMeetingActivity edit = MeetingFlow.openNext(CreateMeetingActivity.class);
        // the room was removed meanwhile, e.g. from another device
        MeetingServer.webRemoveRoom(10001);
        type(edit, R.id.edtTxt_room_name, "Weekly sync");
        click(edit, R.id.btn_complete);

        // Waits for the network-error toast; the editor must then still be open, showing the
        // refusal was not treated as a save.
        until(() -> edit.getString(R.string.netError).equals(MeetingFlow.toast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deletingRemovesTheRoom() {
        MeetingInfoActivity info = openInfo(10001);
        click(info, R.id.btn_delete);
        // Delete asks for confirmation in a dialog, and its OK button is what carries out the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        until(info::isFinishing);
        assertEquals(info.getString(R.string.deleteSuccess), MeetingFlow.toast());
        // Closing everything and signing in again reloads the list, which must now hold two of the
        // three rooms.
        MeetingFlow.closeAll();
        signIn();
        assertEquals(2, ((ListView) roomList.findViewById(R.id.lv_room_list)).getAdapter().getCount());
    }

    @Test
    public void joiningByNumberWhileSignedIn() {
        click(roomList, R.id.btn_join_meeting);
        JoinRoomActivity join = MeetingFlow.openNext(JoinRoomActivity.class);
        type(join, R.id.edt_meeting_room_number, "10002");
        type(join, R.id.edt_nickname, "Bobby");
        click(join, R.id.btn_join_meeting);
        MeetingFlow.openNext(LoadingActivity.class);
        // Room 10002 asks for a password, so loading shows a prompt that has to be filled and
        // confirmed before the meeting opens.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.edt_password)).setText("secret");
        prompt.findViewById(R.id.btn_ok).performClick();
        MeetingFlow.openNext(MeetingActivity.class);

        assertEquals(10002, MeetingModel.getInstance().getMeetingId());
    }

    @Test
    public void loggingOutClosesTheList() {
        // The logout button sits on the settings tab, so that tab is selected first.
        click(roomList, R.id.rb_setting);
        click(roomList, R.id.btn_exit_login);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitRoomListDialog);
        exit.findViewById(R.id.right_button).performClick();
        // Idles for a second so the delayed steps of the logout can run before finishing is
        // checked.
        MeetingFlow.idle(1000);

        assertTrue(roomList.isFinishing());
    }
}
