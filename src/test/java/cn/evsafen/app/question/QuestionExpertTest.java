/*
 * Drives the question screens under Robolectric against a server rule whose store each test seeds
 * and then inspects. Each test starts from the state setUp builds: one question already answered
 * by user 2, one newer question with no answer yet, and user 2 signed in. A test then walks the
 * inbox, answer and detail screens by taps, or checks the rows those screens wrote back to the
 * store. Lists and toasts are checked through waitFor conditions rather than read once, so each
 * check holds only after the screen's loads have finished.
 */
package cn.evsafen.app.question;

import static cn.evsafen.app.question.QuestionTestSupport.answer;
import static cn.evsafen.app.question.QuestionTestSupport.click;
import static cn.evsafen.app.question.QuestionTestSupport.items;
import static cn.evsafen.app.question.QuestionTestSupport.launch;
import static cn.evsafen.app.question.QuestionTestSupport.next;
import static cn.evsafen.app.question.QuestionTestSupport.question;
import static cn.evsafen.app.question.QuestionTestSupport.row;
import static cn.evsafen.app.question.QuestionTestSupport.signIn;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.component.activity.QuestionAnswerActivity;
import cn.evsafen.app.question.component.activity.QuestionDetailActivity;
import cn.evsafen.app.question.component.activity.UserAnswerActivity;
import cn.evsafen.app.question.model.Question;
import cn.evsafen.app.ytx.common.dialog.ECListDialog;
import cn.evsafen.stubserver.StubServerRule;

/**
 * QU12 the expert's inbox and QU10 answering from it (expert 2, whose fields are wheat and maize),
 * and the checks of answers and replies: content is needed, only one's own answer can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class QuestionExpertTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule
     * object.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp and read by the tests for their ids; answer() also raises the answers count on
     * the answered object.
     */
    private JsonObject answered;
    private JsonObject waiting;

    @Before
    public void setUp() {
        // The order matters: answered gets the earlier createTime and user 2's answer before
        // waiting is inserted. Signing in comes last, after every row the first screen will load
        // already exists.
        answered = question(server, "小麦锈病怎么办？", "2024-05-01 08:00:00");
        answer(server, answered, 2, "喷施三唑酮。");
        waiting = question(server, "小麦倒伏怎么办？", "2024-05-02 08:00:00");
        signIn(app, server, 2);
    }

    /**
     * Opens the inbox through its own start method and returns only once the list shows three rows
     * and the badge shows 2, so each caller begins from a loaded list.
     */
    private UserAnswerActivity inbox() {
        UserAnswerActivity inbox = launch(UserAnswerActivity::startActivity, UserAnswerActivity.class);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        // with the seeded ones: he answered questions 1 and 5, question 3 (maize) waits for him
        waitFor(() -> items(list).size() == 3
                && "2".equals(((TextView) inbox.findViewById(R.id.tv_not_reply_badge)).getText().toString()));
        return inbox;
    }

    @Test
    public void inboxShowsRepliedAndUnrepliedQuestions() {
        UserAnswerActivity inbox = inbox();
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        // The question user 2 answered in setUp is the first row of the default list.
        assertEquals(answered.get("id").getAsInt(), ((Question) items(list).get(0)).getId().intValue());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.rl_not_reply_count).getVisibility());

        // after each switch the badge counts the unreplied rows, questions asked meanwhile too
        // (the count is asked after the switch cancels the old requests, or it may be cancelled)
        for (int asked = 3; asked <= 5; asked++) {
            // Switching to the replied tab first resets the list to its three answered rows, so
            // the next switch to the unreplied tab has a visible change to wait for.
            click(inbox.findViewById(R.id.ll_data_type_reply));
            waitFor(() -> items(list).size() == 3
                    && answered.get("id").getAsInt() == ((Question) items(list).get(0)).getId());
            // The question is added while the replied tab shows, so only the following switch can
            // load it. The unreplied count goes from 2 to 3, 4 and 5 as asked runs from 3 to 5,
            // which is why rows equals asked: at asked = 3, waiting and question 3 plus this new
            // one make 3.
            question(server, "小麦黄叶" + asked + "怎么办？", "2024-05-03 08:00:00");
            final int rows = asked;
            click(inbox.findViewById(R.id.ll_data_type_not_reply));
            // the unreplied list, not the replied one of the same size, which holds no waiting question
            waitFor(() -> items(list).size() == rows && items(list).stream().anyMatch(q -> ((Question) q).getId()
                    == waiting.get("id").getAsInt())
                    && String.valueOf(rows).equals(((TextView) inbox.findViewById(R.id.tv_not_reply_badge)).getText().toString()));
        }
    }

    @Test
    public void answerAQuestionFromTheInbox() {
        server.store().setConfig("answer_create_credit", "0");
        UserAnswerActivity inbox = inbox();
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        click(inbox.findViewById(R.id.ll_data_type_not_reply));
        // Waits for the two unreplied rows with waiting at position 0, so the tap below opens that
        // question.
        waitFor(() -> items(list).size() == 2 && waiting.get("id").getAsInt() == ((Question) items(list).get(0)).getId());

        click(row(list, 0));
        // next() checks that the inbox started the answer screen, then builds that screen from the
        // same intent.
        QuestionAnswerActivity answer = next(inbox, QuestionAnswerActivity.class);
        waitFor(() -> items((RecyclerView) answer.findViewById(R.id.recyclerView)).size() == 2);
        ((TextView) answer.findViewById(R.id.et_question_content)).setText("及时扶正，追施钾肥。");
        click(answer.findViewById(R.id.btn_done));
        waitFor(() -> "回答发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the screen must set RESULT_OK and finish, and the store must hold
        // exactly one answer for waiting, with the typed text.
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
        assertTrue(answer.isFinishing());
        List<JsonObject> answers = server.store().where("answers", a -> a.get("questionId").getAsLong()
                == waiting.get("id").getAsLong());
        assertEquals(1, answers.size());
        assertEquals("及时扶正，追施钾肥。", answers.get(0).get("content").getAsString());
    }

    @Test
    public void answersAndRepliesNeedContent() {
        // Still signed in as user 2 from setUp; done is tapped with the content field left empty.
        QuestionAnswerActivity answer = launch(c -> QuestionAnswerActivity.startActivity(c, waiting.get("id").getAsInt()),
                QuestionAnswerActivity.class);
        waitFor(() -> items((RecyclerView) answer.findViewById(R.id.recyclerView)).size() == 2);
        click(answer.findViewById(R.id.btn_done));
        assertEquals("请输入提问回答内容", ShadowToast.getTextOfLatestToast());

        // Now user 1, the asker, views waiting after expert 3 has answered it, so row 1 is an
        // answer that offers reply.
        signIn(app, server, 1);
        answer(server, waiting, 3, "扶正。");
        QuestionDetailActivity detail = launch(c -> QuestionDetailActivity.startActivity(c, waiting.get("id").getAsInt(),
                false), QuestionDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 2);
        click(row(list, 1).findViewById(R.id.tv_question_answer_reply));
        // The reply dialog is the latest one shown after the reply tap; its commit button is
        // tapped with no text.
        Dialog window = ShadowDialog.getLatestDialog();
        click(window.findViewById(R.id.btn_question_answer_reply_commit));
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        // Neither empty submit reached the store: there are no reply rows and no answer by user 2
        // for waiting.
        assertEquals(0, server.store().table("answerComments").size());
        assertTrue(server.store().where("answers", a -> a.get("userId").getAsInt() == 2
                && a.get("questionId").getAsLong() == waiting.get("id").getAsLong()).isEmpty());
    }

    @Test
    public void onlyOnesOwnAnswerOffersDeleteAndOnlyOnesOwnReplyAMenu() {
        // answered now has two answers, user 2's from setUp and user 3's, so the detail list holds
        // three items.
        answer(server, answered, 3, "注意排水。");
        // The id of user 2's answer is found by author and question, because comment() needs it.
        long ownAnswerId = server.store().where("answers", a -> a.get("userId").getAsInt() == 2
                && a.get("questionId").getAsLong() == answered.get("id").getAsLong()).get(0).get("id").getAsLong();
        // Two replies on user 2's answer, first by user 3 and an hour later by user 2, so the
        // reply list holds one reply of each kind.
        comment(ownAnswerId, 3, "2024-05-01 10:00:00");
        comment(ownAnswerId, 2, "2024-05-01 11:00:00");
        QuestionDetailActivity detail = launch(c -> QuestionDetailActivity.startActivity(c, answered.get("id").getAsInt(),
                false), QuestionDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 3);
        // Row 1 is user 2's own answer, where delete shows and reply is hidden; row 2, user 3's
        // answer, is the other way round.
        View own = row(list, 1);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_question_answer_delete).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.tv_question_answer_reply).getVisibility());
        View other = row(list, 2);
        assertEquals(View.GONE, other.findViewById(R.id.tv_question_answer_delete).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_question_answer_reply).getVisibility());

        ViewGroup replies = own.findViewById(R.id.ll_question_answer_reply);
        // The dialog shown before the taps is kept so that assertSame can tell whether tapping
        // child 1 opened a new one; tapping child 0 must open the list menu.
        Dialog before = ShadowDialog.getLatestDialog();
        click(replies.getChildAt(1));
        assertSame(before, ShadowDialog.getLatestDialog());
        click(replies.getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ECListDialog);
    }

    /**
     * Inserts a reply row for an answer. It copies the author's nickname from the users row, which
     * must exist for userId, and uses the prefix plus the userId as content.
     */
    private void comment(long answerId, int userId, String createTime) {
        JsonObject comment = new JsonObject();
        comment.addProperty("answerId", answerId);
        comment.addProperty("userId", userId);
        comment.addProperty("userNickName", server.store().find("users", userId).get("nickName").getAsString());
        comment.addProperty("content", "回复" + userId);
        comment.addProperty("createTime", createTime);
        server.store().insert("answerComments", comment);
    }
}
