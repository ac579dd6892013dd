/*
 * Exercises the question detail screen and the list of one's own questions, using one question
 * seeded in setUp with answers from users 2 and 3. open signs in as the given user, launches the
 * detail and waits for three list items: the question, then its answers in seeding order. Tests
 * tap views inside rows laid out by row, confirm through the latest dialog, and check both the
 * screen and the store's tables. The question and answer2 are read again after actions, and tests
 * expect the server's changes to show in them.
 */
package cn.evsafen.app.question;

import static cn.evsafen.app.question.QuestionTestSupport.answer;
import static cn.evsafen.app.question.QuestionTestSupport.click;
import static cn.evsafen.app.question.QuestionTestSupport.items;
import static cn.evsafen.app.question.QuestionTestSupport.launch;
import static cn.evsafen.app.question.QuestionTestSupport.next;
import static cn.evsafen.app.question.QuestionTestSupport.pick;
import static cn.evsafen.app.question.QuestionTestSupport.question;
import static cn.evsafen.app.question.QuestionTestSupport.row;
import static cn.evsafen.app.question.QuestionTestSupport.signIn;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.common.component.activity.ShareActivity;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.component.activity.QuestionDetailActivity;
import cn.evsafen.app.question.component.activity.QuestionEvaluateActivity;
import cn.evsafen.app.question.component.activity.QuestionUserPublishActivity;
import cn.evsafen.app.question.model.Answer;
import cn.evsafen.app.question.model.Question;
import cn.evsafen.stubserver.StubServerRule;

/**
 * QU3–QU9 and QU11 on a question of user 1 with answers of experts 2 and 3: reading, favourite,
 * share, like, reply, deleting one's own answer, rating and the list of one's own questions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class QuestionDetailTest {

    /**
     * Gives each test the server whose store holds the seeded question, answers, favorites, likes
     * and replies.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Store rows seeded in setUp for each test.
     */
    private JsonObject question;
    private JsonObject answer2;
    private JsonObject answer3;

    @Before
    public void setUp() {
        // The question belongs to user 1, who is the asker in every test that opens it as user 1.
        question = question(server, "小麦叶片上有锈斑，怎么防治？", "2024-05-01 08:00:00");
        // answer2 is the first answer row (position 1 in the list), answer3 the second.
        answer2 = answer(server, question, 2, "喷施三唑酮。");
        answer3 = answer(server, question, 3, "注意排水降湿。");
    }

    private QuestionDetailActivity open(int userId) {
        // The signed-in user decides what the detail offers, such as delete on one's own answer.
        signIn(app, server, userId);
        QuestionDetailActivity detail = launch(c -> QuestionDetailActivity.startActivity(c,
                question.get("id").getAsInt(), false), QuestionDetailActivity.class);
        // The question and both answers have to have loaded before rows are read.
        waitFor(() -> items(list(detail)).size() == 3);
        return detail;
    }

    private static RecyclerView list(QuestionDetailActivity detail) {
        return detail.findViewById(R.id.recyclerView);
    }

    @Test
    public void readAQuestionWithItsAnswers() {
        QuestionDetailActivity detail = open(1);
        List<Object> items = items(list(detail));
        assertEquals("小麦叶片上有锈斑，怎么防治？", ((Question) items.get(0)).getContent());
        assertEquals("喷施三唑酮。", ((Answer) items.get(1)).getContent());
        assertEquals("注意排水降湿。", ((Answer) items.get(2)).getContent());
        // The question row's type line joins the crop and the category with a middle dot.
        assertEquals("小麦·病害", ((TextView) row(list(detail), 0).findViewById(R.id.tv_types)).getText().toString());
    }

    @Test
    public void favouriteThenUnfavourite() {
        QuestionDetailActivity detail = open(1);
        // The same button toggles: the first tap adds one favorite of type 2, the second removes
        // it.
        click(detail.findViewById(R.id.tv_nav_favorite));
        waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().where("favorites", f -> f.get("type").getAsInt() == 2).size());

        click(detail.findViewById(R.id.tv_nav_favorite));
        waitFor(() -> "取消收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store().where("favorites", f -> f.get("type").getAsInt() == 2).size());
    }

    @Test
    public void shareOpensTheShareScreenWithTheQuestionLink() {
        QuestionDetailActivity detail = open(1);
        click(detail.findViewById(R.id.tv_nav_share));
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share link is built from the base address and the question's id, e.g. id 5 gives
        // ...?id=5.
        assertEquals("http://app.example/spweb/share/question/?id=" + question.get("id").getAsInt(),
                share.getStringExtra("params:shareUrl"));
    }

    @Test
    public void likeThenUnlikeAnAnswer() {
        QuestionDetailActivity detail = open(1);
        // The like control of the first answer, written by user 2.
        View like = row(list(detail), 1).findViewById(R.id.ll_question_answer_like);
        click(like);
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // Row is laid out again so the praise count is read from the rebound view.
        assertEquals("1", ((TextView) row(list(detail), 1).findViewById(R.id.tv_praises)).getText().toString());
        // The like also raises praises on the answer's row in the store.
        assertEquals(1, answer2.get("praises").getAsInt());

        click(like);
        waitFor(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((TextView) row(list(detail), 1).findViewById(R.id.tv_praises)).getText().toString());
        // Unliking removes the like row rather than only lowering the count.
        assertEquals(0, server.store().table("answerLikes").size());
    }

    @Test
    public void replyToAnAnswerThenCopyAndDeleteTheReply() {
        QuestionDetailActivity detail = open(1);
        // The reply button opens a dialog holding the text field and its commit button.
        click(row(list(detail), 1).findViewById(R.id.tv_question_answer_reply));
        Dialog window = ShadowDialog.getLatestDialog();
        ((TextView) window.findViewById(R.id.et_content)).setText("谢谢专家");
        click(window.findViewById(R.id.btn_question_answer_reply_commit));
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().table("answerComments").size());
        // Replies are added as child views under the answer row; the one just sent is the only
        // child.
        ViewGroup replies = row(list(detail), 1).findViewById(R.id.ll_question_answer_reply);
        assertEquals(1, replies.getChildCount());

        // Tapping a reply opens a list of actions; item 0 copies its text to the clipboard.
        click(replies.getChildAt(0));
        pick(ShadowDialog.getLatestDialog(), 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("谢谢专家", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(replies.getChildAt(0));
        // Item 1 asks for a confirmation, and confirming deletes the reply both in the store and
        // from the row.
        pick(ShadowDialog.getLatestDialog(), 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store().table("answerComments").size());
        assertEquals(0, replies.getChildCount());
    }

    @Test
    public void deleteOwnAnswer() {
        // Signed in as user 2, the author of the first answer, so that row offers delete.
        QuestionDetailActivity detail = open(2);
        click(row(list(detail), 1).findViewById(R.id.tv_question_answer_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The list drops to the question and the remaining answer.
        assertEquals(2, items(list(detail)).size());
        assertNull(server.store().find("answers", answer2.get("id").getAsLong()));
        // The question's answer count goes from 2 to 1.
        assertEquals(1, question.get("answers").getAsInt());
    }

    @Test
    public void myQuestionsLeadToRatingAnAnswer() {
        signIn(app, server, 1);
        // A second question is given to user 3, so it must not appear among user 1's own
        // questions.
        question(server, "别人的问题", "2024-05-02 08:00:00").addProperty("userId", 3);
        QuestionUserPublishActivity mine = launch(QuestionUserPublishActivity::startActivity, QuestionUserPublishActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Six rows: the setUp question first, then the others of user 1.
        waitFor(() -> items(list).size() == 6); // his five seeded questions come after it

        // Opens the setUp question from the list's first row.
        click(row(list, 0));
        QuestionDetailActivity detail = next(mine, QuestionDetailActivity.class);
        waitFor(() -> items(list(detail)).size() == 3);
        TextView evaluate = row(list(detail), 1).findViewById(R.id.btn_question_evaluate);
        // The asker sees a rate button on the answer row.
        assertEquals(View.VISIBLE, evaluate.getVisibility());
        click(evaluate);
        QuestionEvaluateActivity rate = next(detail, QuestionEvaluateActivity.class);
        // The rating form is shown only after its data has loaded.
        waitFor(() -> rate.findViewById(R.id.ll_body_box).getVisibility() == View.VISIBLE);
        ((TextView) rate.findViewById(R.id.et_evaluate_content)).setText("讲得清楚");
        click(rate.findViewById(R.id.btn_submit));
        waitFor(() -> "提交评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // One rating row must exist for answer2, typed 2 with the answer's id as resourceId.
        List<JsonObject> rated = server.store().where("serviceEvaluates", e -> e.get("resourceType").getAsInt() == 2
                && e.get("resourceId").getAsLong() == answer2.get("id").getAsLong());
        assertEquals(1, rated.size());
        // The rating names the answer's author, user 2, as the expert.
        assertEquals(2, rated.get(0).get("expertId").getAsInt());
        // The rating screen finishes with RESULT_OK after a successful submit.
        assertTrue(shadowOf(rate).getResultCode() == android.app.Activity.RESULT_OK);
    }
}
