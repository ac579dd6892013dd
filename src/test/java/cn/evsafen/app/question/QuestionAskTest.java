/*
 * Walks the question-asking flows from the industry picker: a text question with its industry,
 * category and content, and a video consultation that is allowed only inside work hours held as a
 * config entry in the server store. setUp signs in user 1; picker opens the picker for a question
 * type and waits for its crop list, pickWheat selects the first crop and confirms, and the next
 * screen is built from the intent the picker started. Results are read from the store's questions
 * table, from toasts and from the intents each screen starts.
 */
package cn.evsafen.app.question;

import static cn.evsafen.app.question.QuestionTestSupport.click;
import static cn.evsafen.app.question.QuestionTestSupport.items;
import static cn.evsafen.app.question.QuestionTestSupport.launch;
import static cn.evsafen.app.question.QuestionTestSupport.next;
import static cn.evsafen.app.question.QuestionTestSupport.row;
import static cn.evsafen.app.question.QuestionTestSupport.signIn;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.Calendar;
import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.component.activity.QuestionIndustryTypeSelectionActivity;
import cn.evsafen.app.question.component.activity.QuestionPublishActivity;
import cn.evsafen.app.question.component.activity.QuestionVideoPublishActivity;
import cn.evsafen.stubserver.StubServer;
import cn.evsafen.stubserver.StubServerRule;

import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;

/**
 * QU1 ask a question and QU2 video consultation, from the industry picker the home tiles open,
 * and the checks they rest on: an industry, a category and content, and the work hours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class QuestionAskTest {

    /**
     * Gives each test the server whose store holds questions and the work-hours config.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every flow here needs a signed-in user, so user 1 is signed in before each test.
        signIn(app, server, 1);
    }

    private QuestionIndustryTypeSelectionActivity picker(String type) {
        // The type passed in decides whether confirming the pick leads to the text or the video
        // publish screen.
        QuestionIndustryTypeSelectionActivity picker = launch(
                c -> QuestionIndustryTypeSelectionActivity.startActivity(c, type), QuestionIndustryTypeSelectionActivity.class);
        RecyclerView right = picker.findViewById(R.id.rv_rightList);
        // The right list fills from the server; three crops are expected before rows can be
        // tapped.
        waitFor(() -> items(right).size() == 3);
        return picker;
    }

    /** Picks wheat (the first crop of 粮食作物) and goes on. */
    private void pickWheat(QuestionIndustryTypeSelectionActivity picker) {
        // row lays the list out so the first row's view exists before it is tapped.
        click(row(picker.findViewById(R.id.rv_rightList), 0));
        click(picker.findViewById(R.id.btn_industry_type_selection_done));
    }

    private List<JsonObject> questions() {
        return server.store().table("questions");
    }

    @Test
    public void askAQuestion() {
        QuestionIndustryTypeSelectionActivity picker = picker(QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_TEXT);
        pickWheat(picker);
        // next fails unless the picker started QuestionPublishActivity, then builds that screen
        // from its intent.
        QuestionPublishActivity publish = next(picker, QuestionPublishActivity.class);
        ViewGroup cats = publish.findViewById(R.id.flow_layout_search);
        // The category chips load from the server; four are expected.
        waitFor(() -> cats.getChildCount() == 4);
        assertEquals("提问：小麦", ((TextView) publish.findViewById(R.id.tv_question_publish_title)).getText().toString());

        // Taps the second chip; the created question is then expected with catId 2.
        click(cats.getChildAt(1));
        ((TextView) publish.findViewById(R.id.et_question_content)).setText("麦蚜虫越来越多怎么办？");
        click(publish.findViewById(R.id.btn_done));
        waitFor(() -> "问题发布成功!".equals(ShadowToast.getTextOfLatestToast()));

        // New questions are appended, so the last row of the table is the one just published.
        JsonObject created = questions().get(questions().size() - 1);
        assertEquals("麦蚜虫越来越多怎么办？", created.get("content").getAsString());
        // The industry id the store expects for the first crop.
        assertEquals(111, created.get("industryTypeId").getAsInt());
        assertEquals(2, created.get("catId").getAsInt());
        assertEquals(1, created.get("userId").getAsInt());
        // After a successful publish the screen returns to HomeActivity.
        Intent home = shadowOf(publish).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void askingNeedsAnIndustryACategoryAndContent() {
        QuestionIndustryTypeSelectionActivity picker = picker(QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_TEXT);
        // Confirming with no crop selected only shows the warning toast and starts nothing.
        click(picker.findViewById(R.id.btn_industry_type_selection_done));
        assertEquals("请选择产业类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        pickWheat(picker);
        QuestionPublishActivity publish = next(picker, QuestionPublishActivity.class);
        ViewGroup cats = publish.findViewById(R.id.flow_layout_search);
        waitFor(() -> cats.getChildCount() == 4);
        // Taken before any submit so the last assertion can show that neither rejected attempt
        // added a question.
        int before = questions().size();
        ((TextView) publish.findViewById(R.id.et_question_content)).setText("麦蚜虫越来越多怎么办？");
        // Content but no category is refused first.
        click(publish.findViewById(R.id.btn_done));
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

        click(cats.getChildAt(0));
        ((TextView) publish.findViewById(R.id.et_question_content)).setText("");
        click(publish.findViewById(R.id.btn_done));
        assertEquals("请输入您的问题内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, questions().size());
    }

    /** Sets the consultation hours: days from…to (0 Sunday) and hours. */
    private void workTime(int weekStart, int weekEnd, String hourStart, String hourEnd) {
        // Writes the JSON the video screen reads; its tips text is what videoScreen waits for,
        // which proves the config has loaded.
        server.store().setConfig("question_video_worktime_config", "{\"weekStart\":" + weekStart + ",\"weekEnd\":"
                + weekEnd + ",\"hourStart\":\"" + hourStart + "\",\"hourEnd\":\"" + hourEnd + "\",\"tips\":\"专家视频时间\"}");
    }

    private QuestionVideoPublishActivity videoScreen() {
        QuestionIndustryTypeSelectionActivity picker = picker(QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_VIDEO);
        pickWheat(picker);
        // next fails unless the picker started the video screen.
        QuestionVideoPublishActivity video = next(picker, QuestionVideoPublishActivity.class);
        TextView tips = video.findViewById(R.id.tv_question_video_worktime);
        waitFor(() -> "专家视频时间".equals(tips.getText().toString()));
        return video;
    }

    @Test
    public void videoConsultationInsideTheWorkHoursStartsTheMeeting() {
        // Days 0 to 6 and hours 00:00 to 24:00 open every hour of the week.
        workTime(0, 6, "00:00", "24:00");
        QuestionVideoPublishActivity video = videoScreen();
        click(video.findViewById(R.id.btn_done));
        // Inside the hours the button starts the meeting activity with the room action and, as
        // extras, the nickname and room id expected for user 1.
        Intent meeting = shadowOf(video).getNextStartedActivity();
        assertEquals(StartTheMiddleTierActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("intent_nick_roomid", meeting.getAction());
        assertEquals("张农", meeting.getStringExtra("nickname"));
        assertEquals("247353", meeting.getStringExtra("roomId"));
    }

    @Test
    public void videoConsultationOutsideTheWorkHoursIsRefused() {
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), and mod 7 gives tomorrow in the config's
        // 0-is-Sunday numbering: on Tuesday (3) it yields 3, Wednesday; on Saturday (7) it yields
        // 0, Sunday.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        // Only tomorrow is open, so the present moment falls outside the hours.
        workTime(tomorrow, tomorrow, "00:00", "24:00");
        QuestionVideoPublishActivity video = videoScreen();
        click(video.findViewById(R.id.btn_done));
        assertEquals("请在工作时间进行视频通话！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(video).getNextStartedActivity());

        // Every day is allowed but 00:00 to 00:00 leaves no time open.
        workTime(0, 6, "00:00", "00:00");
        // A new screen is opened so the changed config is loaded afresh.
        video = videoScreen();
        click(video.findViewById(R.id.btn_done));
        assertEquals("请在工作时间进行视频通话！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(video).getNextStartedActivity());
    }

    @Test
    public void videoConsultationIsRefusedWhileTheWorkHoursHaveNotLoaded() {
        QuestionIndustryTypeSelectionActivity picker = picker(QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_VIDEO);
        pickWheat(picker);
        // The picker's own requests finish before the server goes away.
        StubServerRule.settle();
        StubServer.stop();
        // The server is stopped and open connections dropped, so the new screen's request for the
        // work hours fails.
        StubServerRule.dropConnections();
        QuestionVideoPublishActivity video = next(picker, QuestionVideoPublishActivity.class);
        // Lets that failed request end before tapping, so the screen is checked in its state
        // without hours.
        StubServerRule.settle();
        click(video.findViewById(R.id.btn_done));
        assertEquals("请在工作时间进行视频通话！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(video).getNextStartedActivity());
    }
}
