/*
 * Checks the guards around knowhow actions. A blank keyword is refused with a toast and not kept
 * in history, and an empty comment is refused. Replying, commenting and subscribing send an
 * anonymous user to sign-in, and subscriptions are saved only after both the user's saved set and
 * the full category list have loaded. Each test starts signed out, builds the home screen through
 * openTab and ends by closing it. The server's tables are read directly to prove nothing was
 * written.
 */
package cn.evsafen.app.knowhow;

import static cn.evsafen.app.knowhow.KnowhowTestSupport.click;
import static cn.evsafen.app.knowhow.KnowhowTestSupport.items;
import static cn.evsafen.app.knowhow.KnowhowTestSupport.row;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowDetailActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowSearchActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowSubscibeActivity;
import cn.evsafen.stubserver.StubServerRule;

/** The checks the knowhow jobs rest on: keyword, comment content, sign-in, subscription saving. */
@RunWith(RobolectricTestRunner.class)
public class KnowhowRulesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<HomeActivity> home;
    private HomeActivity host;
    private View tab;

    @Before
    public void setUp() {
        KnowhowTestSupport.signOut(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        KnowhowTestSupport.close(home);
    }

    private void openTab() {
        home = KnowhowTestSupport.home();
        host = home.get();
        tab = KnowhowTestSupport.tab(host);
    }

    /**
     * Opens article 1 from the tab, signing in userId first when it is positive, and returns once
     * the comment button exists.
     */
    private KnowhowDetailActivity openFirstArticle(int userId) {
        openTab();
        if (userId > 0) {
            server.signIn(userId);
        }
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 7);
        click(row(list, 0));
        KnowhowDetailActivity detail = KnowhowTestSupport.next(host, KnowhowDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.tv_public_comment) != null);
        return detail;
    }

    /**
     * Counts every stored comment row. The seeded data gives 2, so a count of 2 after an action
     * means nothing was posted.
     */
    private int comments() {
        return server.store().table("knowhowComments").size();
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        openTab();
        click(tab.findViewById(R.id.tv_nav_search));
        KnowhowSearchActivity search = KnowhowTestSupport.next(host, KnowhowSearchActivity.class);
        EditText input = search.findViewById(R.id.et_search_keyword_input);
        // Whitespace alone is refused in the same way as an empty keyword.
        input.setText("   ");
        click(search.findViewById(R.id.tv_search_submit));
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // The result panel stays hidden, showing that no search ran.
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_result).getVisibility());

        // the keyboard's send key, which brings no key event, says the same
        ShadowToast.reset();
        // The toast record was reset just above, so this toast can only come from the send action.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        click(search.findViewById(R.id.tv_nav_back));
        click(tab.findViewById(R.id.tv_nav_search));
        FlowLayout history = KnowhowTestSupport.next(host, KnowhowSearchActivity.class).findViewById(R.id.flow_layout_search);
        // No history chips appear, so refused keywords are not stored.
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void anEmptyCommentIsNotPosted() {
        KnowhowDetailActivity detail = openFirstArticle(2);
        click(detail.findViewById(R.id.tv_public_comment));
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        // Half a second of looper time gives any request the chance to land before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, comments());
    }

    @Test
    public void commentingAndSubscribingAskForSignIn() {
        // Opened signed out (0), so each write below should lead to sign-in.
        KnowhowDetailActivity detail = openFirstArticle(0);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 3);

        // replying to a comment
        click(row(list, 2).findViewById(R.id.tv_comment_content));
        // Tapping a comment while anonymous goes straight to sign-in.
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // a comment of one's own: the server refuses it and the app goes to sign-in
        ((EditText) detail.findViewById(R.id.et_comment_content)).setText("路过");
        click(detail.findViewById(R.id.tv_public_comment));
        // Each poll advances the main looper 100 ms, because the server's refusal arrives
        // asynchronously and sign-in starts only after it. peek leaves the intent in place for the
        // next line to consume.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The stored comment count is still 2.
        assertEquals(2, comments());

        // the subscriptions
        click(tab.findViewById(R.id.tv_nav_subscibe));
        // The tab's subscribe button also leads to sign-in, and that intent is recorded on the
        // host activity.
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriptionsAreSavedOnlyWhenBothListsHaveLoaded() {
        // Seeds a saved subscription of categories 1 and 2 for user 1, so the set layout starts
        // with two chips.
        JsonObject saved = new JsonObject();
        saved.addProperty("userId", 1);
        JsonArray ids = new JsonArray();
        ids.add(1);
        ids.add(2);
        saved.add("classifyIds", ids);
        server.store().insert("knowhowSubscibes", saved);
        // a category the app cannot read: the list of all categories never loads
        JsonObject broken = new JsonObject();
        // The name is a JSON object, which is also what the removeWhere below matches to take this
        // row out again.
        broken.add("name", new JsonObject());
        server.store().insert("knowhowClassifies", broken);

        openTab();
        server.signIn(1);
        click(tab.findViewById(R.id.tv_nav_subscibe));
        KnowhowSubscibeActivity subscibe = KnowhowTestSupport.next(host, KnowhowSubscibeActivity.class);
        FlowLayout set = subscibe.findViewById(R.id.flow_layout_subscibe_set);
        // The saved set still loads even though the full list does not.
        waitFor(() -> set.getChildCount() == 2);
        StubServerRule.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Dropping a chip and saving with the full list missing leaves the screen open and the
        // stored ids at [1,2].
        click(set.getChildAt(1));
        click(subscibe.findViewById(R.id.tv_nav_subscibe));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(subscibe.isFinishing());
        assertEquals("[1,2]", server.store().table("knowhowSubscibes").get(0).get("classifyIds").toString());

        // once both have loaded the same taps save
        server.store().removeWhere("knowhowClassifies", c -> c.get("name").isJsonObject());
        // With the unreadable row removed, a fresh subscribe screen loads both lists. Its three
        // unset chips are the five categories minus the saved 1 and 2.
        click(tab.findViewById(R.id.tv_nav_subscibe));
        KnowhowSubscibeActivity again = KnowhowTestSupport.next(host, KnowhowSubscibeActivity.class);
        FlowLayout unset = again.findViewById(R.id.flow_layout_subscibe_unset);
        waitFor(() -> unset.getChildCount() == 3);
        // Dropping the second saved chip leaves only category 1, stored as [1].
        click(((FlowLayout) again.findViewById(R.id.flow_layout_subscibe_set)).getChildAt(1));
        click(again.findViewById(R.id.tv_nav_subscibe));
        waitFor(again::isFinishing);
        assertEquals("[1]", server.store().table("knowhowSubscibes").get(0).get("classifyIds").toString());
        // showedToast looks through every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("保存订阅成功!"));
    }
}
