/*
 * Exercises the knowhow tab hosted in the home screen. The tests cover browsing articles by
 * category and opening one, and opening an expert from an article's source line. They also cover
 * searching with a remembered history and with the keyboard's send key, and editing subscriptions
 * that then reshape the tab's category chips. setUp signs out so every test starts anonymous,
 * openTab builds the home screen and captures the article and category lists, and tearDown closes
 * the controller. Every tap is preceded by a wait for the server-backed list it acts on.
 */
package cn.evsafen.app.knowhow;

import static cn.evsafen.app.knowhow.KnowhowTestSupport.click;
import static cn.evsafen.app.knowhow.KnowhowTestSupport.home;
import static cn.evsafen.app.knowhow.KnowhowTestSupport.items;
import static cn.evsafen.app.knowhow.KnowhowTestSupport.row;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowSearchActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowSubscibeActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowDetailActivity;
import cn.evsafen.app.knowhow.component.fragment.KnowhowMainFragment;
import cn.evsafen.app.knowhow.model.Classify;
import cn.evsafen.app.knowhow.model.Knowhow;
import cn.evsafen.stubserver.StubServerRule;

/** KH1, KH2, KH3 and KH9: the knowhow tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KnowhowMainFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<HomeActivity> controller;
    private HomeActivity host;
    private View tab;
    private RecyclerView list;
    private RecyclerView classify;

    @Before
    public void setUp() {
        // Login state persists between tests in the same process, so it is cleared before each
        // one.
        KnowhowTestSupport.signOut(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        KnowhowTestSupport.close(controller);
    }

    /**
     * Every test calls this first; the fields below stay unset until it runs.
     */
    private void openTab() {
        controller = home();
        host = controller.get();
        tab = KnowhowTestSupport.tab(host);
        list = tab.findViewById(R.id.recyclerView);
        classify = tab.findViewById(R.id.rv_classify);
    }

    @Test
    public void browseArticlesByCategory() {
        openTab();
        // Seven articles and six chips: the all chip at row 0 plus five categories.
        waitFor(() -> items(list).size() == 7 && items(classify).size() == 6);
        assertEquals("全部", ((Classify) items(classify).get(0)).getName());
        assertEquals("小麦条锈病的识别与防治", ((Knowhow) items(list).get(0)).getTitle());

        // 畜牧 (id 2) holds two articles
        click(row(classify, 2));
        // Row 2 of the chips is the category with id 2, since the all chip occupies row 0. The
        // list is filtered down to that category's two articles.
        waitFor(() -> items(list).size() == 2);
        assertEquals("畜牧", ((Knowhow) items(list).get(0)).getCatName());

        click(row(list, 0));
        KnowhowDetailActivity detail = KnowhowTestSupport.next(host, KnowhowDetailActivity.class);
        // The first article of that category has id 3, passed on as the knowhowId extra.
        assertEquals(3, detail.getIntent().getIntExtra("params:knowhowId", 0));
    }

    @Test
    public void anExpertsArticleOpensTheExpert() {
        openTab();
        waitFor(() -> items(list).size() == 7);
        // Article 0's source line names an expert; tapping it opens that expert's detail with id
        // 2.
        View from = row(list, 0).findViewById(R.id.tv_from);
        assertEquals("李明", ((TextView) from).getText().toString());
        click(from);
        ExpertDetailActivity expert = KnowhowTestSupport.next(host, ExpertDetailActivity.class);
        assertEquals(2, expert.getIntent().getIntExtra("params:expertId", 0));

        // an article from elsewhere (row 3: 畜牧站) names no expert to open
        click(row(list, 3).findViewById(R.id.tv_from));
        // The source of row 3 is not an expert, so the tap starts nothing and no next activity is
        // recorded.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void searchArticlesWithHistory() {
        openTab();
        click(tab.findViewById(R.id.tv_nav_search));
        KnowhowSearchActivity search = KnowhowTestSupport.next(host, KnowhowSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_keyword_input)).setText("防治");
        click(search.findViewById(R.id.tv_search_submit));
        RecyclerView results = search.findViewById(R.id.recyclerView);
        waitFor(() -> items(results).size() == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_result).getVisibility());
        // Going back finishes the search screen; the searched word is kept and read again when the
        // screen reopens.
        click(search.findViewById(R.id.tv_nav_back));

        // the word is kept: opened again, the screen offers it and a tap searches it
        click(tab.findViewById(R.id.tv_nav_search));
        KnowhowSearchActivity again = KnowhowTestSupport.next(host, KnowhowSearchActivity.class);
        FlowLayout history = again.findViewById(R.id.flow_layout_search);
        // One chip for the one word searched so far.
        assertEquals(1, history.getChildCount());
        assertEquals("防治", ((TextView) history.getChildAt(0)).getText().toString());
        // Tapping a history chip runs the search directly, with no submit tap.
        click(history.getChildAt(0));
        RecyclerView found = again.findViewById(R.id.recyclerView);
        waitFor(() -> items(found).size() == 2);
        assertEquals("玉米螟的综合防治", ((Knowhow) items(found).get(1)).getTitle());
    }

    @Test
    public void theKeyboardsSendKeySearchesArticles() {
        openTab();
        click(tab.findViewById(R.id.tv_nav_search));
        KnowhowSearchActivity search = KnowhowTestSupport.next(host, KnowhowSearchActivity.class);
        EditText input = search.findViewById(R.id.et_search_keyword_input);
        input.setText("防治");
        // The keyboard's send action triggers the same search as the submit button and returns the
        // same two results.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        waitFor(() -> items(results).size() == 2);
        assertEquals("玉米螟的综合防治", ((Knowhow) items(results).get(1)).getTitle());
    }

    @Test
    public void manageSubscriptions() {
        openTab();
        // Subscriptions need a signed-in user; sign-in happens after the tab is open.
        server.signIn(1);
        click(tab.findViewById(R.id.tv_nav_subscibe));
        KnowhowSubscibeActivity subscibe = KnowhowTestSupport.next(host, KnowhowSubscibeActivity.class);
        FlowLayout set = subscibe.findViewById(R.id.flow_layout_subscibe_set);
        FlowLayout unset = subscibe.findViewById(R.id.flow_layout_subscibe_unset);
        // never saved: subscribed to all five; the taps wait for the list of all (asked for next)
        waitFor(() -> set.getChildCount() == 5);
        StubServerRule.settle();
        // drop 农机 and 市场, take 市场 back, drop 土肥
        click(set.getChildAt(2));
        // Each tap moves a chip between the two layouts at once, so every index refers to the
        // layouts as they stand after the previous tap. Five chips, less three drops, plus one
        // returned, leaves three.
        click(set.getChildAt(3));
        click(unset.getChildAt(1));
        click(set.getChildAt(2));
        assertEquals(3, set.getChildCount());
        // Saving finishes the screen with RESULT_OK once the server accepts the new set.
        click(subscibe.findViewById(R.id.tv_nav_subscibe));
        waitFor(() -> subscibe.isFinishing());
        assertEquals("保存订阅成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(subscibe).getResultCode());

        // the tab's chips follow once it is back in front
        controller.pause().resume();
        // Advancing 300 ms of main-looper time lets delayed work posted on resume run before the
        // chips are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Four chips: the all chip plus the three remaining subscriptions, in the order checked
        // below.
        waitFor(() -> items(classify).size() == 4);
        assertEquals(Arrays.asList("全部", "植保", "畜牧", "市场"), names(items(classify)));
    }

    /**
     * Maps category items to their names so the comparison with the expected list checks order as
     * well as content.
     */
    private static List<String> names(List<Object> classifies) {
        List<String> names = new ArrayList<>();
        for (Object classify : classifies) {
            names.add(((Classify) classify).getName());
        }
        return names;
    }
}
