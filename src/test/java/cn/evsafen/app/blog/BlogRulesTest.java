/*
 * Checks the guards around the blog actions, each against the StubServerRule data. Signed out,
 * publish, like and comment open the login screen. Signed in, an empty comment or post only raises
 * a toast. An expert must pick a service type before publishing. The message button on one's own
 * page refuses, and on another user's post or comment there is no delete option. Each test reads
 * the server tables afterwards, so a guard that lets a request through shows up as a changed row
 * count.
 */
package cn.evsafen.app.blog;

import static cn.evsafen.app.blog.BlogTestSupport.blogTab;
import static cn.evsafen.app.blog.BlogTestSupport.click;
import static cn.evsafen.app.blog.BlogTestSupport.dialog;
import static cn.evsafen.app.blog.BlogTestSupport.items;
import static cn.evsafen.app.blog.BlogTestSupport.popup;
import static cn.evsafen.app.blog.BlogTestSupport.row;
import static cn.evsafen.app.blog.BlogTestSupport.tapText;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.blog.component.activity.BlogDetailActivity;
import cn.evsafen.app.blog.component.activity.BlogPublishActivity;
import cn.evsafen.app.blog.component.activity.BlogUserPublishActivity;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.blog.component.window.BlogCommentWindow;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/**
 * The checks the blog jobs rest on: sign-in first, no empty post or comment, an expert's service
 * type, no message to oneself, deleting only one's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BlogRulesTest {

    /**
     * A new rule for each test, so every table count below starts from the same data.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void publishingLikingAndCommentingAskForSignInFirst() {
        // Signed out, four posts are listed.
        BlogTestSupport.signOut(RuntimeEnvironment.getApplication());
        BlogMainFragment tab = blogTab();
        Activity home = tab.getActivity();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 4);

        // Publish, like and comment each open AccountLoginActivity instead of doing the action.
        click(tab.getView().findViewById(R.id.btn_publish));
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The reply button opens a popup holding the like and comment choices; it has to be tapped
        // again before each choice.
        click(row(list, 0).findViewById(R.id.btn_blog_reply));
        click(popup().findViewById(R.id.ll_blog_like));
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(row(list, 0).findViewById(R.id.btn_blog_reply));
        click(popup().findViewById(R.id.ll_reply_comment));
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // blogLikes still holds its one starting row, so the like tap sent nothing.
        assertEquals(1, server.store().table("blogLikes").size());
    }

    @Test
    public void emptyPostAndEmptyCommentAreNotSent() {
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        BlogMainFragment tab = blogTab();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 5);

        // The comment choice opens a BlogCommentWindow; committing it with no text only shows a
        // toast.
        click(row(list, 1).findViewById(R.id.btn_blog_reply));
        click(popup().findViewById(R.id.ll_reply_comment));
        Dialog window = dialog();
        assertTrue(window instanceof BlogCommentWindow);
        click(window.findViewById(R.id.btn_bolg_comment_commit));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // The publish screen is built from the intent the button started, then done is tapped with
        // the content left empty.
        click(tab.getView().findViewById(R.id.btn_publish));
        BlogPublishActivity publish = BlogTestSupport.next(tab.getActivity(), BlogPublishActivity.class);
        click(publish.findViewById(R.id.btn_done));
        assertEquals("请输入您的日志内容", ShadowToast.getTextOfLatestToast());
        // Five posts and two comments, the starting counts, so neither empty form reached the
        // server.
        assertEquals(5, server.store().table("blogs").size());
        assertEquals(2, server.store().table("blogComments").size());
    }

    @Test
    public void anExpertPublishesWithAServiceType() {
        // Signs in user 2, whose isExpert column marks an expert, so the publish screen asks for a
        // service type.
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 2);
        BlogMainFragment tab = blogTab();
        click(tab.getView().findViewById(R.id.btn_publish));
        BlogPublishActivity publish = BlogTestSupport.next(tab.getActivity(), BlogPublishActivity.class);
        ViewGroup types = publish.findViewById(R.id.flow_layout_search);
        // The three service types are loaded into the flow layout after the screen opens, so the
        // test waits for them before tapping.
        waitFor(() -> types.getChildCount() == 3);
        ((EditText) publish.findViewById(R.id.et_blog_content)).setText("玉米螟防治要点。");
        click(publish.findViewById(R.id.btn_done));
        // Publishing without a chosen type only shows a toast, and the blogs table keeps its five
        // rows.
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.store().table("blogs").size());

        // The second type (index 1) is stored as catId 2 on the new post, which takes id 6 after
        // the five starting rows.
        click(types.getChildAt(1));
        click(publish.findViewById(R.id.btn_done));
        waitFor(() -> server.store().table("blogs").size() == 6);
        assertEquals(2, server.store().find("blogs", 6).get("catId").getAsInt());
    }

    @Test
    public void noMessageToOneself() {
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        BlogMainFragment tab = blogTab();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 5);
        // post 2 (row 2) is my own
        click(row(list, 2).findViewById(R.id.tv_username));
        // User 1's own page lists three items: a head row and two posts.
        BlogUserPublishActivity page = BlogTestSupport.next(tab.getActivity(), BlogUserPublishActivity.class);
        RecyclerView posts = page.findViewById(R.id.recyclerView);
        waitFor(() -> items(posts).size() == 3);
        // The message button sits on the head row (row 0); on one's own page it shows a toast and
        // starts no activity.
        click(row(posts, 0).findViewById(R.id.ll_btn_im));
        assertEquals("无法和自己私信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void othersPostsAndCommentsCannotBeDeleted() {
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        BlogMainFragment tab = blogTab();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 5);
        // post 1 (row 3) is 李教授's; its comment 2 is his too
        click(row(list, 3).findViewById(R.id.tv_content));
        // Tapping the post's text opens its detail screen for post 1.
        BlogDetailActivity detail = BlogTestSupport.next(tab.getActivity(), BlogDetailActivity.class);
        RecyclerView post = detail.findViewById(R.id.recyclerView);
        waitFor(() -> items(post).size() == 1);
        // The detail screen hides its delete button, because user 1 is not the post's author.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_nav_delete).getVisibility());

        // The comments are a RecyclerView nested in the post's row, so they have to be read from
        // that row.
        RecyclerView comments = row(post, 0).findViewById(R.id.rl_blog_comment_box);
        waitFor(() -> items(comments).size() == 2);
        // Taps the end of comment 2's text, away from the names, which opens a reply window
        // addressed to its author, and no comment is removed.
        tapText(row(comments, 1));
        Dialog window = dialog();
        assertTrue(window instanceof BlogCommentWindow);
        assertEquals("回复李教授：", ((EditText) window.findViewById(R.id.et_content)).getHint().toString());
        assertEquals(2, server.store().table("blogComments").size());
    }
}
