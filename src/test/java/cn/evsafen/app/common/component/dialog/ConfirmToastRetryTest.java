package cn.evsafen.app.common.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountSystemSettingActivity;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.home.component.activity.HomeActivity;

import cn.evsafen.stubserver.StubServer;
import cn.evsafen.stubserver.StubServerRule;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * CM3, what every screen shows around a request: the network toast and the retry view when the
 * server cannot be reached (here a refresh of the blog tab), and the confirm dialog that asks
 * before acting.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmToastRetryTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void unreachableServerToastsAndOffersARetry() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        click(home.findViewById(R.id.layout_tabbar_blog));
        BlogMainFragment blog = (BlogMainFragment) home.getSupportFragmentManager().findFragmentByTag("blog");
        LoadMoreDelegationAdapter posts = (LoadMoreDelegationAdapter) ((RecyclerView) blog.getView()
                .findViewById(R.id.recyclerView)).getAdapter();
        StubServerRule.waitFor(() -> posts.getItem(0) != null);
        StubServerRule.settle(); // the app's other first requests land before the server goes

        StubServer.stop();
        StubServerRule.dropConnections();
        blog.onRefresh(); // what pulling the list down calls
        View retry = blog.getView().findViewById(R.id.ll_state_retry);
        StubServerRule.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.please_check_network), ShadowToast.getTextOfLatestToast());

        // the newest post goes while the server is down; the retry shows the list without it
        int newest = ((Blog) posts.getItem(0)).getId();
        server.store().removeWhere("blogs", b -> b.get("id").getAsInt() == newest);
        StubServer.start();
        click(blog.getView().findViewById(R.id.btn_state_retry));
        StubServerRule.waitFor(() -> posts.getItem(0) != null && ((Blog) posts.getItem(0)).getId() != newest);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void cancellingTheConfirmDialogDoesNothing() {
        server.signIn(1);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AccountSystemSettingActivity.startActivity(from);
        AccountSystemSettingActivity settings = Robolectric.buildActivity(AccountSystemSettingActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        click(settings.findViewById(R.id.btn_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonConfirmDialog && dialog.isShowing());
        assertEquals("是否确定退出当前登录账号？",
                ((TextView) dialog.findViewById(R.id.tv_confirm_content)).getText().toString());
        click(dialog.findViewById(R.id.btn_confirm_cancel));
        assertFalse(dialog.isShowing());
        assertTrue(LoginStatus.getInstance(settings).isLogin());
    }

    /** Taps a view as a user does and lets the main looper run (see StubServerRule.click). */
    private static void click(View view) {
        StubServerRule.click(view);
    }
}
