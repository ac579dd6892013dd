/*
 * Robolectric tests for the expert list, either all experts or one station's, and for the expert
 * search screen. Each test launches its screen through a startActivity helper and waits for the
 * list to fill from the StubServerRule server. The tests check the intents the screens start, the
 * title and the search results. Search words are saved with LocalDataHelper under
 * "params:expertSearchHistoryWord". There is no setUp or tearDown, so within a test the saved
 * history carries from one launch of the search screen to the next.
 */
package cn.evsafen.app.home;

import static cn.evsafen.app.home.HomeTestSupport.items;
import static cn.evsafen.app.home.HomeTestSupport.launch;
import static cn.evsafen.app.home.HomeTestSupport.row;
import static cn.evsafen.app.home.HomeTestSupport.click;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.Expert;
import cn.evsafen.app.common.model.SearchWordWrapper;
import cn.evsafen.app.common.util.LocalDataHelper;
import cn.evsafen.app.common.widget.ClearEditText;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;
import cn.evsafen.app.home.component.activity.ExpertListActivity;
import cn.evsafen.app.home.component.activity.ExpertSearchActivity;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/** HM6 and HM7: the expert list (all, or a station's) and the expert search with its history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class ExpertListActivityTest {

    /**
     * JUnit builds a new test object per method, so each test gets its own rule instance.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Used to read the saved search history through LocalDataHelper.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listShowsExpertsAndOpensAProfile() {
        // The no-argument startActivity lists all experts, and the data holds two.
        ExpertListActivity activity = launch(c -> ExpertListActivity.startActivity(c), ExpertListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 2);

        // Row 1 is clicked so the test can compare that row's expert with the id passed to the
        // detail screen.
        click(row(list, 1));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id is read with a default of 0, so a missing "params:expertId" extra fails this
        // assertion.
        assertEquals(((Expert) items(list).get(1)).getUserId().intValue(), detail.getIntExtra("params:expertId", 0));
    }

    @Test
    public void aStationListsItsExpertsAndSearchesAmongThem() {
        // The station code scopes the list, and the station name becomes the screen title.
        ExpertListActivity activity = launch(c -> ExpertListActivity.startActivity(c, "YNS410105", "金水区益农服务站"), ExpertListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 1);
        assertEquals("王芳", ((Expert) items(list).get(0)).getRealName());
        assertEquals("金水区益农服务站", ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString());

        click(activity.findViewById(R.id.tv_nav_search));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertSearchActivity.class.getName(), search.getComponent().getClassName());
        // The station code is passed on as "params:ynsId", so a search started here stays limited
        // to this station's experts.
        assertEquals("YNS410105", search.getStringExtra("params:ynsId"));
    }

    @Test
    public void searchFindsExpertsAndKeepsTheWordsSearched() {
        // Every search test here passes empty strings for both station arguments.
        ExpertSearchActivity activity = launch(c -> ExpertSearchActivity.startActivity(c, "", ""), ExpertSearchActivity.class);
        ((ClearEditText) activity.findViewById(R.id.et_search_keyword_input)).setText("研究员");
        click(activity.findViewById(R.id.tv_search_submit));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 1);
        // The result panel becomes visible once a search returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_result).getVisibility());
        assertEquals("王芳", ((Expert) items(list).get(0)).getRealName());
        // The history is checked after leaving the screen, which is when the saved word is
        // expected to be stored.
        click(activity.findViewById(R.id.tv_nav_back));

        SearchWordWrapper saved = LocalDataHelper.getSearchHistoryWord(app, "params:expertSearchHistoryWord");
        // The newest word is at index 0; at this point it is the only one.
        assertEquals("研究员", saved.getData().get(0).getWord());
        ExpertSearchActivity second = launch(c -> ExpertSearchActivity.startActivity(c, "", ""), ExpertSearchActivity.class);
        ((ClearEditText) second.findViewById(R.id.et_search_keyword_input)).setText("小麦");
        click(second.findViewById(R.id.tv_search_submit));
        // The test leaves without waiting for results, yet the word is still saved, as the later
        // chip order shows.
        click(second.findViewById(R.id.tv_nav_back));

        ExpertSearchActivity again = launch(c -> ExpertSearchActivity.startActivity(c, "", ""), ExpertSearchActivity.class);
        // A new launch builds its chips from the saved history, newest first, so the later word
        // comes before the earlier one.
        FlowLayout chips = again.findViewById(R.id.flow_layout_search);
        assertEquals("小麦", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("研究员", ((TextView) chips.getChildAt(1)).getText().toString());
        // Clearing removes both the chips on screen and the saved list.
        click(again.findViewById(R.id.iv_search_history_clear));
        assertEquals(0, chips.getChildCount());
        assertEquals(0, LocalDataHelper.getSearchHistoryWord(app, "params:expertSearchHistoryWord").getData().size());
    }

    @Test
    public void theKeyboardsSendKeySearchesToo() {
        ExpertSearchActivity activity = launch(c -> ExpertSearchActivity.startActivity(c, "", ""), ExpertSearchActivity.class);
        ClearEditText input = activity.findViewById(R.id.et_search_keyword_input);
        input.setText("研究员");
        // The keyboard's send action starts the same search as the submit button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 1);
        assertEquals("王芳", ((Expert) items(list).get(0)).getRealName());
    }

    @Test
    public void searchWithoutAKeywordOnlyAsksForOne() {
        ExpertSearchActivity activity = launch(c -> ExpertSearchActivity.startActivity(c, "", ""), ExpertSearchActivity.class);
        ((ClearEditText) activity.findViewById(R.id.et_search_keyword_input)).setText("  ");
        click(activity.findViewById(R.id.tv_search_submit));
        // An empty keyword shows a toast and no request is made.
        assertEquals(app.getString(R.string.search_not_input_keyword), ShadowToast.getTextOfLatestToast());
        // The result panel stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_result).getVisibility());
        // The keyword and history panel stays visible.
        assertEquals(View.VISIBLE, ((LinearLayout) activity.findViewById(R.id.ll_search_keyword)).getVisibility());
    }
}
