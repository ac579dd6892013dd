/*
 * Opens user 1's own post list, checks its head row and posts, opens a post's detail screen and
 * deletes a post with a long press. A bare Activity is the caller for the static startActivity,
 * and the intent it starts is used to build the screen. The deletion is confirmed by reading the
 * server's blogs table.
 */
package cn.evsafen.app.blog;

import static cn.evsafen.app.blog.BlogTestSupport.click;
import static cn.evsafen.app.blog.BlogTestSupport.items;
import static cn.evsafen.app.blog.BlogTestSupport.row;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.component.activity.BlogDetailActivity;
import cn.evsafen.app.blog.component.activity.BlogUserMyPublishActivity;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.blog.model.BlogUserPublishHead;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/** BL7: one's own posts (the private one too), opening one and deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BlogUserMyPublishActivityTest {

    /**
     * A new rule for each test, so post 4 exists when the test starts.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void myPostsOpenAndDelete() {
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        // A plain Activity gives the static starter a context, and its shadow records the intent
        // to build the screen from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BlogUserMyPublishActivity.startActivity(from);
        BlogUserMyPublishActivity mine = BlogTestSupport.next(from, BlogUserMyPublishActivity.class);

        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Three items: a head carrying the user's nickname, then the user's two posts, private one
        // included.
        waitFor(() -> items(list).size() == 3);
        assertEquals("张农", ((BlogUserPublishHead) items(list).get(0)).getNickName());
        assertEquals("张农", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // Post 4 is at index 1, so post 2 is at index 2.
        assertEquals(4, (int) ((Blog) items(list).get(1)).getId());

        // The detail intent carries the post's id under the "params:blogId" extra, here 2.
        click(row(list, 2).findViewById(R.id.ll_blog_detail));
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("params:blogId", 0));

        // A long press on post 4's row deletes it with no dialog to answer: the list drops to two
        // items and the row is gone from the server.
        row(list, 1).performLongClick();
        waitFor(() -> items(list).size() == 2);
        assertNull(server.store().find("blogs", 4));
    }
}
