/*
 * Tests the filter bars of the home question feed and the expert list. They skip the pop-up
 * windows and call onRecycleItemClick directly. Each call passes a bare View carrying the id of a
 * window's done or clear button, plus a model built by the helpers below. After each answer the
 * test waits for the list to reload from StubServerRule and then checks the filter label. When no
 * reload is expected, the main looper is idled instead, and the test checks that the count did not
 * change.
 */
package cn.evsafen.app.home;

import static cn.evsafen.app.home.HomeTestSupport.host;
import static cn.evsafen.app.home.HomeTestSupport.items;
import static cn.evsafen.app.home.HomeTestSupport.question;
import static cn.evsafen.app.home.HomeTestSupport.row;
import static cn.evsafen.app.home.HomeTestSupport.click;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.Expert;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonSelectAble;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.home.component.activity.ExpertListActivity;
import cn.evsafen.app.home.component.fragment.HomeMainFragment;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/**
 * The filter rules of HM2 (home questions) and HM6 (experts): what each window's answer does to
 * the label and to the list the server sends back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class HomeFilterRulesTest {

    /**
     * JUnit builds a new test object per method, so each test gets its own rule instance.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The handlers under test choose their branch by the view's id, so a detached View with only
     * an id is enough.
     */
    private static View button(Activity activity, int id) {
        View view = new View(activity);
        view.setId(id);
        return view;
    }

    /** A region picker's answer: ids and names in pairs, top level first (the account filters use it too). */
    public static CommonSelectAbleWrapper regions(Object... idsAndNames) {
        List<CommonSelectAble> data = new ArrayList<>();
        for (int i = 0; i < idsAndNames.length; i += 2) {
            CommonSelectAble item = new CommonSelectAble();
            item.setId((Integer) idsAndNames[i]);
            item.setName((String) idsAndNames[i + 1]);
            data.add(item);
        }
        CommonSelectAbleWrapper wrapper = new CommonSelectAbleWrapper();
        wrapper.setData(data);
        return wrapper;
    }

    private static CommonSelection selection(int id, String name) {
        CommonSelection selection = new CommonSelection();
        selection.setId(id);
        selection.setName(name);
        return selection;
    }

    /**
     * Either side may be null; the tests use a null right, and both sides null, as inputs of their
     * own.
     */
    private static CommonSelectionWrapper classify(CommonSelection top, CommonSelection right) {
        CommonSelectionWrapper wrapper = new CommonSelectionWrapper();
        wrapper.setTop(top);
        wrapper.setRight(right);
        return wrapper;
    }

    /**
     * Used where no reload should happen, so there is nothing for waitFor to poll. It runs pending
     * main-thread work before the count is checked.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeQuestionFilters() {
        server.store().table("questions").clear(); // the counts below are of these questions alone
        question(server, "A", "37,3701,370112,", 111, 1, "2024-05-01 08:00:00");
        question(server, "B", "41,4101,410105,", 211, 5, "2024-05-02 08:00:00");
        question(server, "C", "37,3701,370102,", 112, 2, "2024-05-03 08:00:00");
        HomeTestSupport.HostActivity activity = host(new HomeMainFragment());
        // The hosted fragment is the only one in the manager, and it receives the window answers
        // through this listener.
        OnRecycleItemListener<Object> fragment =
                (OnRecycleItemListener<Object>) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Nine means six header rows (banner, four tiles and the filter bar) plus the three
        // questions added here.
        waitFor(() -> items(list).size() == 9);
        // Row 5 is the filter bar, which holds the labels these steps check.
        View bar = row(list, 5);
        // Each filter header is clicked once before any answer is delivered to it.
        click(bar.findViewById(R.id.ll_common_filter_region));
        click(bar.findViewById(R.id.ll_common_filter_industry_type));
        click(bar.findViewById(R.id.ll_common_filter_question_type));
        TextView region = bar.findViewById(R.id.tv_common_filter_region);
        TextView industry = bar.findViewById(R.id.tv_common_filter_industry_type);
        TextView type = bar.findViewById(R.id.tv_common_filter_question_type);

        // region: the last chosen level names it and its ids filter; "全部" or nothing is all regions
        fragment.onRecycleItemClick(button(activity, R.id.btn_region_selection_done), regions(37, "山东省", 3701, "济南市", -1, "全部"));
        // Eight means six header rows plus questions A and C, the two under 3701. The label takes
        // the last real level, and the -1 entry is ignored.
        waitFor(() -> items(list).size() == 8);
        assertEquals("济南市", region.getText().toString());
        // An answer holding only the -1 entry removes the region filter, giving 6 + 3 = 9.
        fragment.onRecycleItemClick(button(activity, R.id.btn_region_selection_done), regions(-1, "全部"));
        waitFor(() -> items(list).size() == 9);
        assertEquals("全部地区", region.getText().toString());
        question(server, "D", "37,3701,370112,", 111, 1, "2024-05-04 08:00:00");
        // An empty answer still reloads, which is why question D, added just before, now shows: 6
        // + 4 = 10.
        fragment.onRecycleItemClick(button(activity, R.id.btn_region_selection_done), regions());
        waitFor(() -> items(list).size() == 10);
        assertEquals("全部地区", region.getText().toString());

        // industry: clearing with none chosen does nothing; a chosen top and right filter by the right
        question(server, "E", "37,3701,370112,", 111, 1, "2024-05-05 08:00:00");
        // Clearing when no industry is chosen does nothing, so question E stays hidden until a
        // later reload.
        fragment.onRecycleItemClick(button(activity, R.id.btn_industry_type_selection_clear), null);
        idle();
        // The count is still 10, which proves that no reload happened; a reload would have
        // included E.
        assertEquals(10, items(list).size());
        fragment.onRecycleItemClick(button(activity, R.id.btn_industry_type_selection_done),
                classify(selection(1, "种植"), selection(111, "小麦")));
        // Industry 111 matches A, D and E, giving 6 + 3 = 9. The label joins the top and right
        // names with a hyphen.
        waitFor(() -> items(list).size() == 9);
        assertEquals("种植-小麦", industry.getText().toString());
        // A top with no right removes the industry filter and resets the label. The reload picks
        // up E: 6 + 5 = 11.
        fragment.onRecycleItemClick(button(activity, R.id.btn_industry_type_selection_done),
                classify(selection(1, "种植"), null));
        waitFor(() -> items(list).size() == 11);
        assertEquals("产业类型", industry.getText().toString());

        // question type: "全部类型" (id 0) with none chosen does not reload; a type filters
        question(server, "F", "41,4101,410105,", 211, 5, "2024-05-06 08:00:00");
        // Choosing id 0 while no type is set does not reload, so question F stays hidden.
        fragment.onRecycleItemClick(button(activity, R.id.btn_question_type_selection_done),
                classify(selection(0, "全部类型"), null));
        idle();
        assertEquals(11, items(list).size());
        fragment.onRecycleItemClick(button(activity, R.id.btn_question_type_selection_done),
                classify(selection(5, "疫病"), null));
        // Type 5 matches B and F, giving 6 + 2 = 8.
        waitFor(() -> items(list).size() == 8);
        assertEquals("疫病", type.getText().toString());
        fragment.onRecycleItemClick(button(activity, R.id.btn_question_type_selection_done),
                classify(selection(0, "全部类型"), null));
        // Id 0 after a type was set reloads all six questions, giving 6 + 6 = 12, and restores the
        // default label.
        waitFor(() -> items(list).size() == 12);
        assertEquals("问题类型", type.getText().toString());
    }

    @Test
    public void expertListFilters() {
        ExpertListActivity activity = HomeTestSupport.launch(ExpertListActivity::startActivity, ExpertListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 2);
        // The expert screen keeps its filter bar in its own rv_common_filter list, separate from
        // the expert list.
        View bar = row(activity.findViewById(R.id.rv_common_filter), 0);
        click(bar.findViewById(R.id.ll_common_filter_region));
        click(bar.findViewById(R.id.ll_common_filter_industry_type));
        click(bar.findViewById(R.id.ll_common_filter_question_type));
        TextView industry = bar.findViewById(R.id.tv_common_filter_industry_type);

        // A province with only the -1 entry after it filters by the province and leaves one
        // expert.
        activity.onRecycleItemClick(button(activity, R.id.btn_region_selection_done), regions(41, "河南省", -1, "全部"));
        waitFor(() -> items(list).size() == 1 && "王芳".equals(((Expert) items(list).get(0)).getRealName()));
        // The clear button receives a null answer and restores both experts.
        activity.onRecycleItemClick(button(activity, R.id.btn_region_selection_clear), null);
        waitFor(() -> items(list).size() == 2);

        activity.onRecycleItemClick(button(activity, R.id.btn_industry_type_selection_done),
                classify(selection(1, "种植"), selection(111, "小麦")));
        // Industry 111 leaves a single expert, and the label again joins the top and right names.
        waitFor(() -> items(list).size() == 1 && "李明".equals(((Expert) items(list).get(0)).getRealName()));
        assertEquals("种植-小麦", industry.getText().toString());
        // Unlike the home feed's clear, this one has a filter to remove, so the list reloads and
        // the label resets.
        activity.onRecycleItemClick(button(activity, R.id.btn_industry_type_selection_clear), null);
        waitFor(() -> items(list).size() == 2);
        assertEquals("产业类型", industry.getText().toString());

        activity.onRecycleItemClick(button(activity, R.id.btn_question_type_selection_done),
                classify(selection(5, "疫病"), null));
        waitFor(() -> items(list).size() == 1 && "王芳".equals(((Expert) items(list).get(0)).getRealName()));
        // A wrapper with neither side set counts as no question type and restores both experts.
        activity.onRecycleItemClick(button(activity, R.id.btn_question_type_selection_done), classify(null, null));
        waitFor(() -> items(list).size() == 2);
    }
}
