/*
 * Robolectric tests that open the profile screen for expert 2 and check what it offers. Each test
 * starts a stub server through StubServerRule. setUp stores three questions answered by user 2,
 * sets the region ids and signs out. open() launches the screen and waits for its four rows. tap()
 * clicks a view inside the header row and lets the main looper run. orders() reads back the
 * consultation orders the screen created. tearDown resets the IM device, the client user, the
 * sign-in and the region ids, because those live in static state that outlasts the test.
 */
package cn.evsafen.app.home;

import static cn.evsafen.app.home.HomeTestSupport.items;
import static cn.evsafen.app.home.HomeTestSupport.question;
import static cn.evsafen.app.home.HomeTestSupport.row;
import static cn.evsafen.app.home.HomeTestSupport.click;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.common.component.activity.ShareActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;
import cn.evsafen.app.home.component.activity.ExpertQuestionActivity;
import cn.evsafen.app.home.component.dialog.CallHotlineTelDialog;
import cn.evsafen.app.home.component.dialog.CallHotlineTelSuccessDialog;
import cn.evsafen.app.home.model.ExpertDetail;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.utils.FileAccessor;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.ui.SDKCoreHelper;
import cn.evsafen.app.ytx.ui.chatting.ChattingActivity;
import cn.evsafen.app.ytx.ui.voip.VoIPCallActivity;
import cn.evsafen.stubserver.StubServerRule;

/** HM8–HM13: the expert profile (expert 2 of the stand-in server) and what it offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class ExpertDetailActivityTest {

    /**
     * JUnit builds a new test object for each method, so each test gets its own rule instance.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The Robolectric application, passed to the sign-in helpers that need a Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // with the two seeded questions he answered: five
        for (int i = 1; i <= 3; i++) {
            // Each question gets a different day, so the server can sort them in a fixed order.
            JsonObject q = question(server, "问题" + i, "37,3701,370112,", 111, 1, "2024-05-0" + i + " 08:00:00");
            // An answer row links user 2 to the question, which is what makes it appear in his
            // answered list.
            JsonObject answer = new JsonObject();
            answer.addProperty("userId", 2);
            // The id comes from the stored question, so it can only be read after question() has
            // inserted it.
            answer.addProperty("questionId", q.get("id").getAsLong());
            server.store().insert("answers", answer);
        }
        // The call test expects this exact string in the order's regionIds, so the screen must
        // read it from this static field.
        NfbApplication.mapLocationInfo.idCommas = "37,3701,370112,";
        // Tests begin signed out; the last test depends on that for its first loop.
        HomeTestSupport.signOut(app);
    }

    /**
     * Returns only after the adapter holds four items, so the server response is bound before any
     * row is touched.
     */
    private ExpertDetailActivity open(int expertId) {
        ExpertDetailActivity activity = HomeTestSupport.launch(c -> ExpertDetailActivity.startActivity(c, expertId),
                ExpertDetailActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 4);
        return activity;
    }

    /**
     * Row 0 is the profile header, which holds the ask, call, video and "more" controls.
     */
    private void tap(ExpertDetailActivity activity, int id) {
        click(row(activity.findViewById(R.id.recyclerView), 0).findViewById(id));
        // Runs work posted to the main thread, such as dialogs and activity starts, before the
        // caller makes its assertions.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The orders user 1 or 2 placed with expert 2 (the data files may hold others). */
    private List<JsonObject> orders() {
        // The filter keeps only orders for expert 2 placed by users 1 or 2.
        return server.store().where("serviceOrders", o -> o.get("expertId").getAsLong() == 2
                && o.get("userId").getAsLong() <= 2);
    }

    @After
    public void tearDown() {
        // Releases the IM SDK that the video test initialises, so the next test starts from an
        // uninitialised device.
        ECDevice.unInitial();
        // Clears the client user that the video test installs.
        CCPAppManager.setClientUser(null);
        HomeTestSupport.signOut(app);
        // Clears the static region so later test classes do not inherit it.
        NfbApplication.mapLocationInfo.idCommas = "";
    }

    @Test
    public void profileShowsTheExpertAndHisAnsweredQuestions() {
        ExpertDetailActivity activity = open(2);
        List<Object> items = items(activity.findViewById(R.id.recyclerView));
        // The header item is the ExpertDetail model, not a question.
        assertEquals("李明", ((ExpertDetail) items.get(0)).getRealName());

        // The "more" link starts ExpertQuestionActivity, and the test builds that screen from the
        // captured intent.
        tap(activity, R.id.tv_expert_question_more);
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertQuestionActivity.class.getName(), all.getComponent().getClassName());
        ExpertQuestionActivity full = Robolectric.buildActivity(ExpertQuestionActivity.class, all).setup().get();
        // Five means the three questions from setUp plus the two already in the data, as the setUp
        // comment counts.
        waitFor(() -> items(full.findViewById(R.id.recyclerView)).size() == 5);
    }

    @Test
    public void followThenUnfollow() {
        // Following needs a signed-in user, so user 1 signs in before the screen opens.
        HomeTestSupport.signIn(app, server, 1, "13800000001");
        ExpertDetailActivity activity = open(2);
        click(activity.findViewById(R.id.tv_nav_follow));
        waitFor(() -> "关注成功!".equals(ShadowToast.getTextOfLatestToast()));
        // A count of 1 after one follow means expert 2 starts with no fans in the data.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_fans)).getText().toString());
        // The follows table holds exactly the one row this click created.
        assertEquals(1, server.store().table("follows").size());

        // A second click on the same control toggles back to unfollow.
        click(activity.findViewById(R.id.tv_nav_follow));
        waitFor(() -> "取消关注成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_fans)).getText().toString());
        // Unfollowing deletes the row from the table.
        assertEquals(0, server.store().table("follows").size());
    }

    @Test
    public void shareOpensTheShareScreenWithTheProfileLink() {
        ExpertDetailActivity activity = open(2);
        click(activity.findViewById(R.id.tv_nav_share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The test only searches the extras' string form for the profile link with id=2, so the
        // extra's key is not pinned down.
        assertTrue(share.getExtras().toString().contains("http://app.example/spweb/share/expert/?id=2"));
    }

    @Test
    public void askOpensTheChatWithTheExpert() {
        HomeTestSupport.signIn(app, server, 1, "13800000001");
        ExpertDetailActivity activity = open(2);
        tap(activity, R.id.ib_expert_details_item_ask);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The recipient is the expert's phone account, the same number the last test uses to sign
        // user 2 in.
        assertEquals("13800000002", chat.getStringExtra(ChattingActivity.RECIPIENTS));
    }

    @Test
    public void callOrdersAPhoneConsultation() {
        HomeTestSupport.signIn(app, server, 1, "13800000001");
        ExpertDetailActivity activity = open(2);
        tap(activity, R.id.ib_expert_details_item_call);
        // The call control first shows a confirmation dialog; no order exists until it is
        // confirmed.
        CallHotlineTelDialog confirm = (CallHotlineTelDialog) ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.rl_confirm));
        // The success dialog appears after the server has accepted the order, so the order can be
        // read once it shows.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CallHotlineTelSuccessDialog);
        // The store keeps insertion order, so the last matching order is the one just placed.
        JsonObject order = orders().get(orders().size() - 1);
        assertEquals(1, order.get("userId").getAsInt());
        // Type 1 marks a phone consultation; the video test expects type 2.
        assertEquals(1, order.get("type").getAsInt());
        // The region ids set in setUp are sent with the order.
        assertEquals("37,3701,370112,", order.get("regionIds").getAsString());
    }

    @Test
    public void videoOrdersAVideoConsultationThenCallsOnTheCallScreen() {
        HomeTestSupport.signIn(app, server, 1, "13800000001");
        // the IM login the sign-in starts (HomeActivity.initYtcSdk)
        ClientUser me = new ClientUser("13800000001");
        // The IM client user needs the app key and token that FileAccessor supplies.
        me.setAppKey(FileAccessor.getAppKey());
        me.setAppToken(FileAccessor.getAppToken());
        CCPAppManager.setClientUser(me);
        SDKCoreHelper.init(app);
        // The video flow is exercised only after the IM connection reports success.
        waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        ExpertDetailActivity activity = open(2);
        tap(activity, R.id.ib_expert_details_item_video);
        CommonConfirmDialog confirm = (CommonConfirmDialog) ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btn_confirm_ok));
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept here for building
        // the call screen.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Type 2 marks the video consultation order.
        assertEquals(2, orders().get(orders().size() - 1).get("type").getAsInt());

        VoIPCallActivity call = Robolectric.buildActivity(VoIPCallActivity.class, started[0]).setup().get();
        TextView state = call.findViewById(R.id.ytx_voip_state);
        // The call screen shows the in-call state only after the call connects, so the test polls
        // for it.
        waitFor(() -> "通话中".equals(state.getText().toString()));
        // The call screen shows the expert's display title, which is a different field from the
        // real name on the profile.
        assertEquals("李教授", ((TextView) call.findViewById(R.id.ytx_voip_name)).getText().toString());
        // Hanging up sets the ended text and finishes the activity in the same click, so no wait
        // is needed.
        click(call.findViewById(R.id.ytx_voip_hangup));
        assertEquals("通话已结束", state.getText().toString());
        assertTrue(call.isFinishing());
    }

    @Test
    public void askCallAndVideoNeedASignedInUserOtherThanTheExpert() {
        // The order count is taken first so the test can prove that neither phase adds an order.
        int before = orders().size();
        ExpertDetailActivity activity = open(2);
        // Signed out, each of the three controls sends the user to the login screen.
        for (int id : new int[]{R.id.ib_expert_details_item_ask, R.id.ib_expert_details_item_call,
                R.id.ib_expert_details_item_video}) {
            tap(activity, id);
            assertEquals(AccountLoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // User 2 is the expert himself.
        HomeTestSupport.signIn(app, server, 2, "13800000002");
        for (int id : new int[]{R.id.ib_expert_details_item_ask, R.id.ib_expert_details_item_call,
                R.id.ib_expert_details_item_video}) {
            // Resetting the toast means the assertion sees only this tap's toast, not one left
            // over from the previous control.
            ShadowToast.reset();
            tap(activity, id);
            assertEquals("您已经是专家！", ShadowToast.getTextOfLatestToast());
            // Nothing is started for the expert, so each of these actions stops at the toast.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Neither the signed-out taps nor the expert's own taps create an order.
        assertEquals(before, orders().size());
    }
}
