/*
 * Drives the follow, fan, user-search and favourite screens under Robolectric against a StubServer
 * whose store each test seeds and reads directly. setUp resets the server through
 * AccountTestSupport.freshServer and stores one follow, from user 1 to user 2. Each test then
 * signs a user in, builds and sets up the screen, and polls with await until the expected text is
 * shown. Every test signs in before calling setup(), so the token signIn hands to NetClientManager
 * is already set when the screen first loads.
 */
package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountFansActivity;
import cn.evsafen.app.account.component.activity.AccountFavoriteActivity;
import cn.evsafen.app.account.component.activity.AccountFollowActivity;
import cn.evsafen.app.account.component.activity.AccountUserSearchActivity;
import cn.evsafen.app.account.component.fragment.AccountFavoriteKnowhowFragment;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;
import cn.evsafen.stubserver.StubServer;
import cn.evsafen.stubserver.StubServerRule;

import static cn.evsafen.app.account.AccountTestSupport.await;
import static cn.evsafen.app.account.AccountTestSupport.lastToast;
import static cn.evsafen.app.account.AccountTestSupport.rowAt;
import static cn.evsafen.app.account.AccountTestSupport.shows;
import static cn.evsafen.app.account.AccountTestSupport.signIn;
import static cn.evsafen.app.home.HomeFilterRulesTest.regions;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Follows, fans, their search and favourites (AC-C1 … C4) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSocialTest {

    /**
     * Replaced in every setUp; tests use its store both to seed rows and to read the values they
     * expect to see.
     */
    private StubServer server;
    /**
     * Built but never set up, so no lifecycle runs; it serves only as the Context for freshServer
     * and signIn and as the source of Intents.
     */
    private Activity launcher;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(AccountFollowActivity.class).get();
        server = AccountTestSupport.freshServer(launcher);
        // The one follow row all tests here share: user 1 follows user 2, so signed in as 1 the
        // follow list and search find user 2, and signed in as 2 the fan list finds user 1.
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", 1);
        follow.addProperty("followUserId", 2);
        server.store().insert("follows", follow);
    }

    /** AC-C1: the expert I follow is listed; tapping the row opens his page. */
    @Test
    public void follows() throws Exception {
        signIn(server, launcher, 1);
        Activity follows = Robolectric.buildActivity(AccountFollowActivity.class).setup().get();
        // Clicking child 0 is only valid once the list has answered and bound, which is what
        // seeing user 2's nickname proves.
        await(() -> shows(follows, "李教授"));
        RecyclerView list = follows.findViewById(R.id.recyclerView);
        // Row 0 is the only follow; Robolectric records the started Intent instead of launching
        // it, so the target class is read from the shadow.
        list.getChildAt(0).performClick();
        Intent page = shadowOf(follows).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), page.getComponent().getClassName());
    }

    /** AC-C1: a region filter keeps the people who live there (李教授 in 山东省济南市) and drops the others. */
    @Test
    @SuppressWarnings("unchecked")
    public void regionFilterKeepsWhoLivesThere() throws Exception {
        signIn(server, launcher, 1);
        Activity follows = Robolectric.buildActivity(AccountFollowActivity.class).setup().get();
        await(() -> shows(follows, "李教授"));
        StubServerRule.click(follows.findViewById(R.id.ll_common_filter_region));
        // The activity itself is the item listener, so the test feeds selections straight into it
        // with a bare view given the done button's id, skipping the region picker's UI.
        OnRecycleItemListener<Object> filter = (OnRecycleItemListener<Object>) follows;
        View done = new View(follows);
        done.setId(R.id.btn_region_selection_done);
        // regions builds the selection from code and name pairs; a Beijing-only selection must
        // drop user 2, whose region differs.
        filter.onRecycleItemClick(done, regions(11, "北京市"));
        await(() -> !shows(follows, "李教授"));
        // Choosing user 2's province and city brings the row back, so the new selection is not
        // combined with the earlier Beijing one.
        filter.onRecycleItemClick(done, regions(37, "山东省", 3701, "济南市"));
        await(() -> shows(follows, "李教授"));
    }

    /** AC-C2: my fan is listed. */
    @Test
    public void fans() throws Exception {
        // Signed in as user 2, whose only fan is user 1 from setUp.
        signIn(server, launcher, 2);
        Activity fans = Robolectric.buildActivity(AccountFansActivity.class).setup().get();
        await(() -> shows(fans, "张农"));
    }

    /** AC-C3: the search screen refuses an empty keyword, lists the follows matching a name; a row opens his page. */
    @Test
    public void searchKeyword() throws Exception {
        signIn(server, launcher, 1);
        // The type extra puts the screen in follow-search mode, so only the signed-in user's
        // follows can match.
        Intent intent = new Intent(launcher, AccountUserSearchActivity.class)
                .putExtra(AccountUserSearchActivity.PARAMS_TYPE_KEY, AccountUserSearchActivity.SEARCH_TYPE_FOLLOW);
        Activity search = Robolectric.buildActivity(AccountUserSearchActivity.class, intent).setup().get();
        EditText input = search.findViewById(R.id.et_search_keyword_input);
        // With the field empty, the refusal toast is already there when the next line runs, so it
        // is asserted without await.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(search.getString(R.string.search_not_input_keyword), lastToast());
        // A part of user 2's nickname, so the match must be on a substring, not the whole name.
        input.setText("教授");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> shows(search, "李教授"));
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals(ExpertDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** AC-C4: a saved article is listed among my favourites. */
    @Test
    public void favourites() throws Exception {
        // A type 1 favourite pointing at knowhow 1; the expected title is then read from the
        // seeded store rather than written out here.
        JsonObject favorite = new JsonObject();
        favorite.addProperty("userId", 1);
        favorite.addProperty("resourceId", 1);
        favorite.addProperty("type", 1);
        server.store().insert("favorites", favorite);
        signIn(server, launcher, 1);
        Activity favorites = Robolectric.buildActivity(AccountFavoriteActivity.class).setup().get();
        String title = server.store().find("knowhows", 1).get("title").getAsString();
        await(() -> shows(favorites, title));
    }

    /** AC-C4: a next page that failed while the server was down comes on the next load-more. */
    @Test
    public void favouritesNextPageAfterFailure() throws Exception {
        // Stores PAGE_SIZE + 1 favourites because i runs from 0 up to PAGE_SIZE inclusive, each
        // pointing at its own copy of knowhow 1; with a page size of 10, titles 收藏0 to 收藏10 are
        // made and only 收藏10 needs a second page.
        for (int i = 0; i <= Constant.PAGE_SIZE; i++) {
            JsonObject knowhow = server.store().find("knowhows", 1).deepCopy();
            // Dropping the copied id lets insert assign a new one, which the next lines read back
            // as the resourceId.
            knowhow.remove("id");
            knowhow.addProperty("title", "收藏" + i);
            JsonObject favorite = new JsonObject();
            favorite.addProperty("userId", 1);
            favorite.addProperty("resourceId", server.store().insert("knowhows", knowhow).get("id").getAsLong());
            favorite.addProperty("type", 1);
            server.store().insert("favorites", favorite);
        }
        signIn(server, launcher, 1);
        AccountFavoriteActivity favorites = Robolectric.buildActivity(AccountFavoriteActivity.class).setup().get();
        AccountFavoriteKnowhowFragment fragment = (AccountFavoriteKnowhowFragment) favorites
                .getSupportFragmentManager().findFragmentByTag("AccountFavoriteKnowhow");
        await(() -> shows(favorites, "收藏0"));
        // Lets the first page's answers land before the server goes down, so only the load-more
        // below meets the outage.
        StubServerRule.settle();

        // Stopping the server and dropping open connections makes the next request fail rather
        // than reach a live connection.
        StubServer.stop();
        StubServerRule.dropConnections();
        fragment.onLoadMore(null);
        // The failed load-more's outcome is delivered before the restart, so it cannot arrive
        // after the server is back.
        StubServerRule.settle();
        StubServer.start();
        // Passes only if this retry asks for the page that failed: the row at adapter position
        // PAGE_SIZE must read 收藏 followed by PAGE_SIZE.
        fragment.onLoadMore(null);
        RecyclerView list = favorites.findViewById(R.id.recyclerView);
        await(() -> {
            // rowAt scrolls first because a row past the first page can be off screen with no view
            // holder; it yields null until that row is loaded.
            View row = rowAt(list, Constant.PAGE_SIZE);
            return row != null && shows(row, "收藏" + Constant.PAGE_SIZE);
        });
    }
}
