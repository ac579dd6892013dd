/*
 * Starts the app from the launch intent the package manager gives for it and checks what that
 * start does against a StubServerRule server: locating the user, restoring a saved session into
 * the network client and the IM SDK, the login reward dialog, the blog tab's unread badge, the tab
 * bar and the double-back exit. Every test builds its screen through start(), which keeps the
 * controller so tearDown can close it. setUp and tearDown reset the process-wide state these tests
 * touch (IM session, located place, LoginStatus, network token, IM database), so one test's
 * session never reaches the next. Tests that need a signed-in user call signedInBefore before
 * start.
 */
package cn.evsafen.app.launcher;

import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.account.component.fragment.AccountMainFragment;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.model.MapLocationInfo;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.home.component.fragment.HomeMainFragment;
import cn.evsafen.app.knowhow.component.fragment.KnowhowMainFragment;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.storage.AbstractSQLManager;
import cn.evsafen.app.ytx.ui.SDKCoreHelper;
import cn.evsafen.app.ytx.ui.chatting.IMChattingHelper;
import cn.evsafen.stubserver.StubServerRule;

/** APP1–APP7: the app started as the manifest joins it (NfbApplication, then its launcher activity). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Account number of user 1: app2 expects it as the IM user id once the session is restored,
     * and sends a message to it.
     */
    private static final String MOBILE = "13800000001";

    /**
     * Gives each test the server and its store; tests seed rows and read results through
     * server.store().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private Application app;
    /**
     * Set only by start(); JUnit makes a new instance per test, so it stays null in tests that
     * never start the app.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops any IM session a previous test left in the SDK's static state.
        SDKCoreHelper.logout(false);
        // as in a new process: no place located yet
        NfbApplication.mapLocationInfo = new MapLocationInfo();
    }

    @After
    public void tearDown() {
        // answers still on their way reach the screens before these close
        StubServerRule.settle();
        // Only tests that called start() have an activity to take down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // LoginStatus, NetClientManager and the IM helpers are process-wide, so without these
        // calls the next test would begin signed in or with an open IM database.
        LoginStatus.getInstance(app).logout();
        NetClientManager.getInstance().cleanToken();
        SDKCoreHelper.logout(false);
        AbstractSQLManager.closeDB();
    }

    /** A user signed in on an earlier run: only LoginStatus holds the session when the process starts. */
    private String signedInBefore(long userId) {
        // server.signIn also leaves the token in NetClientManager; clearing it here leaves only
        // LoginStatus holding it, so app2's token check shows the start itself restored it.
        String token = server.signIn(userId);
        NetClientManager.getInstance().cleanToken();
        return token;
    }

    /** What Android does on a tap of the app's icon: the manifest's launcher activity in NfbApplication. */
    private HomeActivity start() {
        // Confirms Robolectric built the manifest's application and that it registered itself as
        // NfbApplication's instance.
        assertSame(app, NfbApplication.getInstance());
        // The launcher activity is looked up as Android would, not named, and must resolve to
        // HomeActivity, so a manifest change fails here first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() carries the activity through create, start, resume and visible, as a real launch
        // does.
        controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        // Runs what the activity posted to the main looper while starting, so its first requests
        // are under way before a test begins waiting.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static TextView badge(HomeActivity home) {
        // The unread-count label on the blog tab.
        return home.findViewById(R.id.tv_tabbar_blog_tipcnt);
    }

    private static void tap(HomeActivity home, int id) {
        StubServerRule.click(home.findViewById(id));
    }

    private String nextStarted() {
        // Advances simulated time 200 ms so starts posted with a short delay have fired, then
        // takes the next activity started through the application; null means none was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void app1LocatesTheUserAndResolvesRegionIds() {
        start();
        // Waits until the located place has been turned into the comma-joined id list whose second
        // and third entries the test then expects as cityId and districtId.
        waitFor(() -> "37,3701,370112,".equals(NfbApplication.mapLocationInfo.idCommas));
        assertEquals(3701, NfbApplication.mapLocationInfo.cityId);
        assertEquals(370112, NfbApplication.mapLocationInfo.districtId);
        assertEquals("山东省济南市历城区洪家楼", NfbApplication.address);
        assertEquals(36.685, NfbApplication.latitude, 1e-6);
    }

    @Test
    public void app2RestoresTheSessionLogsIntoImAndShowsUnreadCount() {
        String token = signedInBefore(1);
        HomeActivity home = start();
        // The token cleared in signedInBefore is back, read from LoginStatus during the start.
        assertEquals(token, NetClientManager.getInstance().getToken());
        // The IM SDK has to finish connecting before its user can be checked or a message sent.
        waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        assertEquals(MOBILE, CCPAppManager.getClientUser().getUserId());

        // A text sent to the account's own number arrives as one unread message; idling lets the
        // UI update, after which the unread counter is shown with 1.
        IMChattingHelper.sendTextMessage(MOBILE, "明天来看看麦田");
        shadowOf(Looper.getMainLooper()).idle();
        TextView unread = home.findViewById(R.id.tv_unread_msg_number);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
    }

    @Test
    public void app3ShowsTheDailyLoginReward() {
        signedInBefore(1);
        start();
        // The reward dialog is raised after the start's requests return, so the test waits for it
        // instead of checking at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("+5", ((TextView) dialog.findViewById(R.id.tv_credit)).getText().toString());
        // Reads user 1 back from the server store, expecting credit1 of 25 after the start.
        JsonObject user = server.store().find("users", 1);
        assertEquals(25, user.get("credit1").getAsInt());
    }

    @Test
    public void app4BlogBadgeShowsUnreadNotificationsAndTheBlogTabClearsIt() {
        signedInBefore(1);
        HomeActivity home = start();
        // User 1's unread notifications in the store are expected to number two; the badge only
        // appears once their count has loaded.
        waitFor(() -> badge(home).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(home).getText().toString());

        tap(home, R.id.layout_tabbar_blog);
        // Opening the blog tab must both hide the badge and leave user 1 with no unread
        // notification in the store.
        waitFor(() -> badge(home).getVisibility() == View.GONE);
        assertTrue(server.store().where("notifications", n -> n.get("userId").getAsLong() == 1
                && !n.get("read").getAsBoolean()).isEmpty());
    }

    @Test
    public void app5UpdateCheckFindsNoUpdateAndStartGoesOn() {
        HomeActivity home = start();
        // With nobody signed in there is no reward dialog, so no dialog at all means the update
        // check raised none either.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeMainFragment);
    }

    @Test
    public void app6ImKickOffSignsOutToTheLoginScreen() {
        signedInBefore(1);
        HomeActivity home = start();
        // The kick-off only means something once the IM connection has succeeded.
        waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);

        // the SDK reports that the account signed in on another device
        SDKCoreHelper.getInstance().onConnectState(ECDevice.ECConnectState.CONNECT_FAILED,
                new ECError(ECError.KICKED_OFF, "您的账号已在其他设备登录"));
        // The dialog is shown through the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在其他设备登录", shadowOf(dialog).getMessage().toString());
        assertEquals(home.getString(R.string.dialog_btn_confim), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Confirming must open the login screen and clear the session both in LoginStatus and in
        // the network client's token.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AccountLoginActivity.class.getName(), nextStarted());
        assertFalse(LoginStatus.getInstance(app).isLogin());
        assertTrue(TextUtils.isEmpty(NetClientManager.getInstance().getToken()));
    }

    @Test
    public void app7FourTabsAccountAsksForSignInAndDoubleBackLeaves() {
        HomeActivity home = start();
        // The chosen tab is shown under its tag and its bar item takes colorPrimaryDark as its
        // background.
        tap(home, R.id.layout_tabbar_blog);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("blog") instanceof BlogMainFragment);
        assertEquals(home.getResources().getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) home.findViewById(R.id.layout_tabbar_blog).getBackground()).getColor());
        tap(home, R.id.layout_tabbar_knowhow);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("knowhow") instanceof KnowhowMainFragment);
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("blog").isHidden());

        // Signed out, the account tab starts the login screen instead of adding its fragment, and
        // the highlight stays on the knowhow tab.
        tap(home, R.id.layout_tabbar_account);
        assertEquals(AccountLoginActivity.class.getName(), nextStarted());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("account"));
        assertEquals(home.getResources().getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) home.findViewById(R.id.layout_tabbar_knowhow).getBackground()).getColor());

        // back once warns, back again within 2 s leaves the app
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The second back calls System.exit; exitStatusOf turns that call into its status so the
        // test JVM keeps running, and 0 is expected.
        assertEquals(Integer.valueOf(0), exitStatusOf(() ->
                home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
    }

    @Test
    public void aSignedInAccountTabOpensTheAccountPage() {
        // Signed in, the same tab adds the account fragment and starts no login screen.
        signedInBefore(1);
        HomeActivity home = start();
        tap(home, R.id.layout_tabbar_account);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("account") instanceof AccountMainFragment);
        assertNull(nextStarted());
    }

    @Test
    public void anExpiredSessionLeadsToTheLoginScreen() {
        String token = signedInBefore(1);
        // The session saved in LoginStatus now points at a token the server no longer accepts.
        server.store().revokeToken(token);
        start();
        // The start has to notice the rejected token and sign out before it opens the login
        // screen.
        waitFor(() -> !LoginStatus.getInstance(app).isLogin());
        assertEquals(AccountLoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void theBlogBadgeStopsAtNinetyNinePlus() {
        // Adds 148 unread notifications for user 1, more than the two-digit badge can show, so the
        // label is expected to read 99+.
        for (int i = 0; i < 148; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("userId", 1);
            n.addProperty("content", "通知" + i);
            n.addProperty("read", false);
            server.store().insert("notifications", n);
        }
        signedInBefore(1);
        HomeActivity home = start();
        waitFor(() -> badge(home).getVisibility() == View.VISIBLE);
        assertEquals("99+", badge(home).getText().toString());
    }

    /** The status System.exit was called with while running the step, or null if it was not called. */
    @SuppressWarnings("removal")
    private static Integer exitStatusOf(Runnable step) {
        // Local exception type that carries the exit status from checkExit back to the catch
        // below.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        // Kept so the finally block can put it back.
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission by leaving checkPermission empty, so only exit is stopped:
        // checkExit throws instead of letting the JVM end.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            step.run();
            // The step returned without calling exit.
            return null;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            // Restored in finally, so the rest of the run uses the previous manager even when the
            // step throws something else.
            System.setSecurityManager(previous);
        }
    }
}
