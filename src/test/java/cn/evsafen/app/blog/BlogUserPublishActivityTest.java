/*
 * Drives another user's page, reached by tapping a post's author on the blog tab, against the stub
 * server. openZhangsPage signs in as user 2, waits for the tab's four posts, taps the author name
 * in row 1 and returns the page that tap starts; both tests begin there. The first checks the
 * title, the user's two list items, that following leaves one follow record on the server and that
 * messaging starts the chat screen. The second stops the server, triggers a refresh and checks for
 * the network toast and the list at top 0.
 */
package cn.evsafen.app.blog;

import static cn.evsafen.app.blog.BlogTestSupport.blogTab;
import static cn.evsafen.app.blog.BlogTestSupport.click;
import static cn.evsafen.app.blog.BlogTestSupport.items;
import static cn.evsafen.app.blog.BlogTestSupport.row;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.component.activity.BlogUserPublishActivity;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.ui.chatting.ChattingActivity;
import cn.evsafen.stubserver.StubServer;
import cn.evsafen.stubserver.StubServerRule;

import com.caijia.refreshlayout.RefreshLayout;

import java.time.Duration;

/** BL8: another user's page from a post's author: his posts, following him, messaging him. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BlogUserPublishActivityTest {

    /**
     * Serves the app's requests in each test; its store is what the follow assertion reads
     * afterwards.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private BlogUserPublishActivity openZhangsPage() {
        // User 2 signs in, so the tapped author is a different user; the follow record checked
        // later pairs userId 2 with followUserId 1.
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 2);
        BlogMainFragment tab = blogTab();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // The tab loads asynchronously, and tapping before all four posts arrive would find no row
        // 1.
        waitFor(() -> items(list).size() == 4);
        // post 2 (row 1) is 张农's, who is no expert
        click(row(list, 1).findViewById(R.id.tv_username));
        return BlogTestSupport.next(tab.getActivity(), BlogUserPublishActivity.class);
    }

    @Test
    public void followAndMessageAnotherUser() {
        BlogUserPublishActivity page = openZhangsPage();
        assertEquals("张农的日志", ((TextView) page.findViewById(R.id.tv_blog_user_title)).getText().toString());

        RecyclerView posts = page.findViewById(R.id.recyclerView);
        // The page loads its own list after opening; the item at index 1 must be post 2, the post
        // whose author was tapped.
        waitFor(() -> items(posts).size() == 2);
        assertEquals(2, (int) ((Blog) items(posts).get(1)).getId());

        // Row 0 holds the follow and message buttons.
        click(row(posts, 0).findViewById(R.id.ll_btn_follow));
        // The label changes only once the server has answered, so it is awaited rather than
        // checked at once.
        waitFor(() -> "已关注".equals(((TextView) page.findViewById(R.id.tv_journal_follow)).getText().toString()));
        // Exactly one record for the pair, so a duplicate follow row would also fail here.
        assertEquals(1, server.store().where("follows", f -> f.get("userId").getAsLong() == 2
                && f.get("followUserId").getAsLong() == 1).size());

        click(row(posts, 0).findViewById(R.id.ll_btn_im));
        // Robolectric only records the started chat screen without building it, so the intent is
        // read instead.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The recipient is passed as a phone-number string, not as a user id.
        assertEquals("13800000001", chat.getStringExtra(ChattingActivity.RECIPIENTS));
    }

    @Test
    public void aRefreshWithTheServerDownStopsTheSpinner() {
        BlogUserPublishActivity page = openZhangsPage();
        RecyclerView posts = page.findViewById(R.id.recyclerView);
        waitFor(() -> items(posts).size() == 2);

        // Stopping the server and dropping open connections together make the refresh request fail
        // instead of reaching a live socket.
        StubServer.stop();
        StubServerRule.dropConnections();
        // what the layout does when it is pulled down and let go
        ((RefreshLayout) page.findViewById(R.id.refresh_layout)).setRefreshing(true);
        page.onRefresh();
        // The toast marks the failed request's answer having come back.
        waitFor(() -> page.getString(R.string.please_check_network).equals(ShadowToast.getTextOfLatestToast()));
        // Let two seconds of main-looper time pass, so delayed work after the failure runs before
        // the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, posts.getTop());
    }
}
