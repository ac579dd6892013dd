/*
 * Stores IM text messages sent and received through the SDK. onReceivedMessage makes sure the
 * sender exists as a contact, stores the message as read only when its session equals the one set
 * by setCurrentSession, sends an app-local broadcast and, when the message is unread, shows a
 * notification with the total unread count. sendTextMessage stores the message as sending first,
 * then rewrites that row to success or failure from the SDK callback, or to failure at once when
 * there is no chat manager. The helper is a lazily created singleton, and the session state is
 * static.
 */
package cn.evsafen.app.ytx.ui.chatting;

import android.content.Intent;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECTextMessageBody;

import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.utils.ECNotificationManager;
import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.storage.ContactSqlManager;
import cn.evsafen.app.ytx.storage.IMessageSqlManager;
import cn.evsafen.app.ytx.ui.contact.ECContacts;

/**
 * 收发 IM 消息: 收到的消息存入数据库并计入未读 (正在与对方聊天时不计), 提示新消息;
 * 发出的消息先存为发送中, 再按发送结果更新.
 */
public class IMChattingHelper implements ECDevice.OnChatReceiveListener {

    /** 有新消息存入时发出的广播 */
    public static final String ACTION_SYNC_MESSAGE = "cn.evsafen.app.ytx_sync_message";

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot
     * create two instances.
     */
    private static IMChattingHelper sInstance;
    /** 正在聊天的会话 */
    private static String sCurrentSession;
    private static boolean isSyncOffline = false;

    /** 服务端个人资料的版本号 */
    public int mServicePersonVersion;

    public static synchronized IMChattingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMChattingHelper();
        }
        return sInstance;
    }

    /** 是否正在同步离线消息 (云端把离线消息随连接一并送达, 不另行同步) */
    public static boolean isSyncOffline() {
        return isSyncOffline;
    }

    /** 重新下载失败的附件: 这里只收发文字消息, 消息内容随消息送达, 没有需要再下载的 */
    public static void checkDownFailMsg() {
    }

    /** 打开或离开聊天界面时设置, 离开时为 null */
    public static void setCurrentSession(String sessionId) {
        sCurrentSession = sessionId;
    }

    @Override
    public void onReceivedMessage(ECMessage msg) {
        String sessionId = IMessageSqlManager.sessionOf(msg);
        // Adds a bare contact with only the account id when the sender is not known yet.
        if (!ContactSqlManager.hasContact(sessionId)) {
            ContactSqlManager.insertContact(new ECContacts(sessionId));
        }
        // With no chat screen open sCurrentSession is null, equals returns false, and every
        // incoming message counts as unread.
        boolean read = sessionId.equals(sCurrentSession);
        IMessageSqlManager.insertIMessage(msg, read);
        // setPackage limits the broadcast to receivers inside this app.
        CCPAppManager.getContext().sendBroadcast(new Intent(ACTION_SYNC_MESSAGE)
                .setPackage(CCPAppManager.getContext().getPackageName()));
        if (!read) {
            ECContacts contact = ContactsCache.getInstance().getContact(sessionId);
            String nickname = contact == null || contact.getNickname() == null ? sessionId : contact.getNickname();
            // Non-text bodies give an empty preview in the notification.
            String text = msg.getBody() instanceof ECTextMessageBody ? ((ECTextMessageBody) msg.getBody()).getMessage() : "";
            ECNotificationManager.getInstance().showNewMessageNotification(sessionId, nickname, text,
                    IMessageSqlManager.qureyAllSessionUnreadCount());
        }
    }

    /**
     * 发送文字消息给 to. 未连接 IM 时存为发送失败.
     *
     * @return 消息的行号
     */
    public static long sendTextMessage(String to, String text) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(CCPAppManager.getUserId());
        msg.setTo(to);
        msg.setSessionId(to);
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setMsgTime(System.currentTimeMillis());
        msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
        msg.setBody(new ECTextMessageBody(text));
        // Own messages are stored as read; the returned row id is what the send callback later
        // updates.
        final long id = IMessageSqlManager.insertIMessage(msg, true);
        ECChatManager manager = ECDevice.getECChatManager();
        // A null chat manager means there is no IM connection, so the row is marked failed without
        // an SDK message id and returned.
        if (manager == null) {
            IMessageSqlManager.updateMessageStatus(id, null, ECMessage.MessageStatus.FAILED);
            return id;
        }
        manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage message) {
                // Saves the SDK message id with the final status; any error code other than
                // SUCCESS marks the row failed.
                IMessageSqlManager.updateMessageStatus(id, message.getMsgId(), error.errorCode == ECError.SUCCESS
                        ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
            }
        });
        return id;
    }
}
