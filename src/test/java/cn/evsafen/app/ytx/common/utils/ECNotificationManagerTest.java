/*
 * Posts incoming text messages through the chatting helper and reads the system notification
 * manager after each one, to check how the message settings shape the notification. The single
 * test changes the settings in turn: sound on, then sound off, then notifications off, each
 * followed by a new message from the same peer.
 */
package cn.evsafen.app.ytx.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.storage.AbstractSQLManager;
import cn.evsafen.app.ytx.storage.FriendMessageSqlManager;
import cn.evsafen.app.ytx.ui.chatting.IMChattingHelper;

/** The notification settings of AC-I3 as a received message meets them. */
@RunWith(RobolectricTestRunner.class)
public class ECNotificationManagerTest {

    /**
     * Obtained in setUp from the application; its shadow counts and returns the posted
     * notifications.
     */
    private NotificationManager manager;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        CCPAppManager.setContext(app);
        // Any database opened by an earlier test is closed and the cached contacts are cleared, so
        // lookups start from this test's rows.
        AbstractSQLManager.closeDB();
        ContactsCache.getInstance().clear();
        CCPAppManager.setClientUser(new ClientUser("13800000001"));
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        AbstractSQLManager.closeDB();
    }

    /**
     * Builds a received text message from one fixed peer, with the session id equal to the sender,
     * and hands it to the helper as the IM SDK would on delivery.
     */
    private static void receive(String text) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom("13900000002");
        msg.setSessionId("13900000002");
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setBody(new ECTextMessageBody(text));
        IMChattingHelper.getInstance().onReceivedMessage(msg);
    }

    @Test
    public void aNewMessageIsNotifiedAsTheSettingsSay() throws Exception {
        // The friend row gives the peer a nickname, which the notification then uses as its title.
        FriendMessageSqlManager.insertOrUpdateFriendByUserId("13900000002", "王专家", "0", null, "王专家");
        receive("您好");
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getNotification(ECNotificationManager.NOTIFY_ID_MESSAGE);
        assertEquals(ECNotificationManager.CHANNEL_SOUND, n.getChannelId());
        assertEquals("王专家", shadowOf(n).getContentTitle().toString());
        assertEquals("您好", shadowOf(n).getContentText().toString());

        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND, false, true);
        receive("在吗");
        // The same id is posted again, so the manager still holds one notification, now on the
        // silent channel, whose sound is null.
        n = shadowOf(manager).getNotification(ECNotificationManager.NOTIFY_ID_MESSAGE);
        assertEquals(ECNotificationManager.CHANNEL_SILENT, n.getChannelId());
        assertEquals(null, manager.getNotificationChannel(ECNotificationManager.CHANNEL_SILENT).getSound());

        // The earlier notification is cancelled first, so a count of zero shows that the third
        // message posted none.
        ECNotificationManager.getInstance().forceCancelNotification();
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_NEW_MSG_NOTIFICATION, false, true);
        receive("还在吗");
        assertEquals(0, shadowOf(manager).size());
    }
}
