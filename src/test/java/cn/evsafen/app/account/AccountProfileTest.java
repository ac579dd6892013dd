/*
 * Drives the account tab of HomeActivity and the profile and expert-application screens under
 * Robolectric. Each test signs a user in against a StubServer, acts on the screens, then reads the
 * server's store to see what was saved. setUp builds a fresh server before every test. accountTab
 * opens the tab and waits until the signed-in nickname shows. pickPicture chooses a picture
 * through the album dialog and waits for its upload. Assertions cover both the screen (texts,
 * toasts, started activities, result intents) and the stored rows, so a pass means the request
 * reached the server and the UI reacted.
 */
package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountBecomeExpertActivity;
import cn.evsafen.app.account.component.activity.AccountBecomeExpertIndustryTypeMultiSelectionActivity;
import cn.evsafen.app.account.component.activity.AccountUserInfoActivity;
import cn.evsafen.app.account.model.UserEdit;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServer;
import cn.evsafen.stubserver.StubServerRule;

import static cn.evsafen.app.account.AccountTestSupport.await;
import static cn.evsafen.app.account.AccountTestSupport.lastToast;
import static cn.evsafen.app.account.AccountTestSupport.rowAt;
import static cn.evsafen.app.account.AccountTestSupport.signIn;
import static cn.evsafen.app.account.AccountTestSupport.tap;
import static cn.evsafen.app.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account dashboard and profile jobs (AC-B1 … B5) from the account tab of the home screen and
 * the screens it opens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class AccountProfileTest {

    /**
     * Replaced in setUp before every test, so rows inserted by one test are not seen by the next.
     */
    private StubServer server;
    /**
     * Built but never set up; it serves only as a Context for the server, for sign-in and for the
     * cache directory.
     */
    private Activity launcher;

    @Before
    public void setUp() {
        // Only get() is called, so no lifecycle method of this activity runs.
        launcher = Robolectric.buildActivity(AccountBecomeExpertActivity.class).get();
        server = AccountTestSupport.freshServer(launcher);
    }

    /** The home screen with the account tab open for the given user. */
    private HomeActivity accountTab(int userId) throws Exception {
        // Sign-in is done first so that the home screen built next starts signed in as this user.
        signIn(server, launcher, userId);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.layout_tabbar_account);
        // The expected nickname is read from the server's users table rather than written into the
        // test, so the wait below matches whatever the store holds for this id.
        String nick = server.store().find("users", userId).get("nickName").getAsString();
        // Waits until the nickname view exists and shows that name, which tells callers the user
        // detail has arrived before they read other fields.
        await(() -> home.findViewById(R.id.tv_nickname) != null
                && nick.equals(((TextView) home.findViewById(R.id.tv_nickname)).getText().toString()));
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private File picture() throws Exception {
        // Always the same file in the launcher's cache directory, so every call overwrites the
        // file the previous call wrote.
        File file = new File(launcher.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A few fixed bytes are written; the tests later check only the stored URL of the
            // upload, not its content.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file;
    }

    /** Opens the picture dialog of a row, picks a file from the album and waits for its upload. */
    private void pickPicture(FragmentActivity activity, int row) throws Exception {
        tap(activity, row);
        // The dialog opened by the row tap is taken as the last fragment in the manager; if
        // another fragment came after it, the cast would fail.
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        DialogFragment dialog = (DialogFragment) fragments.get(fragments.size() - 1);
        dialog.getDialog().findViewById(R.id.tv_select_album).performClick();
        // The album choice must start a content picker for a result; the action is asserted before
        // a result is fed back.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult hands the screen a result whose data URI points at the file from
        // picture(), as if the user had picked it in the album.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The screen closes the dialog once the server has stored the picture.
        await(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    /** AC-B1: the user page shows the user's name and counts from the server. */
    @Test
    public void dashboard() throws Exception {
        // One follow row from user 1 to user 2, so user 1 should show one follow and no fans.
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", 1);
        follow.addProperty("followUserId", 2);
        server.store().insert("follows", follow);

        HomeActivity home = accountTab(1);
        assertEquals("1", text(home, R.id.tv_follows));
        assertEquals("0", text(home, R.id.tv_fans));
        // The expert-application row is present, which marks the page user 1 sees as the ordinary
        // user page.
        assertNotNull(home.findViewById(R.id.user_expert_apply));
    }

    /** AC-B2: an expert switches from the expert page to the user page. */
    @Test
    public void switchIdentity() throws Exception {
        // User 2 opens on the expert page, which carries the video-service switch.
        HomeActivity home = accountTab(2);
        assertNotNull(home.findViewById(R.id.cb_video_server_status));
        tap(home, R.id.ll_toggleUserType);
        // The switch is awaited until the user page's follow count becomes visible; only then is
        // the expert switch checked as hidden.
        await(() -> home.findViewById(R.id.tv_follows) != null && home.findViewById(R.id.tv_follows).isShown());
        assertFalse(home.findViewById(R.id.cb_video_server_status).isShown());
    }

    /** B2's gate: under review only a notice; not an expert yet, the application opens. */
    @Test
    public void switchGate() throws Exception {
        HomeActivity home = accountTab(1);
        tap(home, R.id.ll_toggleUserType);
        // With no application stored for user 1, the toggle starts the become-expert screen.
        assertEquals(AccountBecomeExpertActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        JsonObject apply = new JsonObject();
        apply.addProperty("userId", 1);
        // Storing an application row for user 1 puts the user under review; a new home screen is
        // built so the tab loads that state.
        server.store().insert("expertApplications", apply);
        HomeActivity again = accountTab(1);
        tap(again, R.id.ll_toggleUserType);
        assertEquals("专家申请正在审核中，请耐心等待！", lastToast());
        // Under review the toggle shows only the toast and starts no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** AC-E1: the gold-coin row of the expert page does nothing while the detail has not come. */
    @Test
    public void expertWalletBeforeDetail() throws Exception {
        signIn(server, launcher, 2);
        // The server is stopped and open connections dropped before the home screen is built, so
        // the expert page's requests fail and its detail never arrives.
        StubServer.stop();
        StubServerRule.dropConnections();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.layout_tabbar_account);
        // Pending work is let run before the gold-coin row is tapped, so the tap meets the state
        // left by the failed requests.
        StubServerRule.settle();
        tap(home, R.id.user_goldcoin_income);
        // No started activity means the row ignored the tap while it had no detail.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** AC-B5: the expert turns video consultations off. */
    @Test
    public void videoSwitch() throws Exception {
        HomeActivity home = accountTab(2);
        tap(home, R.id.cb_video_server_status);
        await(() -> "视频诊断已关闭".equals(lastToast()));
        // The store is checked as well as the toast: user 2's expert row must hold
        // videoServerStatus 0, so the change has to reach the server.
        assertEquals(0, server.store().where("experts", e -> e.get("userId").getAsInt() == 2).get(0)
                .get("videoServerStatus").getAsInt());
    }

    /** AC-B3: a new nickname and a new photo are saved and handed back to the account page. */
    @Test
    public void editProfile() throws Exception {
        signIn(server, launcher, 1);
        AccountUserInfoActivity info = Robolectric.buildActivity(AccountUserInfoActivity.class).setup().get();
        // Waits until the loaded profile fills the form before the picture and name are changed.
        await(() -> "张农".equals(text(info, R.id.et_nickname)));
        pickPicture(info, R.id.ll_change_headimg);
        type(info, R.id.et_nickname, "张三");
        tap(info, R.id.tv_nav_save);

        // After the screen finishes, the stored nickname, the uploaded avatar URL and the result
        // intent handed back are all checked.
        await(info::isFinishing);
        JsonObject user = server.store().find("users", 1);
        assertEquals("张三", user.get("nickName").getAsString());
        assertTrue(user.get("avatar").getAsString().contains("/uploads/"));
        // The result intent carries a UserEdit under this key holding the new nickname.
        UserEdit edit = (UserEdit) shadowOf(info).getResultIntent().getSerializableExtra("params:editUserInfoResult");
        assertEquals("张三", edit.getNickName());
    }

    /**
     * Builds the result a selection screen would return: a one-item CommonSelection list under the
     * given extra key. For example, selections("params:questionCats", 1, "病害") gives one question
     * category with id 1.
     */
    private static Intent selections(String key, int id, String name) {
        CommonSelection selection = new CommonSelection();
        selection.setId(id);
        selection.setName(name);
        ArrayList<CommonSelection> list = new ArrayList<>();
        list.add(selection);
        return new Intent().putParcelableArrayListExtra(key, list);
    }

    /** AC-B4: the application with two picked industries, its fields and photos waits for review on the server. */
    @Test
    public void becomeExpert() throws Exception {
        signIn(server, launcher, 1);
        AccountBecomeExpertActivity apply = Robolectric.buildActivity(AccountBecomeExpertActivity.class).setup().get();
        tap(apply, R.id.ll_industry_type);
        Intent open = shadowOf(apply).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the application screen started, so it gets
        // whatever extras that screen passed.
        Activity picker = Robolectric.buildActivity(AccountBecomeExpertIndustryTypeMultiSelectionActivity.class, open).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_rightList);
        // Waits until the right-hand list has loaded its three industry rows.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        rowAt(grid, 0).performClick();
        rowAt(grid, 1).performClick();
        // 完成 tapped twice before the screen has gone
        tap(picker, R.id.btn_industry_type_selection_done);
        tap(picker, R.id.btn_industry_type_selection_done);
        // The picker's result intent is handed back to the application screen as if the picker had
        // closed. The later assertion expects exactly two industry ids, so the double tap on the
        // done button must not duplicate them.
        shadowOf(apply).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        tap(apply, R.id.ll_question_cat);
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                selections("params:questionCats", 1, "病害"));
        type(apply, R.id.et_realName, "张农");
        // Each pickPicture waits for its upload, so both photos are stored before submit.
        pickPicture(apply, R.id.ll_idcard_photo);
        pickPicture(apply, R.id.ll_photo);
        tap(apply, R.id.btn_submit);

        await(apply::isFinishing);
        assertEquals("专家认证申请成功，请等待审核", lastToast());
        JsonObject application = server.store().table("expertApplications").get(0);
        assertEquals("张农", application.get("realName").getAsString());
        // The two picked industries must be stored as exactly this JSON array of ids.
        assertEquals("[111,112]", application.getAsJsonArray("industryTypes").toString());
        assertTrue(application.get("idcardPhoto").getAsString().contains("/uploads/"));
        assertTrue(shadowOf(apply).getResultIntent().getBooleanExtra("params:becomeExpertResult", false));
    }

    /** The checks of B3 and B4: an empty nickname, and each missing part of the application. */
    @Test
    public void profileChecks() throws Exception {
        signIn(server, launcher, 1);
        AccountUserInfoActivity info = Robolectric.buildActivity(AccountUserInfoActivity.class).setup().get();
        await(() -> "张农".equals(text(info, R.id.et_nickname)));
        // Clearing the nickname must stop the save with a toast; the closing assertions check that
        // the stored nickname is unchanged.
        type(info, R.id.et_nickname, "");
        tap(info, R.id.tv_nav_save);
        assertEquals("请填写昵称", lastToast());

        AccountBecomeExpertActivity apply = Robolectric.buildActivity(AccountBecomeExpertActivity.class).setup().get();
        // Each submit below has one more required part filled and expects the toast for the next
        // missing one: industry type, question type, real name, then ID-card photo.
        tap(apply, R.id.btn_submit);
        assertEquals("请选择产业类别", lastToast());
        tap(apply, R.id.ll_industry_type);
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                selections("params:industryTypeSelections", 11, "粮食作物"));
        tap(apply, R.id.btn_submit);
        assertEquals("请选择擅长问题类型", lastToast());
        tap(apply, R.id.ll_question_cat);
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                selections("params:questionCats", 1, "病害"));
        tap(apply, R.id.btn_submit);
        assertEquals("请输入真实姓名", lastToast());
        type(apply, R.id.et_realName, "张农");
        tap(apply, R.id.btn_submit);
        assertEquals("请上传身份证照片", lastToast());

        assertEquals("张农", server.store().find("users", 1).get("nickName").getAsString());
        // No application row means none of the refused submits reached the server.
        assertTrue(server.store().table("expertApplications").isEmpty());
    }
}
