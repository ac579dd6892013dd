/*
 * Tests sharing from the meeting screen after setUp has signed the chair into room 247353 and
 * taken the presenter role through the More page. share opens the share menu and picks one item.
 * Results are then read from WhiteBoardManager's static board list and active board, and through
 * shown from whichever fragment of the meeting screen is not hidden. Picture and camera shares are
 * completed by passing a generated PNG back through receiveResult. For screen sharing,
 * VncSendService is bound into the application before the capture-permission request. turnPage,
 * also used by MeetingRulesTest, calls the board view's page callbacks directly instead of
 * swiping.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.MeetingFlow.click;
import static com.drabefen.fastmeetingcloud.MeetingFlow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import android.support.v4.app.Fragment;

import com.drabefen.fastmeetingcloud.MeetingFlow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.view.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.view.ShareMenuDialog;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.VncSendService;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.io.FileOutputStream;

/**
 * Sharing in a meeting (MT-D5..D14): the chair alice takes the presenter role in room
 * 247353 from the More page, then shares through the share menu and the white-board tool ball.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSharesTest {

    /**
     * Set in setUp and used by every helper; each test starts with this screen's user holding the
     * presenter role.
     */
    private MeetingActivity meeting;

    @Before
    public void setUp() {
        MeetingFlow.fresh();
        meeting = MeetingFlow.signInAndEnter("alice", "alice123", 247353);
        click(meeting, R.id.meeting_more_textview);
        click(meeting, R.id.more_main_speaker);
        // more_back returns to the toolbar so that the share button can be clicked.
        click(meeting, R.id.more_back);
    }

    @After
    public void tearDown() {
        MeetingFlow.closeAll();
    }

    /** Opens the share menu and picks one of its items. */
    private void share(int item) {
        click(meeting, R.id.meeting_share_textview);
        Dialog menu = ShadowDialog.getLatestDialog();
        // Stops early if the share button opened anything else, such as the role request a
        // non-presenter gets.
        assertTrue(menu instanceof ShareMenuDialog);
        menu.findViewById(item).performClick();
        idle(0);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            // Hidden fragments are skipped so that only the one on screen counts; returns null if
            // no fragment of the type is shown.
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static File picture(String name) throws Exception {
        File file = new File(MeetingFlow.app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 40x30 ARGB bitmap as a PNG at quality 100 into the cache directory,
            // overwriting any file of the same name.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theShareButtonStopsAllSharingAndAsksANonPresenterForTheRole() {
        share(R.id.share_menu_whiteboard);
        // With a whiteboard open, a second press of share closes every board instead of opening
        // the menu.
        click(meeting, R.id.meeting_share_textview);
        assertTrue(WhiteBoardManager.isEmpty());

        click(meeting, R.id.meeting_more_textview);
        click(meeting, R.id.more_main_speaker); // gives the role up
        // Without the role, the share button shows ApplyMainDialog.
        click(meeting, R.id.meeting_share_textview);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ApplyMainDialog);
    }

    @Test
    public void aBlankWhiteboardOpensAndIsShown() {
        share(R.id.share_menu_whiteboard);

        // Exactly one blank board exists, and its fragment is the one shown.
        assertEquals(1, WhiteBoardManager.size());
        assertNotNull(shown(WhiteBoardFragment.class));
    }

    /** Taps agenda.pdf in the document list shown. */
    private void openAgenda() {
        ListView files = meeting.findViewById(R.id.file_list);
        int agenda = 0;
        // Unbounded search by display name; it throws if agenda.pdf is not listed.
        while (!((FileListItem) files.getAdapter().getItem(agenda)).fileDisplayName.equals("agenda.pdf")) {
            agenda++;
        }
        shadowOf(files).performItemClick(agenda);
        idle(0);
    }

    @Test
    public void aServerDocumentOpensWithItsPages() {
        share(R.id.share_menu_doc);
        openAgenda();

        WhiteBoard board = WhiteBoardManager.getActive();
        // agenda.pdf opens with 3 pages, the count the page-turn tests rely on.
        assertEquals(3, board.getTotalPage());
        assertNotNull(shown(WhiteBoardFragment.class));
    }

    @Test
    public void aDocumentOpensBesideABlankWhiteboard() {
        share(R.id.share_menu_whiteboard);
        // ib_doc on an open whiteboard shows the document list, so the document becomes a second
        // board and the active one.
        click(meeting, R.id.ib_doc);
        openAgenda();

        assertEquals(2, WhiteBoardManager.size());
        assertEquals(3, WhiteBoardManager.getActive().getTotalPage());
    }

    @Test
    public void aGalleryPictureIsShared() throws Exception {
        share(R.id.share_menu_picture);
        // Finds the activity started for result with this action; its Intent is needed to send the
        // result back.
        Intent pick = MeetingFlow.startedForResult(meeting, Intent.ACTION_OPEN_DOCUMENT);

        // The result carries a file URI to a generated picture, and the share produces one board.
        shadowOf(meeting).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("gallery.png"))));
        idle(0);
        assertEquals(1, WhiteBoardManager.size());
    }

    @Test
    public void aPhotoIsTakenAndShared() throws Exception {
        share(R.id.share_menu_camera);
        Intent capture = MeetingFlow.startedForResult(meeting, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent names an output file; the picture is moved to that path before the
        // result arrives, so the result itself needs no data.
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        picture("photo.png").renameTo(new File(output.getPath()));

        shadowOf(meeting).receiveResult(capture, Activity.RESULT_OK, null);
        idle(0);
        assertEquals(1, WhiteBoardManager.size());
    }

    @Test
    public void switchingSelectsAnotherOpenBoard() {
        share(R.id.share_menu_whiteboard);
        long first = WhiteBoardManager.getActive().getId();
        // ib_new adds a second board.
        click(meeting, R.id.ib_new);
        assertEquals(2, WhiteBoardManager.size());

        click(meeting, R.id.ib_switch);
        ListView list = meeting.findViewById(R.id.lv_share_list);
        int at = 0;
        // The row is found by its position in WhiteBoardManager's list, so the test expects the
        // share list to show boards in that order.
        while (WhiteBoardManager.getWhiteBoardList().get(at).getId() != first) {
            at++;
        }
        shadowOf(list).performItemClick(at);
        idle(0);
        assertEquals(first, WhiteBoardManager.getActive().getId());
    }

    @Test
    public void sharingMyScreenAsksForTheCapturePermission() {
        // The service's binder is registered with the application shadow so that the bind done by
        // screen sharing connects to this instance.
        VncSendService service = Robolectric.buildService(VncSendService.class).create().get();
        shadowOf(MeetingFlow.app).setComponentNameAndServiceForBindService(
                new ComponentName(MeetingFlow.app, VncSendService.class), service.onBind(new Intent()));
        share(R.id.share_menu_screen);
        ShadowActivity.IntentForResult capture;
        // Skips other activities started for result until the one with
        // VncSendModel.PERMISSION_CODE; the loop has no bound and throws if that request never
        // comes.
        do {
            capture = shadowOf(meeting).getNextStartedActivityForResult();
        } while (capture.requestCode != VncSendModel.PERMISSION_CODE);

        // refused: nothing is shared
        shadowOf(meeting).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        idle(0);
        // endsWith allows text in front of the permission message in the toast.
        assertTrue(MeetingFlow.toast().endsWith(meeting.getString(R.string.has_no_share_permission)));
        assertFalse(UserModel.getInstance().getLocalUser().isVncDone());

        // granted, but the result holds no projection, so no capture can be set up
        share(R.id.share_menu_screen);
        do {
            capture = shadowOf(meeting).getNextStartedActivityForResult();
        } while (capture.requestCode != VncSendModel.PERMISSION_CODE);
        // An OK result holding an empty Intent leaves VNC off and the local user not sharing.
        shadowOf(meeting).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        idle(0);
        assertFalse(VncSendModel.getInstance().isVnc());
        assertFalse(UserModel.getInstance().getLocalUser().isVncDone());
    }

    @Test
    public void aStrokeAnnotatesTheBoard() throws Exception {
        share(R.id.share_menu_whiteboard);
        click(meeting, R.id.ib_mark);
        // The mark fragment's board view, the first child of ll_white_board, receives the touches.
        LinearLayout area = (LinearLayout) shown(MarkWhiteBoardFragment.class).getView().findViewById(R.id.ll_white_board);
        View board = area.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down at (10,10), a move to (60,40) and up at (90,80), 10 ms apart, make one stroke.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 80, 0));
        idle(0);

        // wbPageData is private to WhiteBoard and read by reflection; exactly 1 graphics object
        // means the stroke was recorded once.
        Field page = WhiteBoard.class.getDeclaredField("wbPageData");
        page.setAccessible(true);
        assertEquals(1, ((WbData.WBPageData) page.get(WhiteBoardManager.getActive())).graphicsobjList.length);
    }

    /** What the board view's swipe up (down) reports to the screen: the next (previous) page. */
    @SuppressWarnings("unchecked")
    static void turnPage(View boardView, long wbId, boolean next) throws Exception {
        // Reads WhiteBoardView's private changePageCallbacks list and calls each callback with the
        // board id, nextPage when next is true and backPage otherwise; idle(0) then lets the page
        // change take effect.
        Field field = WhiteBoardView.class.getDeclaredField("changePageCallbacks");
        field.setAccessible(true);
        for (WhiteBoardView.ChangePageCallback callback : (List<WhiteBoardView.ChangePageCallback>) field.get(boardView)) {
            if (next) {
                callback.nextPage(wbId);
            } else {
                callback.backPage(wbId);
            }
        }
        idle(0);
    }

    @Test
    public void theDocumentsPagesAreTurned() throws Exception {
        // Reuses the document test to open agenda.pdf, so its checks must pass first.
        aServerDocumentOpensWithItsPages();
        WhiteBoard board = WhiteBoardManager.getActive();
        LinearLayout area = (LinearLayout) shown(WhiteBoardFragment.class).getView().findViewById(R.id.ll_white_board);

        // Forward from page 1 gives page 2, and back returns to page 1.
        turnPage(area.getChildAt(0), board.getId(), true);
        assertEquals(2, board.getCurrentPage());
        turnPage(area.getChildAt(0), board.getId(), false);
        assertEquals(1, board.getCurrentPage());
    }

    @Test
    public void aRemoteScreenShareIsWatched() {
        click(meeting, R.id.meeting_more_textview);
        click(meeting, R.id.more_main_speaker); // gives the role up

        // Once the chair has given up the role, user 1002's screen share is shown in
        // ShareScreenFragment.
        MeetingServer.injectRemoteScreenShare(1002);
        idle(0);
        assertNotNull(shown(ShareScreenFragment.class));
    }
}
