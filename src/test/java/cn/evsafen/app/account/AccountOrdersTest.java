/*
 * Robolectric tests for the order list, order detail and rating, an expert writing a service
 * record, service record lists and their next page, search, and answered questions. setUp creates
 * a new server per test but signs no one in, so each test signs in as user 1 or user 2 before
 * building its screen. The orders helper builds the order list and waits for rows, and next
 * follows the intent a screen started. Results are checked both in view text and in the server's
 * store tables.
 */
package cn.evsafen.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountAlreadyAnswerActivity;
import cn.evsafen.app.account.component.activity.AccountExpertServiceLogActivity;
import cn.evsafen.app.account.component.activity.AccountExpertServiceLogDetailActivity;
import cn.evsafen.app.account.component.activity.AccountOrderActivity;
import cn.evsafen.app.account.component.activity.AccountOrderDetailActivity;
import cn.evsafen.app.account.component.activity.AccountOrderEvaluateActivity;
import cn.evsafen.app.account.component.activity.AccountServiceLogActivity;
import cn.evsafen.app.account.component.activity.AccountServiceLogDetailActivity;
import cn.evsafen.app.account.component.activity.AccountServiceLogSearchActivity;
import cn.evsafen.app.account.component.activity.AccountServiceLogWriteFormActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.ytx.common.utils.MediaPlayTools;
import cn.evsafen.stubserver.StubServer;

import static cn.evsafen.app.account.AccountTestSupport.await;
import static cn.evsafen.app.account.AccountTestSupport.lastToast;
import static cn.evsafen.app.account.AccountTestSupport.rowAt;
import static cn.evsafen.app.account.AccountTestSupport.shows;
import static cn.evsafen.app.account.AccountTestSupport.signIn;
import static cn.evsafen.app.account.AccountTestSupport.tap;
import static cn.evsafen.app.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders, ratings and service records (AC-D1 … D7) from the order and service log screens,
 * against the stand-in server's orders of user 1 with the experts 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountOrdersTest {

    private StubServer server;
    private Activity launcher;

    @Before
    public void setUp() {
        // Never set up; it serves only as the Context for intents and freshServer.
        launcher = Robolectric.buildActivity(AccountOrderActivity.class).get();
        server = AccountTestSupport.freshServer(launcher);
    }

    /**
     * The isExpert extra chooses which side's orders load. The helper returns only once the list
     * has at least one laid-out child, so an empty order list would never satisfy the wait.
     */
    private Activity orders(boolean isExpert) throws Exception {
        Intent intent = new Intent(launcher, AccountOrderActivity.class).putExtra("params:isExpert", isExpert);
        Activity orders = Robolectric.buildActivity(AccountOrderActivity.class, intent).setup().get();
        await(() -> ((RecyclerView) orders.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return orders;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt indexes laid-out children, not adapter positions, so only rows on screen can be
     * reached.
     */
    private static View row(Activity activity, int index) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    /** Starts the activity the screen asked for. */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** AC-D1: my orders with the counts of each kind; the phone tab lists only phone orders. */
    @Test
    public void orderList() throws Exception {
        signIn(server, launcher, 1);
        Activity orders = orders(false);
        // A total of 3 is the 2 phone orders plus the 1 video order checked next.
        await(() -> text(orders, R.id.tv_order_type_all).equals("全部订单 (3)"));
        assertEquals("电话订单 (2)", text(orders, R.id.tv_order_type_tel));
        assertEquals("视频订单 (1)", text(orders, R.id.tv_order_type_video));
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        assertTrue(shows(rowAt(list, 0), "王芳"));
        assertTrue(shows(rowAt(list, 2), "李明"));
    }

    /** AC-D2 and D3: the detail of a finished order, then its rating. */
    @Test
    public void detailAndRating() throws Exception {
        signIn(server, launcher, 1);
        Activity orders = orders(false);
        // The test expects the third row to be order 1, a finished order, which is why the rating
        // below carries resourceId 1.
        rowAt(orders.findViewById(R.id.recyclerView), 2).findViewById(R.id.ll_order_details).performClick();
        Activity detail = next(orders);
        assertEquals(AccountOrderDetailActivity.class, detail.getClass());
        await(() -> text(detail, R.id.tv_realName).equals("李明"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_evaluate).getVisibility());

        tap(detail, R.id.btn_evaluate);
        Activity evaluate = next(detail);
        assertEquals(AccountOrderEvaluateActivity.class, evaluate.getClass());
        await(() -> text(evaluate, R.id.tv_realName).equals("李明"));
        // A rating option is chosen before the text is typed and the form is submitted.
        tap(evaluate, R.id.tv_evaluate2);
        type(evaluate, R.id.et_evaluate_content, "解答及时");
        tap(evaluate, R.id.btn_submit);

        await(evaluate::isFinishing);
        JsonObject rating = server.store().where("serviceEvaluates", e -> e.get("resourceId").getAsInt() == 1).get(0);
        assertEquals("解答及时", rating.get("content").getAsString());
        // Besides storing the rating, the order itself must be flagged as rated.
        assertTrue(server.store().find("serviceOrders", 1).get("evaluate").getAsBoolean());
    }

    /** AC-D4: the expert writes the record of a finished order and earns coins. */
    @Test
    public void writeRecord() throws Exception {
        // User 2 is an expert, and order 1 is finished, so the write form is allowed.
        signIn(server, launcher, 2);
        Intent intent = AccountServiceLogWriteFormActivity.getIntent(launcher, 1);
        Activity form = Robolectric.buildActivity(AccountServiceLogWriteFormActivity.class, intent).setup().get();
        await(() -> text(form, R.id.tv_realName).equals("张农"));
        tap(form, R.id.btn_done);
        // An empty record must be refused with a toast before anything is sent.
        assertEquals("请输入服务记录内容", lastToast());
        type(form, R.id.et_service_record_content, "建议轮作倒茬");
        tap(form, R.id.btn_done);

        // The credit dialog appears only after the server call returns, so the latest shown dialog
        // is polled.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog credit = ShadowDialog.getLatestDialog();
        assertEquals("+10", ((TextView) credit.findViewById(R.id.tv_credit)).getText().toString());
        assertEquals(1, server.store().find("serviceOrders", 1).get("isRecord").getAsInt());
        // 110 is the expected balance after the +10 award, so the seed must start user 2 at 100.
        assertEquals(110, server.store().find("users", 2).get("credit1").getAsInt());
    }

    /** AC-D5 and D6: my service records, and the records with that expert; a record's voice clip plays. */
    @Test
    public void serviceRecords() throws Exception {
        String voice = "http://app.example/uploads/voice/record.amr";
        // Registering the URL with a 3000 ms duration and no preparation delay lets the shadow
        // media player prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Record 1 is changed to type 3 with the voice URL as its addition, so its detail is
        // expected to show the audio box.
        server.store().find("serviceRecords", 1).addProperty("type", 3);
        server.store().find("serviceRecords", 1).addProperty("addition", voice);
        signIn(server, launcher, 1);
        Activity records = Robolectric.buildActivity(AccountServiceLogActivity.class).setup().get();
        await(() -> shows(records, "李明"));
        row(records, 0).performClick();
        Activity detail = next(records);
        assertEquals(AccountServiceLogDetailActivity.class, detail.getClass());
        await(() -> shows(detail, "小麦叶片出现条锈病，建议喷施三唑酮，七天后复查。"));
        // every row of the detail can be laid out, down to its last
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // An exact height of 20000 lets every row be laid out, not only those that fit a phone
        // screen, so the child count can equal the item count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_audio_box).getVisibility());
        list.findViewById(R.id.fl_voice).performClick();
        // Idling the main looper runs the callbacks the player posted, so isPlaying is checked
        // only after they run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaPlayTools.getInstance().isPlaying());
        // The player is a shared instance, so it is stopped to keep its playing state out of other
        // tests.
        MediaPlayTools.getInstance().stop();
    }

    /** AC-D6: the next page of records with the expert is added once, below the first. */
    @Test
    public void serviceRecordsNextPage() throws Exception {
        // PAGE_SIZE copies plus the original give PAGE_SIZE + 1 records; id is removed so that
        // each insert assigns a new one.
        for (int i = 0; i < Constant.PAGE_SIZE; i++) {
            JsonObject record = server.store().find("serviceRecords", 1).deepCopy();
            record.remove("id");
            server.store().insert("serviceRecords", record);
        }
        signIn(server, launcher, 1);
        Intent intent = new Intent(launcher, AccountServiceLogDetailActivity.class).putExtra("params:logId", 1);
        AccountServiceLogDetailActivity detail = Robolectric.buildActivity(AccountServiceLogDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Waits until the adapter holds more than PAGE_SIZE items.
        await(() -> list.getAdapter().getItemCount() > Constant.PAGE_SIZE);
        int firstPage = list.getAdapter().getItemCount();
        // what the list's footer calls once it scrolls into view
        detail.onLoadMore(list);
        await(() -> list.getAdapter().getItemCount() != firstPage);
        shadowOf(Looper.getMainLooper()).idle();
        // With PAGE_SIZE + 1 records, the second page holds exactly one, so +1 shows it was added
        // once, below the first page, not twice and not in its place.
        assertEquals(firstPage + 1, list.getAdapter().getItemCount());
    }

    /** D5 and D6 on the expert side. */
    @Test
    public void expertServiceRecords() throws Exception {
        signIn(server, launcher, 2);
        // Signed in as expert 2, the screen lists that expert's records.
        Activity records = Robolectric.buildActivity(AccountExpertServiceLogActivity.class).setup().get();
        await(() -> shows(records, "张农"));
        row(records, 0).performClick();
        Activity detail = next(records);
        assertEquals(AccountExpertServiceLogDetailActivity.class, detail.getClass());
        await(() -> shows(detail, "小麦叶片出现条锈病，建议喷施三唑酮，七天后复查。"));
    }

    /** AC-D5: a keyword sent from the keyboard searches my service records. */
    @Test
    public void searchRecordsFromKeyboard() throws Exception {
        signIn(server, launcher, 1);
        Activity search = Robolectric.buildActivity(AccountServiceLogSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search_keyword_input);
        input.setText("条锈病");
        // onEditorAction with IME_ACTION_SEND reaches the field's editor action listener the same
        // way the keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_result).getVisibility());
    }

    /** AC-D7: the questions the expert answered. */
    @Test
    public void answeredQuestions() throws Exception {
        JsonObject question = new JsonObject();
        // The id is set explicitly so the answer's questionId of 50 refers to it; the answer is by
        // user 2, the expert signed in next.
        question.addProperty("id", 50);
        question.addProperty("userId", 1);
        question.addProperty("content", "玉米叶片发黄怎么办");
        question.addProperty("answers", 1);
        server.store().insert("questions", question);
        JsonObject answer = new JsonObject();
        answer.addProperty("questionId", 50);
        answer.addProperty("userId", 2);
        answer.addProperty("content", "补充氮肥");
        server.store().insert("answers", answer);
        signIn(server, launcher, 2);
        Activity answered = Robolectric.buildActivity(AccountAlreadyAnswerActivity.class).setup().get();
        await(() -> shows(answered, "玉米叶片发黄怎么办"));
    }
}
