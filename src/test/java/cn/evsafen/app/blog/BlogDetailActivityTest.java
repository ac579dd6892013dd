/*
 * Follows one post from the blog tab into its detail screen as user 2, the post's author, then
 * copies a comment, adds a comment and deletes the post. The StubServerRule field supplies the
 * server whose store holds the seeded posts and comments and is checked at the end. waitFor polls
 * until each list reaches its expected size, and later steps reuse views found in earlier ones, so
 * the steps must run in this order.
 */
package cn.evsafen.app.blog;

import static cn.evsafen.app.blog.BlogTestSupport.blogTab;
import static cn.evsafen.app.blog.BlogTestSupport.click;
import static cn.evsafen.app.blog.BlogTestSupport.dialog;
import static cn.evsafen.app.blog.BlogTestSupport.items;
import static cn.evsafen.app.blog.BlogTestSupport.popup;
import static cn.evsafen.app.blog.BlogTestSupport.pick;
import static cn.evsafen.app.blog.BlogTestSupport.row;
import static cn.evsafen.app.blog.BlogTestSupport.tapText;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.component.activity.BlogDetailActivity;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/** BL6: a post's detail with its comments, copying one's own comment (BL4), commenting there and deleting one's own post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BlogDetailActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void detailShowsCommentsAndDeletesOwnPost() {
        // 李教授 wrote post 1 (row 2 of the tab)
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 2);
        BlogMainFragment tab = blogTab();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // Four rows are what user 2 sees of the seeded posts.
        waitFor(() -> items(list).size() == 4);
        // Tapping the content text opens the detail; next() fetches the activity the tab's host
        // started.
        click(row(list, 2).findViewById(R.id.tv_content));
        BlogDetailActivity detail = BlogTestSupport.next(tab.getActivity(), BlogDetailActivity.class);

        RecyclerView post = detail.findViewById(R.id.recyclerView);
        waitFor(() -> items(post).size() == 1);
        // The comments are a RecyclerView nested in the single post row and load separately, hence
        // a second wait.
        RecyclerView comments = row(post, 0).findViewById(R.id.rl_blog_comment_box);
        waitFor(() -> items(comments).size() == 2);
        // Shown because the signed-in user wrote this post.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_nav_delete).getVisibility());

        // BL4: "复制" on my own comment (comment 2) copies its text
        tapText(row(comments, 1));
        // Entry 0 of the comment's action menu is copy; the text is read back through the text
        // ClipboardManager.
        pick(0);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("三唑酮，七天一次。", clipboard.getText().toString());

        // a comment there reloads the comments
        click(row(post, 0).findViewById(R.id.btn_blog_reply));
        click(popup().findViewById(R.id.ll_reply_comment));
        ((EditText) dialog().findViewById(R.id.et_content)).setText("七天后复查。");
        click(dialog().findViewById(R.id.btn_bolg_comment_commit));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the comment list reloads to three, the new comment last.
        waitFor(() -> items(comments).size() == 3);
        assertEquals("七天后复查。", ((Comment) items(comments).get(2)).getContent());

        click(detail.findViewById(R.id.tv_nav_delete));
        // Confirms the delete; once the screen finishes, the post and its comments are gone from
        // the store and the result code is RESULT_OK.
        click(dialog().findViewById(R.id.btn_confirm_ok));
        waitFor(detail::isFinishing);
        assertNull(server.store().find("blogs", 1));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Deleting the post also removed every comment that pointed at it.
        assertTrue(server.store().where("blogComments", c -> c.get("blogId").getAsLong() == 1).isEmpty());
    }
}
