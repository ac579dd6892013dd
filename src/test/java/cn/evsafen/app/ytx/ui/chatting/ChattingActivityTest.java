/*
 * Drives the chat screen end to end against storage and the IM SDK. setUp signs in directly
 * through ECDevice.initial and login and then idles the looper, with ME set as the client user; it
 * does not go through SDKCoreHelper. The test stores a received message, opens ChattingActivity
 * with the intent that startChattingAction produced, and checks the title, the list, that the
 * unread count is cleared, a send, and that clearActivity finishes the screen. tearDown
 * uninitialises the SDK and closes the database.
 */
package cn.evsafen.app.ytx.ui.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.evsafen.app.R;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.storage.AbstractSQLManager;
import cn.evsafen.app.ytx.storage.ConversationSqlManager;
import cn.evsafen.app.ytx.storage.IMessageSqlManager;

/** The chat of HM11 as CCPAppManager.startChattingAction opens it: stored messages, reading, sending. */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    private static final String ME = "13800000001";
    private static final String EXPERT = "13900000002";

    @Before
    public void setUp() {
        CCPAppManager.setContext(RuntimeEnvironment.getApplication());
        // The database is closed before the test as well as after, so this test opens its storage
        // with the context set just above.
        AbstractSQLManager.closeDB();
        ContactsCache.getInstance().clear();
        CCPAppManager.setClientUser(new ClientUser(ME));
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(ME);
        params.setAppKey("key");
        params.setToken("token");
        // The init callbacks are left empty; the login outcome is settled by the looper idle that
        // follows.
        ECDevice.initial(RuntimeEnvironment.getApplication(), new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onError(Exception exception) {
            }
        });
        ECDevice.login(params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ECDevice.unInitial();
        AbstractSQLManager.closeDB();
    }

    @Test
    public void theChatShowsStoredMessagesReadsThemAndSends() {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(EXPERT);
        msg.setSessionId(EXPERT);
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setMsgTime(1000);
        msg.setBody(new ECTextMessageBody("请描述一下问题"));
        // The message is handed to the receive path directly, as the SDK would hand it over; it is
        // stored as unread, so the count is 1.
        IMChattingHelper.getInstance().onReceivedMessage(msg);
        assertEquals(1, IMessageSqlManager.qureyAllSessionUnreadCount());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CCPAppManager.startChattingAction(caller, EXPERT, "王专家", false);
        // The plain caller activity does not launch the chat; its shadow records the intent that
        // startChattingAction started.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), started.getComponent().getClassName());

        // The chat is built from the recorded intent, so the session id and title extras reach it
        // exactly as the app sent them.
        ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class, started).setup();
        ChattingActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.ytx_chatting_list);
        assertEquals("王专家", ((TextView) chat.findViewById(R.id.ytx_chatting_title)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // Opening the chat marks the stored message read, which brings the count from 1 to 0.
        assertEquals(0, IMessageSqlManager.qureyAllSessionUnreadCount());

        ((EditText) chat.findViewById(R.id.ytx_chatting_input)).setText("叶子发黄");
        chat.findViewById(R.id.ytx_chatting_send).performClick();
        // The send result arrives as main-looper work, and idling delivers it before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows are expected: the received message and the one just sent.
        assertEquals(2, list.getAdapter().getCount());
        // Each row view is expected to be a TextView that holds the message text.
        TextView last = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("叶子发黄", last.getText().toString());
        assertEquals("叶子发黄", ConversationSqlManager.querySession(EXPERT).getContent());
        // The session row keeps the send status as the ordinal of MessageStatus, so SUCCESS is
        // compared by its ordinal.
        assertEquals(ECMessage.MessageStatus.SUCCESS.ordinal(), ConversationSqlManager.querySession(EXPERT).getSendStatus());

        // logging out of IM closes the chat
        CCPAppManager.clearActivity();
        assertTrue(chat.isFinishing());
        // The controller is driven through to destroy after the finish, so the activity's
        // lifecycle is closed before tearDown.
        controller.pause().stop().destroy();
    }
}
