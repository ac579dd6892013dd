/*
 * Exercises the knowhow article screen end to end. Each test signs out, opens the home screen,
 * optionally signs a user in, taps the tab's first article and waits for the detail list to show
 * the article and its one comment. The tests then cover reading, favourites, sharing, praise,
 * commenting and replying, and copying or deleting one's own comment. Each test checks both the
 * views and the rows the server rule stores. The home controller is kept in a field so tearDown
 * can close it after every test.
 */
package cn.evsafen.app.knowhow;

import static cn.evsafen.app.knowhow.KnowhowTestSupport.click;
import static cn.evsafen.app.knowhow.KnowhowTestSupport.items;
import static cn.evsafen.app.knowhow.KnowhowTestSupport.row;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.common.component.activity.ShareActivity;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.widget.NfbWebView;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowDetailActivity;
import cn.evsafen.app.knowhow.model.KnowhowDetail;
import cn.evsafen.stubserver.StubServerRule;

/** KH4 to KH8: an article opened from the knowhow tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KnowhowDetailActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Set by open and handed to KnowhowTestSupport.close in tearDown.
     */
    private ActivityController<HomeActivity> home;
    private KnowhowDetailActivity detail;
    private RecyclerView list;

    @After
    public void tearDown() {
        KnowhowTestSupport.close(home);
    }

    /** Opens the tab's first article (小麦条锈病, one comment with one reply, one praise). */
    private void open(int userId) {
        // Login state is shared across tests in the process, so each test starts signed out;
        // open(0) keeps it that way for the read-only tests.
        KnowhowTestSupport.signOut(RuntimeEnvironment.getApplication());
        home = KnowhowTestSupport.home();
        // Only a positive id signs in, and only after the home screen is built.
        if (userId > 0) {
            server.signIn(userId);
        }
        RecyclerView tab = KnowhowTestSupport.tab(home.get()).findViewById(R.id.recyclerView);
        // The tab must hold its seven articles before row 0 is tapped, or the tap would hit a list
        // that has not loaded.
        waitFor(() -> items(tab).size() == 7);
        click(row(tab, 0));
        detail = KnowhowTestSupport.next(home.get(), KnowhowDetailActivity.class);
        list = detail.findViewById(R.id.recyclerView);
        // Ready means three items, with the article at index 0 and the seeded comment at index 2,
        // and the comment count view present.
        waitFor(() -> items(list).size() == 3 && detail.findViewById(R.id.tv_comment_count) != null);
    }

    private TextView text(int id) {
        return detail.findViewById(id);
    }

    /**
     * Filters the stored comment rows down to one article. For article 1 there are two rows at the
     * start (the comment and its reply), then three after the new comment and four after the new
     * reply. That is why commentAndReply reads the newest row at index 3.
     */
    private List<JsonObject> comments(long knowhowId) {
        return server.store().where("knowhowComments", c -> c.get("knowhowId").getAsLong() == knowhowId);
    }

    @Test
    public void readAnArticleWithItsComments() {
        open(0);
        KnowhowDetail article = (KnowhowDetail) items(list).get(0);
        assertEquals("小麦条锈病的识别与防治", article.getDetail().getTitle());
        NfbWebView web = row(list, 0).findViewById(R.id.wv_knowhow_content);
        // The body is loaded into the web view as data, so the check reads the last
        // loadDataWithBaseURL call that Robolectric recorded, not rendered text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("三唑酮"));
        assertEquals("(1)", text(R.id.tv_comment_head_count).getText().toString());
        Comment comment = (Comment) items(list).get(2);
        assertEquals("张农", comment.getUserNickName());
        assertEquals("王研究员", comment.getCommentList().get(0).getUserNickName());
        assertEquals("1", text(R.id.tv_comment_count).getText().toString());
        assertEquals("1", text(R.id.tv_praise_count).getText().toString());
    }

    @Test
    public void favouriteAndUnfavourite() {
        // Favouriting needs a signed-in user, hence user 1.
        open(1);
        click(text(R.id.tv_nav_favorite));
        waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one favourites row must exist for user 1, resource 1 and type 1 after the first
        // tap.
        assertEquals(1, server.store().where("favorites", f -> f.get("userId").getAsLong() == 1
                && f.get("resourceId").getAsLong() == 1 && f.get("type").getAsInt() == 1).size());

        // A second tap on the same button toggles the favourite off, and the table ends empty.
        click(text(R.id.tv_nav_favorite));
        waitFor(() -> "取消收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().table("favorites").isEmpty());
    }

    @Test
    public void share() {
        open(0);
        click(text(R.id.tv_nav_share));
        // Sharing starts the share screen with no server round trip, so the intent is read without
        // waiting.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("小麦条锈病的识别与防治", share.getStringExtra("params:shareTitle"));
        assertEquals("http://app.example/spweb/share/knowhow/?id=1", share.getStringExtra("params:shareUrl"));
    }

    @Test
    public void praiseAndTakeItBack() {
        open(1);
        click(detail.findViewById(R.id.ll_like));
        waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The count goes from 1 to 2 and back again. Meanwhile the praises table holds the seeded
        // praise plus the new one, then only the seeded one.
        assertEquals("2", text(R.id.tv_praise_count).getText().toString());
        assertEquals(2, server.store().table("knowhowPraises").size());

        click(detail.findViewById(R.id.ll_like));
        waitFor(() -> "点赞已取消!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(R.id.tv_praise_count).getText().toString());
        assertEquals(1, server.store().table("knowhowPraises").size());
    }

    @Test
    public void commentAndReply() {
        // User 2 writes here. The seeded comment belongs to user 1, which is why the reply below
        // records replyUserId 1 and userId 2.
        open(2);
        ((EditText) detail.findViewById(R.id.et_comment_content)).setText("注意田间排水");
        click(detail.findViewById(R.id.tv_public_comment));
        // The new comment is placed at index 2, above the seeded one, which moves to index 3.
        waitFor(() -> items(list).size() == 4);
        assertEquals("注意田间排水", ((Comment) items(list).get(2)).getContent());
        assertEquals("(2)", text(R.id.tv_comment_head_count).getText().toString());
        assertEquals("2", text(R.id.tv_comment_count).getText().toString());

        // a tap on 张农's comment (now row 3) turns the input into a reply to it
        click(row(list, 3).findViewById(R.id.tv_comment_content));
        EditText input = detail.findViewById(R.id.et_comment_content);
        // The hint names the tapped comment's author, showing that the reply target is set before
        // any text is typed.
        assertEquals("回复张农：", input.getHint().toString());
        input.setText("谢谢补充");
        click(detail.findViewById(R.id.tv_public_comment));
        waitFor(() -> comments(1).size() == 4);
        JsonObject reply = comments(1).get(3);
        // parentId and replyUserId both point at the seeded comment (id 1, by user 1).
        assertEquals(1, reply.get("parentId").getAsLong());
        assertEquals(1, reply.get("replyUserId").getAsLong());
        assertEquals(2, reply.get("userId").getAsLong());
    }

    @Test
    public void copyAndDeleteOnesOwnComment() {
        // User 1 owns the seeded comment, so its tap menu offers copy at index 0 and delete at
        // index 1.
        open(1);
        click(row(list, 2).findViewById(R.id.tv_comment_content));
        choose(0);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("今年我们这里条锈病发生早，很实用。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(row(list, 2).findViewById(R.id.tv_comment_content));
        choose(1);
        // Delete asks for confirmation in a further dialog, which is now the latest one.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(comments(1).isEmpty());
        // With the only comment gone, the list drops from three items to two.
        assertEquals(2, items(list).size());
    }

    /**
     * Picks an entry in the latest dialog's list, then idles the main looper so the item's click
     * handler has run before the test goes on.
     */
    private static void choose(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(findList(dialog.getWindow().getDecorView())).performItemClick(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for the first ListView; returns null when the tree holds
     * none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
