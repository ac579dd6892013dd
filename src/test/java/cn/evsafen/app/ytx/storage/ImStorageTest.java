/*
 * Feeds received and sent text messages through the chatting helper and checks what the message,
 * conversation and contact tables then hold. Each test starts with the SDK uninitialised, the
 * database closed, the contacts cache empty and the same client user set. tearDown clears the
 * current session, uninitialises and closes the database again, because this state is static and
 * would carry over to the next test. Only the latest-message test initialises and logs the SDK in
 * so that its send succeeds; sendingWithoutTheImConnectionFails shows the failed state without
 * that step.
 */
package cn.evsafen.app.ytx.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.evsafen.app.account.model.AccountMessage;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.ui.chatting.IMChattingHelper;
import cn.evsafen.app.ytx.ui.chatting.model.Conversation;

/** The storage rules the IM jobs rest on: unread counts, a conversation's last message, order, deletion. */
@RunWith(RobolectricTestRunner.class)
public class ImStorageTest {

    private static final String ME = "13800000001";

    @Before
    public void setUp() {
        // no IM connection, whatever an earlier test left signed in
        ECDevice.unInitial();
        CCPAppManager.setContext(RuntimeEnvironment.getApplication());
        AbstractSQLManager.closeDB();
        ContactsCache.getInstance().clear();
        CCPAppManager.setClientUser(new ClientUser(ME));
    }

    @After
    public void tearDown() {
        IMChattingHelper.setCurrentSession(null);
        ECDevice.unInitial();
        AbstractSQLManager.closeDB();
    }

    /**
     * Received messages carry an explicit time, which the tests use to order the conversations and
     * to pick each one's latest message.
     */
    private static void receive(String from, String text, long time) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(from);
        msg.setTo(ME);
        msg.setSessionId(from);
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setMsgTime(time);
        msg.setBody(new ECTextMessageBody(text));
        IMChattingHelper.getInstance().onReceivedMessage(msg);
    }

    @Test
    public void unreadCountsFollowReceivingAndReading() {
        receive("A", "a1", 1000);
        receive("A", "a2", 2000);
        receive("B", "b1", 3000);
        assertEquals(3, IMessageSqlManager.qureyAllSessionUnreadCount());
        // Three messages across two sessions: A has two unread and B one, three in total.
        assertEquals(2, ConversationSqlManager.querySession("A").getUnreadCount());

        // a message from the one being chatted with is read at once
        IMChattingHelper.setCurrentSession("B");
        receive("B", "b2", 4000);
        // b2 arrives while B is the current session, so B stays at 1 instead of rising to 2.
        assertEquals(1, ConversationSqlManager.querySession("B").getUnreadCount());
        IMChattingHelper.setCurrentSession(null);

        // Reading A removes its two unread, leaving B's one; marking all as read then clears the
        // rest.
        ConversationSqlManager.setChattingSessionRead("A");
        assertEquals(1, IMessageSqlManager.qureyAllSessionUnreadCount());
        ConversationSqlManager.setChattingSessionAllRead();
        assertEquals(0, IMessageSqlManager.qureyAllSessionUnreadCount());
    }

    @Test
    public void aConversationShowsItsLatestMessage() {
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(ME);
        params.setAppKey("key");
        params.setToken("token");
        ECDevice.initial(RuntimeEnvironment.getApplication(), new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onError(Exception exception) {
            }
        });
        ECDevice.login(params);
        // The main looper is idled after login so that login's callbacks run before any message is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();

        receive("A", "second", 2000);
        // Received out of order: the older message delivered later must not replace the newer one,
        // so content and time stay those of the 2000 message.
        receive("A", "first", 1000); // delivered late, older
        Conversation conversation = ConversationSqlManager.querySession("A");
        assertEquals("second", conversation.getContent());
        assertEquals(2000, conversation.getDateTime());

        long id = IMChattingHelper.sendTextMessage("A", "reply");
        shadowOf(Looper.getMainLooper()).idle();
        conversation = ConversationSqlManager.querySession("A");
        assertEquals("reply", conversation.getContent());
        assertEquals(ECMessage.MessageStatus.SUCCESS.ordinal(), conversation.getSendStatus());
        // The two received messages stay unread after the send; the cursor holds all three
        // messages, with the sent one as its last row.
        assertEquals(2, conversation.getUnreadCount()); // one's own message adds no unread

        Cursor cursor = IMessageSqlManager.getMessageCursor("A");
        try {
            assertEquals(3, cursor.getCount());
            assertTrue(cursor.moveToLast());
            assertEquals(id, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void sendingWithoutTheImConnectionFails() {
        // This test calls neither initial nor login, and setUp uninitialised the SDK, so the
        // message is stored but its status is FAILED.
        IMChattingHelper.sendTextMessage("A", "hello");
        Conversation conversation = ConversationSqlManager.querySession("A");
        assertEquals("hello", conversation.getContent());
        assertEquals(ECMessage.MessageStatus.FAILED.ordinal(), conversation.getSendStatus());
    }

    @Test
    public void topSessionsComeFirstThenTheNewest() {
        receive("old", "1", 1000);
        receive("mid", "2", 2000);
        receive("new", "3", 3000);
        // With no top flags set, sessions come newest first by message time.
        assertEquals(Arrays.asList("new", "mid", "old"), ConversationSqlManager.getInstance().qureyAllSession());

        ConversationSqlManager.updateSessionToTop("old", true);
        // Once topped, old moves ahead of the newer sessions; once untopped, it falls back to its
        // place by time.
        assertEquals(Arrays.asList("old", "new", "mid"), ConversationSqlManager.getInstance().qureyAllSession());
        assertTrue(ConversationSqlManager.querySession("old").isTop());

        ConversationSqlManager.updateSessionToTop("old", false);
        assertEquals(Arrays.asList("new", "mid", "old"), ConversationSqlManager.getInstance().qureyAllSession());
    }

    @Test
    public void deletingASessionRemovesItsMessagesAndUnread() {
        final String[] changed = new String[1];
        IMessageSqlManager.OnMessageChange observer = new IMessageSqlManager.OnMessageChange() {
            @Override
            public void onChanged(String sessionId) {
                changed[0] = sessionId;
            }
        };
        receive("A", "a1", 1000);
        receive("B", "b1", 2000);
        // The observer is registered after the two receives so that only the deletion sets
        // changed. It is removed in finally so it does not stay registered if the deletion throws.
        IMessageSqlManager.registerMsgObserver(observer);
        try {
            IMessageSqlManager.deleteChattingMessage("A");
        } finally {
            IMessageSqlManager.unregisterMsgObserver(observer);
        }
        assertEquals("A", changed[0]);
        assertNull(ConversationSqlManager.querySession("A"));
        // B's unread message remains, while A's conversation and messages are gone.
        assertEquals(1, IMessageSqlManager.qureyAllSessionUnreadCount());
        Cursor cursor = IMessageSqlManager.getMessageCursor("A");
        try {
            assertEquals(0, cursor.getCount());
        } finally {
            cursor.close();
        }
    }

    @Test
    public void contactsNameTheirConversations() {
        assertFalse(ContactSqlManager.hasContact("13900000002"));
        // Receiving from an unknown number adds a contact, and the conversation is named by the
        // number itself until a friend row supplies a nickname.
        receive("13900000002", "hi", 1000);
        assertTrue(ContactSqlManager.hasContact("13900000002"));
        assertEquals("13900000002", ConversationSqlManager.querySession("13900000002").getUsername());

        FriendMessageSqlManager.insertOrUpdateFriendByUserId("13900000002", "王专家", "0", "http://img/a.png", "王专家");
        assertEquals("王专家", ConversationSqlManager.querySession("13900000002").getUsername());
        assertEquals("http://img/a.png", ContactSqlManager.getContact("13900000002").getAvatar());
    }

    @Test
    public void serverMessagesBecomeNoticeSessionsOnce() {
        AccountMessage msg = new AccountMessage();
        msg.setId(7);
        msg.setBoxType(102);
        msg.setResId(42);
        msg.setTitle("您的问题有了新回答");
        msg.setContent("专家回答了您的问题");
        msg.setCreateTime("2026-01-02 10:00:00");
        // Before insertion the lookup returns 0, meaning no session exists for the message; after
        // insertion it returns the inserted row id.
        assertEquals(0, ConversationSqlManager.querySessionIdForByUserMessage(msg));
        long id = ConversationSqlManager.insertSessionRecordForByUserMessage(msg);
        assertEquals(id, ConversationSqlManager.querySessionIdForByUserMessage(msg));

        // The session is stored under the message id, with a contact id that joins that id and the
        // resId, and it counts as one unread notice.
        Conversation notice = ConversationSqlManager.querySession("7");
        assertEquals(ConversationSqlManager.MSG_TYPE_NOTICE, notice.getMsgType());
        assertEquals(102, notice.getBoxType());
        assertEquals("7,RESID_42", notice.getContactId());
        assertEquals("您的问题有了新回答", notice.getUsername());
        assertEquals(1, notice.getUnreadCount());
    }
}
