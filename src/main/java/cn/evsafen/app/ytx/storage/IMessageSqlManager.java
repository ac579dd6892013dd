/*
 * Records SDK messages in the messages table and keeps the conversations table in step.
 * insertIMessage writes the message row and calls ConversationSqlManager.updateSessionForMessage
 * in one transaction, then notifies observers after the commit. updateMessageStatus later copies a
 * send result onto the message and, while it is still the session's latest, onto the conversation.
 * Send status is stored as the MessageStatus ordinal, so the enum's order defines the stored
 * numbers.
 */
package cn.evsafen.app.ytx.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECTextMessageBody;

import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.ui.contact.ECContacts;

/**
 * 消息表: 收到与发出的 IM 消息, 每条属于一个会话 (对方的账号).
 */
public class IMessageSqlManager extends AbstractSQLManager {

    /** 收到的消息 */
    public static final int BOX_TYPE_INBOX = 1;
    /** 发出的消息 */
    public static final int BOX_TYPE_OUTBOX = 2;
    public static final int MSG_TYPE_TEXT = 1;

    /** 全部会话的未读数之和 */
    public static int qureyAllSessionUnreadCount() {
        // An aggregate query always yields one row, so moveToFirst succeeds even when there are no
        // conversations.
        Cursor cursor = sqliteDB().rawQuery("SELECT SUM(unread_count) FROM " + TABLE_CONVERSATIONS, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** 消息所属的会话: 发出的为收件人, 收到的为发送人 */
    public static String sessionOf(ECMessage msg) {
        if (msg.getDirection() == ECMessage.Direction.SEND) {
            return msg.getTo();
        }
        // A received message falls back to its sender when the SDK gives no session id.
        return msg.getSessionId() != null ? msg.getSessionId() : msg.getFrom();
    }

    /**
     * 存入一条消息并更新其会话. 收到而未读的消息计入会话的未读数.
     *
     * @param read 收到时是否已读 (正在与对方聊天)
     * @return 消息的行号
     */
    public static long insertIMessage(ECMessage msg, boolean read) {
        boolean inbox = msg.getDirection() == ECMessage.Direction.RECEIVE;
        String sessionId = sessionOf(msg);
        // Non-text bodies are stored with empty text, and every row is typed MSG_TYPE_TEXT.
        String text = msg.getBody() instanceof ECTextMessageBody ? ((ECTextMessageBody) msg.getBody()).getMessage() : "";
        // A message time of zero or less is replaced by the local clock.
        long time = msg.getMsgTime() > 0 ? msg.getMsgTime() : System.currentTimeMillis();
        // Only received messages can be unread; sent ones are always stored as read.
        boolean unread = inbox && !read;
        ContentValues values = new ContentValues();
        values.put("msg_id", msg.getMsgId());
        values.put("session_id", sessionId);
        values.put("sender", msg.getFrom());
        values.put("box_type", inbox ? BOX_TYPE_INBOX : BOX_TYPE_OUTBOX);
        values.put("msg_type", MSG_TYPE_TEXT);
        values.put("text", text);
        values.put("server_time", time);
        values.put("is_read", unread ? 0 : 1);
        values.put("send_status", msg.getMsgStatus().ordinal());
        SQLiteDatabase db = sqliteDB();
        long id;
        // The message and its session update commit together. If insertOrThrow or the update
        // throws, the transaction ends without success and both are rolled back.
        db.beginTransaction();
        try {
            id = db.insertOrThrow(TABLE_MESSAGES, null, values);
            // The nickname comes from the cache, which may read the contacts table; no contact
            // passes null, which leaves the session name as it is.
            ECContacts contact = ContactsCache.getInstance().getContact(sessionId);
            ConversationSqlManager.updateSessionForMessage(sessionId, contact == null ? null : contact.getNickname(),
                    MSG_TYPE_TEXT, inbox ? BOX_TYPE_INBOX : BOX_TYPE_OUTBOX, text, time, unread, msg.getMsgStatus().ordinal());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers are called after endTransaction so they read committed data.
        notifyChanged(sessionId);
        return id;
    }

    /** 发送结果: 更新消息的服务端编号与状态, 它是会话的最后消息时也更新会话 */
    public static void updateMessageStatus(long id, String msgId, ECMessage.MessageStatus status) {
        SQLiteDatabase db = sqliteDB();
        String[] args = {String.valueOf(id)};
        ContentValues values = new ContentValues();
        if (msgId != null) {
            values.put("msg_id", msgId);
        }
        values.put("send_status", status.ordinal());
        db.update(TABLE_MESSAGES, values, "id = ?", args);
        Cursor cursor = db.rawQuery("SELECT session_id, server_time FROM " + TABLE_MESSAGES + " WHERE id = ?", args);
        try {
            if (cursor.moveToFirst()) {
                String sessionId = cursor.getString(0);
                ContentValues session = new ContentValues();
                session.put("send_status", status.ordinal());
                // The session row gets the status only if its date_time equals this message's
                // time, meaning it is still the last message. A message at 1000 updates a session
                // at 1000, but not one moved to 1200 by a later message.
                db.update(TABLE_CONVERSATIONS, session, "session_id = ? AND date_time = ?",
                        new String[]{sessionId, String.valueOf(cursor.getLong(1))});
                // Observers are told whenever the message row exists, even if the session row was
                // not updated.
                notifyChanged(sessionId);
            }
        } finally {
            cursor.close();
        }
    }

    /** 一个会话的消息, 从旧到新 */
    public static Cursor getMessageCursor(String sessionId) {
        // Messages with equal times keep insertion order via id; the caller closes the cursor.
        return sqliteDB().rawQuery("SELECT * FROM " + TABLE_MESSAGES + " WHERE session_id = ? ORDER BY server_time, id",
                new String[]{sessionId});
    }

    /** 删除一个会话及其全部消息 */
    public static void deleteChattingMessage(String sessionId) {
        SQLiteDatabase db = sqliteDB();
        // Messages and the conversation row are removed together or not at all.
        db.beginTransaction();
        try {
            db.delete(TABLE_MESSAGES, "session_id = ?", new String[]{sessionId});
            ConversationSqlManager.deleteSession(sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChanged(sessionId);
    }
}
