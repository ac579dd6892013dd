/*
 * Robolectric tests that drive the account screens for information-collection records, sharing and
 * messages, and check the results in the store of the server that AccountTestSupport.freshServer
 * returns. Before each test, setUp builds a launcher activity that serves only as a Context,
 * creates a new server, signs in user 1 and resets two static fields on NfbApplication. Tests seed
 * rows with record or with direct store inserts, start screens with Robolectric, follow the
 * intents those screens start with next, and poll with await because screen loads finish
 * asynchronously. Most assertions read the store's tables, not only the views.
 */
package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountAcquistionManagementActivity;
import cn.evsafen.app.account.component.activity.AccountAcquistionManagementAddActivity;
import cn.evsafen.app.account.component.activity.AccountAcquistionManagementDetailActivity;
import cn.evsafen.app.account.component.activity.AccountExpertServiceLogItemDetailActivity;
import cn.evsafen.app.account.component.activity.AccountInformationAcquistionActivity;
import cn.evsafen.app.account.component.activity.AccountMessageListActivity;
import cn.evsafen.app.account.component.activity.AccountShareActivity;
import cn.evsafen.app.account.component.activity.AccountShareQrCodeActivity;
import cn.evsafen.app.account.component.activity.AccountShareFaceActivity;
import cn.evsafen.app.account.component.activity.AccountShareFriendsActivity;
import cn.evsafen.app.common.component.activity.ShareActivity;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServer;

import static cn.evsafen.app.account.AccountTestSupport.await;
import static cn.evsafen.app.account.AccountTestSupport.tapSlowly;
import static cn.evsafen.app.account.AccountTestSupport.confirm;
import static cn.evsafen.app.account.AccountTestSupport.lastToast;
import static cn.evsafen.app.account.AccountTestSupport.rowAt;
import static cn.evsafen.app.account.AccountTestSupport.shows;
import static cn.evsafen.app.account.AccountTestSupport.signIn;
import static cn.evsafen.app.account.AccountTestSupport.smsCode;
import static cn.evsafen.app.account.AccountTestSupport.tap;
import static cn.evsafen.app.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Information collection (AC-F1 … F3), sharing (G1, G3, G4) and messages (H1 … H3) against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCollectShareMessageTest {

    private StubServer server;
    /**
     * Built without setup, so its lifecycle never runs; it is used only as the Context for intents
     * and for freshServer.
     */
    private Activity launcher;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(AccountShareActivity.class).get();
        // The server must exist before signIn can use it; user 1 is the id that record and the
        // parentId checks rely on.
        server = AccountTestSupport.freshServer(launcher);
        signIn(server, launcher, 1);
        // These fields are static, so without the reset a value left by an earlier test in the
        // same run would carry over into this one.
        NfbApplication.ids = new cn.evsafen.app.common.model.Ids();
        NfbApplication.isSelect = 0;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call returns
     * the next one started. The class is loaded by name and built with setup, which runs onCreate
     * through onResume. A missing class becomes an AssertionError, so callers need no checked
     * exception.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void fill(Activity form, String inputName, String value) {
        // Fields are looked up by a tag equal to the input name, such as "crop" or "area", inside
        // ll_agricultural_add. Callers therefore wait until the form has built its fields, and a
        // view with that tag that is not an EditText would throw ClassCastException.
        View field = ((LinearLayout) form.findViewById(R.id.ll_agricultural_add)).findViewWithTag(inputName);
        ((EditText) field).setText(value);
    }

    /**
     * Rows carry userId 1, the signed-in user, so they appear in that user's lists; area is fixed
     * at "3". Callers read the id the store assigned from the returned object.
     */
    private JsonObject record(int cid, String crop) {
        JsonObject values = new JsonObject();
        values.addProperty("crop", crop);
        values.addProperty("area", "3");
        JsonObject row = new JsonObject();
        row.addProperty("userId", 1);
        row.addProperty("cid", cid);
        row.add("values", values);
        return server.store().insert("infoCollects", row);
    }

    /** AC-F2: a planting record is added from the category chosen in the dialog. */
    @Test
    public void addRecord() throws Exception {
        FragmentActivity collect = (FragmentActivity) Robolectric.buildActivity(AccountInformationAcquistionActivity.class).setup().get();
        tap(collect, R.id.bt_new_add);
        // The last fragment is taken to be the dialog that bt_new_add just showed; clicking its
        // first category starts the add screen, and the saved cid of 1 checked below ties back to
        // that choice.
        List<android.support.v4.app.Fragment> fragments = collect.getSupportFragmentManager().getFragments();
        ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().findViewById(R.id.tv_info_collect_cat1).performClick();
        Activity add = next(collect);
        assertEquals(AccountAcquistionManagementAddActivity.class, add.getClass());
        // Until the save button shows, the tagged fields may not exist, so fill would fail.
        await(() -> add.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        // A save with empty fields must be refused with the crop-name toast, and the screen stays
        // open.
        tap(add, R.id.btn_save);
        assertEquals("请填写作物名称", lastToast());
        fill(add, "crop", "小麦");
        fill(add, "area", "12");
        tap(add, R.id.btn_save);

        // Saving is asynchronous, and finishing marks that the server accepted it; the table was
        // empty, so the new row is at index 0.
        await(add::isFinishing);
        JsonObject saved = server.store().table("infoCollects").get(0);
        assertEquals("小麦", saved.getAsJsonObject("values").get("crop").getAsString());
        assertEquals(1, saved.get("cid").getAsInt());
    }

    /** AC-F1: the records of a category, and the batch delete of the ticked ones. */
    @Test
    public void listAndBatchDelete() throws Exception {
        record(1, "小麦");
        record(1, "玉米");
        Activity list = Robolectric.buildActivity(AccountAcquistionManagementActivity.class,
                new Intent(launcher, AccountAcquistionManagementActivity.class).putExtra("params:catId", 1)).setup().get();
        await(() -> shows(list, "小麦") && shows(list, "玉米"));
        // Besides the two rows, the list is expected to show the crop field's label.
        assertTrue(shows(list, "作物名称"));

        // The screen enters selection mode, and bt_agmanagement_add then acts as the delete
        // button; with nothing ticked, the confirmed delete must be refused with a toast.
        tap(list, R.id.tv_nav_delete);
        tap(list, R.id.bt_agmanagement_add);
        confirm();
        assertEquals("请先选择信息", lastToast());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Ticking the first row and deleting leaves one of the two rows.
        rows.getChildAt(0).performClick();
        tap(list, R.id.bt_agmanagement_add);
        confirm();
        await(() -> server.store().table("infoCollects").size() == 1);
    }

    /** AC-F1: the records past the first page come when the list is scrolled to its end. */
    @Test
    public void listLaterPage() throws Exception {
        // The test expects rows newest first, a row at index 10 and a table of 10 after one
        // delete, so with eleven rows 作物1 is the last one.
        for (int i = 1; i <= 11; i++) {
            record(1, "作物" + i);
        }
        Activity list = Robolectric.buildActivity(AccountAcquistionManagementActivity.class,
                new Intent(launcher, AccountAcquistionManagementActivity.class).putExtra("params:catId", 1)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> shows(list, "作物11"));
        // rowAt is polled until the adapter's last position has a view and index 10 shows 作物1,
        // which needs the later page to be loaded.
        await(() -> rowAt(rows, rows.getAdapter().getItemCount() - 1) != null && shows(rowAt(rows, 10), "作物1"));

        // a delete after the second page reloads page 1 and shows it from the top
        tap(list, R.id.tv_nav_delete);
        rows.getChildAt(0).performClick();
        tap(list, R.id.bt_agmanagement_add);
        confirm();
        // 11 rows minus the one ticked leave 10, and first visible position 0 shows the list was
        // reloaded from the top.
        await(() -> server.store().table("infoCollects").size() == 10
                && ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    /** AC-F3: a record is opened, changed and deleted. */
    @Test
    public void viewEditDelete() throws Exception {
        // The store assigned this id, and it becomes the infoId extra of the detail screen.
        int id = record(1, "小麦").get("id").getAsInt();
        Intent intent = new Intent(launcher, AccountAcquistionManagementDetailActivity.class).putExtra("params:infoId", id);
        Activity detail = Robolectric.buildActivity(AccountAcquistionManagementDetailActivity.class, intent).setup().get();
        // The form must be loaded before fill can find its fields.
        await(() -> detail.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        fill(detail, "crop", "大豆");
        tap(detail, R.id.btn_save);
        await(detail::isFinishing);
        // Looking up by the same id checks that the edit changed this row and did not add a new
        // one.
        assertEquals("大豆", server.store().find("infoCollects", id).getAsJsonObject("values").get("crop").getAsString());

        // The same intent opens a second detail for the same record, because the first one has
        // finished.
        Activity again = Robolectric.buildActivity(AccountAcquistionManagementDetailActivity.class, intent).setup().get();
        await(() -> again.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
        tap(again, R.id.btn_delete);
        confirm();
        await(again::isFinishing);
        // The table held only this record, so a confirmed delete must leave it empty.
        assertTrue(server.store().table("infoCollects").isEmpty());
    }

    /** AC-G1: my registration link goes to the share screen. */
    @Test
    public void shareLink() {
        Activity share = Robolectric.buildActivity(AccountShareActivity.class).setup().get();
        tap(share, R.id.ll_share_link);
        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // Bundle.toString is matched loosely for parentId=1, the signed-in user's id.
        assertTrue(intent.getExtras().toString().contains("parentId=1"));
    }

    /** AC-G2: my QR code holds my registration link and is shared with it. */
    @Test
    public void qrCode() throws Exception {
        Activity qr = Robolectric.buildActivity(AccountShareQrCodeActivity.class).setup().get();
        // The body is expected to show only after the QR image has loaded.
        await(() -> qr.findViewById(R.id.ll_body_box).getVisibility() == View.VISIBLE);
        tap(qr, R.id.btn_qrcode);
        Intent intent = shadowOf(qr).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // The greedy leading .* makes the regex keep the last http URL ending in qrcode.png in the
        // bundle text; if none matches, the whole string comes back unchanged and the file lookup
        // below fails.
        String image = intent.getExtras().toString().replaceAll(".*(http://[^ ,}]*qrcode\\.png).*", "$1");
        // Scheme and host are stripped so the path can be looked up in the server's file store,
        // and its bytes are decoded as an image.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(server.store().file(image.replaceAll("^http://[^/]*", "")).data));
        // ARGB pixels are filled row by row with a scan width equal to the image width, the layout
        // RGBLuminanceSource takes.
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        // If no code is found, decode throws, and the test fails through throws Exception.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText();
        // Only the path is compared, so the host in the link does not matter.
        assertTrue(text.endsWith("/spweb/share/register/?parentId=1"));
    }

    /** AC-G3 and G4: a friend registers face to face and is then among my invitees. */
    @Test
    public void registerFriendThenInvitees() throws Exception {
        Activity share = Robolectric.buildActivity(AccountShareActivity.class).setup().get();
        tap(share, R.id.ll_face);
        Activity face = next(share);
        assertEquals(AccountShareFaceActivity.class, face.getClass());
        type(face, R.id.et_username, "13900000008");
        // The code must be requested first, so the server holds one that smsCode can read back.
        tap(face, R.id.tv_get_verify_code);
        type(face, R.id.et_verify_code, smsCode(server, "13900000008"));
        type(face, R.id.et_password, "pw1234");
        // Mismatched passwords must be refused with the string account_pwd_register_differ before
        // any registration.
        type(face, R.id.et_password_sure, "pw4321");
        tapSlowly(face, R.id.btn_submit);
        assertEquals(face.getString(R.string.account_pwd_register_differ), lastToast());
        type(face, R.id.et_password_sure, "pw1234");
        tapSlowly(face, R.id.btn_submit);
        await(face::isFinishing);
        // The new user is found by mobile; parentId 1 shows the signed-in inviter was recorded.
        JsonObject friend = server.store().where("users", u -> u.get("mobile").getAsString().equals("13900000008")).get(0);
        assertEquals(1, friend.get("parentId").getAsInt());
        assertEquals("pw1234", friend.get("password").getAsString());

        // The share screen is still alive; its face intent was taken at next(share) above, so the
        // next intent in the queue is the friends screen.
        tap(share, R.id.ll_share_friends);
        Activity friends = next(share);
        assertEquals(AccountShareFriendsActivity.class, friends.getClass());
        await(() -> shows(friends, "我分享的好友共1位"));
        // The test expects the friend to be labelled with the last four digits of the mobile.
        assertTrue(shows(friends, "用户0008"));
    }

    /**
     * Waits for two messages that the fresh server is expected to hold, so this helper depends on
     * freshServer's seed.
     */
    private Activity messages() throws Exception {
        Activity messages = Robolectric.buildActivity(AccountMessageListActivity.class).setup().get();
        await(() -> shows(messages, "新的服务记录") && shows(messages, "专家回答了你的问题"));
        return messages;
    }

    /** AC-H1: the messages past the first page come when the list is scrolled to its end. */
    @Test
    public void messagesLaterPage() throws Exception {
        // Ten more messages on top of the two seeded give the 12 awaited below. For the seconds
        // digit, i % 10 gives 1 to 9, and i = 10 gives 0.
        for (int i = 1; i <= 10; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("userId", 1);
            message.addProperty("title", "通知" + i);
            message.addProperty("content", "内容" + i);
            message.addProperty("isRead", 0);
            message.addProperty("createTime", "2024-06-01 10:00:0" + (i % 10));
            server.store().insert("messages", message);
        }
        Activity messages = Robolectric.buildActivity(AccountMessageListActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.main_chatting_lv);
        // Each poll scrolls to the last row, which should trigger the next page, until 2 + 10 = 12
        // rows are loaded.
        await(() -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() == 12;
        });
    }

    /** AC-H1: the messages arrive; a service-record message opens that record. */
    @Test
    public void readMessages() throws Exception {
        Activity messages = messages();
        ListView list = messages.findViewById(R.id.main_chatting_lv);
        // getChildAt returns null past the laid-out rows, so those rows are skipped; only the
        // service-record row is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getChildAt(i);
            if (row != null && shows(row, "新的服务记录")) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(AccountExpertServiceLogItemDetailActivity.class.getName(), open.getComponent().getClassName());
    }

    /** AC-H2: all messages are marked read on the server, after a record ticked and left, and after a message ticked and cancelled. */
    @Test
    public void markAllRead() throws Exception {
        Activity messages = messages();
        record(1, "小麦");
        // The controller is kept so the records screen can run pause, stop and destroy with a row
        // still ticked before mark-all-read is tried.
        ActivityController<AccountAcquistionManagementActivity> records = Robolectric.buildActivity(AccountAcquistionManagementActivity.class,
                new Intent(launcher, AccountAcquistionManagementActivity.class).putExtra("params:catId", 1)).setup();
        await(() -> shows(records.get(), "小麦"));
        tap(records.get(), R.id.tv_nav_delete);
        ((RecyclerView) records.get().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        tap(records.get(), R.id.tv_nav_back);
        records.pause().stop().destroy();
        tap(messages, R.id.btn_all);
        confirm();
        // Success means no message in the store is left with isRead 0.
        await(() -> server.store().where("messages", m -> m.get("isRead").getAsInt() == 0).isEmpty());

        // Every message is reset to unread directly in the store, so the second case starts from
        // the same state.
        server.store().table("messages").forEach(m -> m.addProperty("isRead", 0));
        tap(messages, R.id.btn_edit);
        ((ListView) messages.findViewById(R.id.main_chatting_lv)).getChildAt(1).findViewById(R.id.ytx_conversation_select).performClick();
        tap(messages, R.id.tv_nav_cancel);
        tap(messages, R.id.btn_all);
        confirm();
        await(() -> server.store().where("messages", m -> m.get("isRead").getAsInt() == 0).isEmpty());
    }

    /** AC-H3: the ticked message is deleted; deleting with none ticked is refused. */
    @Test
    public void deleteSelected() throws Exception {
        Activity messages = messages();
        tap(messages, R.id.btn_edit);
        tap(messages, R.id.btn_delete);
        confirm();
        assertEquals("请先选择消息", lastToast());
        ListView list = messages.findViewById(R.id.main_chatting_lv);
        View row = null;
        // The last laid-out row showing the expert-answer title is kept; if there is none, row
        // stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "专家回答了你的问题")) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.ytx_conversation_select).performClick();
        tap(messages, R.id.btn_delete);
        confirm();
        // The test expects that message to have id 1 in the seed, and one of the two seeded
        // messages to remain.
        await(() -> server.store().find("messages", 1) == null);
        assertEquals(1, server.store().table("messages").size());
    }
}
