/*
 * Tests the home tab fragment inside HomeTestSupport's host activity, against the StubServerRule
 * server. setUp adds seven questions to the five already stored, signs out, and hosts the
 * fragment. It then waits for sixteen items: six header rows (banner, four tiles and the filter
 * bar) plus a first page of ten questions. The tests check the feed's layout, paging and refresh,
 * the targets of the tiles and navigation buttons, the hotline call-back order, and the login gate
 * on messages. tearDown signs out, so no test leaves a signed-in user behind.
 */
package cn.evsafen.app.home;

import static cn.evsafen.app.home.HomeTestSupport.host;
import static cn.evsafen.app.home.HomeTestSupport.items;
import static cn.evsafen.app.home.HomeTestSupport.question;
import static cn.evsafen.app.home.HomeTestSupport.row;
import static cn.evsafen.app.home.HomeTestSupport.click;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.account.component.activity.AccountMessageListActivity;
import cn.evsafen.app.common.model.BannerWrapper;
import cn.evsafen.app.common.model.CommonFilter;
import cn.evsafen.app.home.component.activity.ExpertListActivity;
import cn.evsafen.app.home.component.activity.MapActivity;
import cn.evsafen.app.home.component.dialog.CallHotlineTelDialog;
import cn.evsafen.app.home.component.dialog.CallHotlineTelSuccessDialog;
import cn.evsafen.app.home.component.fragment.HomeMainFragment;
import cn.evsafen.app.home.model.HomeFuncIndicator;
import cn.evsafen.app.question.component.activity.QuestionIndustryTypeSelectionActivity;
import cn.evsafen.app.question.model.Question;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/** HM1, HM3, HM4 and HM5's entry: the home tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class HomeMainFragmentTest {

    /**
     * JUnit builds a new test object per method, so each test gets its own rule instance.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Set in setUp and shared by the test methods.
     */
    private HomeTestSupport.HostActivity host;
    private RecyclerView list;

    @Before
    public void setUp() {
        // with the five seeded questions: twelve
        for (int i = 1; i <= 7; i++) {
            // The day is padded to two digits so every timestamp has the same format and sorts
            // correctly.
            question(server, "问题" + i, "37,3701,370112,", 111, 1, String.format("2024-05-%02d 08:00:00", i));
        }
        // The fragment is hosted signed out; the messages test relies on that for its first click.
        HomeTestSupport.signOut(org.robolectric.RuntimeEnvironment.getApplication());
        host = host(new HomeMainFragment());
        list = host.findViewById(R.id.recyclerView);
        // Sixteen means six header rows plus the first ten of the twelve questions.
        waitFor(() -> items(list).size() == 16);
    }

    @After
    public void tearDown() {
        HomeTestSupport.signOut(host);
    }

    @Test
    public void feedShowsBannersTilesFilterAndPagesOfQuestions() {
        List<Object> items = items(list);
        assertEquals(2, ((BannerWrapper) items.get(0)).getBanner().size());
        // Row 1 is the tile keyed "expert", and row 4 is the one keyed "question".
        assertEquals("expert", ((HomeFuncIndicator) items.get(1)).getKey());
        assertEquals("question", ((HomeFuncIndicator) items.get(4)).getKey());
        assertTrue(items.get(5) instanceof CommonFilter);
        // The first question row is the last one seeded, so the feed lists newest first.
        assertEquals("问题7", ((Question) items.get(6)).getContent());

        // scrolling to the end loads the last two; a pull reloads the first page under new headers
        HomeMainFragment fragment = (HomeMainFragment) host.getSupportFragmentManager().getFragments().get(0);
        // Loading more adds the last two of the twelve questions: 16 + 2 = 18.
        fragment.onLoadMore(list);
        waitFor(() -> items(list).size() == 18);

        // A refresh drops the extra page and rebuilds the header rows, so the banner and the
        // filter bar are back at rows 0 and 5.
        fragment.onRefresh();
        waitFor(() -> items(list).size() == 16);
        assertTrue(items(list).get(0) instanceof BannerWrapper);
        assertTrue(items(list).get(5) instanceof CommonFilter);
    }

    @Test
    public void tilesOpenExpertsVideoAndQuestion() {
        // Each tile is opened through its v_cover_gradient child, which handles the click.
        click(row(list, 1).findViewById(R.id.v_cover_gradient));
        assertEquals(ExpertListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(row(list, 3).findViewById(R.id.v_cover_gradient));
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(QuestionIndustryTypeSelectionActivity.class.getName(), video.getComponent().getClassName());
        // Row 3 opens the type selection in video mode, and row 4 opens it in text mode; both use
        // the same extra key.
        assertEquals(QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_VIDEO,
                video.getStringExtra(QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_KEY));
        click(row(list, 4).findViewById(R.id.v_cover_gradient));
        assertEquals(QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_TEXT, shadowOf(host)
                .getNextStartedActivity().getStringExtra(QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_KEY));
        click(host.findViewById(R.id.tv_nav_map));
        assertEquals(MapActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotlineTileOrdersACallBack() {
        HomeTestSupport.signIn(host, server, 1, "13800000001");
        // Row 2 is the hotline tile. It needs a signed-in user, because the confirm dialog shows
        // that user's number.
        click(row(list, 2).findViewById(R.id.v_cover_gradient));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CallHotlineTelDialog);
        assertEquals("13800000001", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());

        click(confirm.findViewById(R.id.rl_confirm));
        // The test waits until the success dialog is both the latest dialog and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CallHotlineTelSuccessDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Exactly one hotlineCalls row exists for user 1 after the confirmation.
        assertEquals(1, server.store().where("hotlineCalls", c -> c.get("userId").getAsLong() == 1).size());
    }

    @Test
    public void messagesAskForLoginFirst() {
        // Signed out, the message button opens the login screen instead of the list.
        click(host.findViewById(R.id.tv_nav_message));
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        HomeTestSupport.signIn(host, server, 1, "13800000001");
        // After sign-in, the same button opens the message list.
        click(host.findViewById(R.id.tv_nav_message));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AccountMessageListActivity.class.getName(), next.getComponent().getClassName());
    }
}
