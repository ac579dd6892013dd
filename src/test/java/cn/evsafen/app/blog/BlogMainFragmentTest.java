/*
 * Drives the blog tab fragment: listing and filtering posts while signed out, and, as user 1,
 * liking, unliking, commenting, replying, copying and deleting comments. setUp signs out so each
 * test starts anonymous, and a test that needs a user signs in before blogTab() builds the
 * fragment. Rows are found by adapter position, and their like and comment boxes are held across
 * steps, so assertions read the same bound views once the server answers. Counts rest on the
 * seeded store: user 1 sees five posts, while signed out four are listed.
 */
package cn.evsafen.app.blog;

import static cn.evsafen.app.blog.BlogTestSupport.blogTab;
import static cn.evsafen.app.blog.BlogTestSupport.click;
import static cn.evsafen.app.blog.BlogTestSupport.dialog;
import static cn.evsafen.app.blog.BlogTestSupport.items;
import static cn.evsafen.app.blog.BlogTestSupport.row;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static cn.evsafen.app.blog.BlogTestSupport.pick;
import static cn.evsafen.app.blog.BlogTestSupport.popup;
import static cn.evsafen.app.blog.BlogTestSupport.rows;
import static cn.evsafen.app.blog.BlogTestSupport.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/** BL1, BL3, BL4: the blog tab lists and filters the posts; likes and comments on them there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BlogMainFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // Clears any login left in the application by an earlier test, since the signed-out
        // listing expects four posts.
        BlogTestSupport.signOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void browseAndFilterPosts() {
        View tab = blogTab().getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        RecyclerView filter = tab.findViewById(R.id.rv_common_filter);
        // the private post of user 1 is not listed; newest first
        waitFor(() -> items(list).size() == 4);
        assertEquals(3, (int) ((Blog) items(list).get(0)).getId());

        // 日志类型 → 音频 (the fourth choice)
        click(row(filter, 0).findViewById(R.id.ll_common_filter_question_type));
        // The filter dialog lists its choices in rv_leftList; a choice only applies once the done
        // button is clicked.
        Dialog window = dialog();
        RecyclerView choices = window.findViewById(R.id.rv_leftList);
        click(row(choices, 3));
        click(window.findViewById(R.id.btn_question_type_selection_done));
        // Only one of the visible posts is audio.
        waitFor(() -> items(list).size() == 1);
        assertEquals("生猪养殖要注意通风和消毒，讲解录音请收听。", ((Blog) items(list).get(0)).getContent());

        // 服务类型 → 全部专家 (third choice) with 日志类型 back at 全部
        click(row(filter, 0).findViewById(R.id.ll_common_filter_question_type));
        // Choosing index 0 sets 日志类型 back to 全部, so the service-type filter below is not combined
        // with the audio one.
        window = dialog();
        click(row(window.findViewById(R.id.rv_leftList), 0));
        click(window.findViewById(R.id.btn_question_type_selection_done));
        waitFor(() -> items(list).size() == 4);
        click(row(filter, 0).findViewById(R.id.ll_common_filter_industry_type));
        window = dialog();
        click(row(window.findViewById(R.id.rv_leftList), 2));
        click(window.findViewById(R.id.btn_question_type_selection_done));
        // Three of the four posts are by experts, and each remaining post must carry isExpert 1.
        waitFor(() -> items(list).size() == 3);
        for (Object post : items(list)) {
            assertEquals(1, ((Blog) post).getIsExpert());
        }
    }
    @Test
    public void likeAndUnlikeAPost() {
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        RecyclerView list = blogTab().getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 5);
        // post 1 (row 3), already liked by 王研究员
        View post = row(list, 3);
        // The reply button opens a popup with like and comment actions; its like title reads 赞
        // while user 1 has not liked the post and 取消 once it has.
        click(post.findViewById(R.id.btn_blog_reply));
        assertEquals("赞", ((TextView) popup().findViewById(R.id.tv_blog_like_title)).getText().toString());
        click(popup().findViewById(R.id.ll_blog_like));
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // rows() queries the store, so exactly one like by user 1 exists after the first tap.
        assertEquals(1, rows(server, "blogLikes", "userId", 1).size());
        FlowLayout likes = post.findViewById(R.id.fl_blog_like_box);
        // Two names: user 1 added in front, as the newest, ahead of the one seeded like.
        assertEquals(2, likes.getChildCount());
        assertEquals("张农", ((TextView) likes.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());

        click(post.findViewById(R.id.btn_blog_reply));
        assertEquals("取消", ((TextView) popup().findViewById(R.id.tv_blog_like_title)).getText().toString());
        click(popup().findViewById(R.id.ll_blog_like));
        waitFor(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(server, "blogLikes", "userId", 1).size());
        // Unliking takes user 1's name out of the same FlowLayout, back to the one seeded liker.
        assertEquals(1, likes.getChildCount());
    }

    @Test
    public void unlikeRemovesOwnName() {
        // post 1: liked by 王研究员, me, then 李教授 (listed newest first)
        for (int userId = 1; userId <= 2; userId++) {
            // Adds likes by users 1 and 2 after the seeded one, so there are three likers with
            // user 2 newest, and since user 1 already likes the post the popup action unlikes.
            JsonObject like = new JsonObject();
            like.addProperty("blogId", 1);
            like.addProperty("userId", userId);
            server.store().insert("blogLikes", like);
        }
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        RecyclerView list = blogTab().getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 5);
        View post = row(list, 3);
        click(post.findViewById(R.id.btn_blog_reply));
        click(popup().findViewById(R.id.ll_blog_like));
        waitFor(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        FlowLayout likes = post.findViewById(R.id.fl_blog_like_box);
        // Two remain and user 2 stays in front, so only user 1's own entry was removed rather than
        // the first in the list.
        assertEquals(2, likes.getChildCount());
        assertEquals("李教授", ((TextView) likes.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void commentReplyCopyAndDeleteOwnComment() {
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        RecyclerView list = blogTab().getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 5);

        // a comment on post 3 (row 1), which has none yet
        View post3 = row(list, 1);
        // Row 1 is post 3, which has no comments yet, so the stored row and the single box entry
        // come only from this submit.
        click(post3.findViewById(R.id.btn_blog_reply));
        click(popup().findViewById(R.id.ll_reply_comment));
        Dialog window = dialog();
        ((EditText) window.findViewById(R.id.et_content)).setText("通风怎么做？");
        click(window.findViewById(R.id.btn_bolg_comment_commit));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("通风怎么做？", rows(server, "blogComments", "blogId", 3).get(0).get("content").getAsString());
        LinearLayout comments3 = post3.findViewById(R.id.ll_blog_comment_box);
        // On the tab a post's comments sit in a LinearLayout, unlike the RecyclerView of the
        // detail screen.
        assertEquals(1, comments3.getChildCount());

        // post 1 (row 3): comment 1 is mine, comment 2 李教授's reply to it
        View post1 = row(list, 3);
        LinearLayout comments1 = post1.findViewById(R.id.ll_blog_comment_box);
        assertEquals(2, comments1.getChildCount());
        // Tapping another user's comment opens the reply dialog hinted with that user's name; the
        // reply is stored with parentId 2.
        tapText(comments1.getChildAt(1));
        window = dialog();
        assertEquals("回复李教授：", ((EditText) window.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) window.findViewById(R.id.et_content)).setText("谢谢");
        click(window.findViewById(R.id.btn_bolg_comment_commit));
        waitFor(() -> rows(server, "blogComments", "parentId", 2).size() == 1);
        // The reply joins the row as a third entry.
        waitFor(() -> comments1.getChildCount() == 3);

        // my own comment: copy, then delete
        tapText(comments1.getChildAt(0));
        // Tapping one's own comment opens an action menu instead: entry 0 copies, and entry 1
        // deletes after a confirm dialog.
        pick(0);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请问用什么药效果好？", clipboard.getText().toString());
        tapText(comments1.getChildAt(0));
        pick(1);
        click(dialog().findViewById(R.id.btn_confirm_ok));
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().find("blogComments", 1));
        // Comment 1 is gone from both the store and the row, three entries down to two.
        assertEquals(2, comments1.getChildCount());

        // a plain comment after the reply is stored as one (no parent)
        click(row(list, 1).findViewById(R.id.btn_blog_reply));
        // Row 1 is post 3 again; the wait counts its comments in the store, the earlier one plus
        // this one.
        click(popup().findViewById(R.id.ll_reply_comment));
        ((EditText) dialog().findViewById(R.id.et_content)).setText("好的");
        click(dialog().findViewById(R.id.btn_bolg_comment_commit));
        waitFor(() -> rows(server, "blogComments", "blogId", 3).size() == 2);
    }

    @Test
    public void likeSurvivesRebind() {
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        RecyclerView list = blogTab().getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 5);
        click(row(list, 3).findViewById(R.id.btn_blog_reply));
        click(popup().findViewById(R.id.ll_blog_like));
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));

        // Rebinding row 3 redraws it from the adapter's data; the popup must still read 取消, so the
        // like is kept in the item and not only in the old view.
        list.getAdapter().notifyItemChanged(3);
        click(row(list, 3).findViewById(R.id.btn_blog_reply));
        assertEquals("取消", ((TextView) popup().findViewById(R.id.tv_blog_like_title)).getText().toString());
    }

    @Test
    public void deleteTwoOwnCommentsInTurn() {
        // A second own comment on post 1 besides the seeded comment 1; insert sets its id on this
        // object, which is read at the end.
        JsonObject second = new JsonObject();
        second.addProperty("blogId", 1);
        second.addProperty("userId", 1);
        second.addProperty("content", "叶子发黄了");
        server.store().insert("blogComments", second);
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        RecyclerView list = blogTab().getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 5);
        LinearLayout comments = row(list, 3).findViewById(R.id.ll_blog_comment_box);
        // Three entries in order: own comment 1, the reply to it, then the inserted comment.
        assertEquals(3, comments.getChildCount());

        // Deleting index 0 shifts the rest down, so the inserted comment is now at index 1 and the
        // second delete must act on that new position.
        tapText(comments.getChildAt(0));
        pick(1);
        click(dialog().findViewById(R.id.btn_confirm_ok));
        waitFor(() -> comments.getChildCount() == 2);
        tapText(comments.getChildAt(1));
        pick(1);
        click(dialog().findViewById(R.id.btn_confirm_ok));
        waitFor(() -> comments.getChildCount() == 1);
        // The second delete removed the inserted comment itself.
        assertNull(server.store().find("blogComments", second.get("id").getAsLong()));
    }
}
