/*
 * Maintains the conversations table: one row per session id, holding the last message's snippet,
 * type, box, time and send status, plus an unread counter and a pin flag. Chat messages reach it
 * through updateSessionForMessage, which IMessageSqlManager calls inside its message transaction.
 * Each server notice gets its own row via insertSessionRecordForByUserMessage, after a lookup with
 * querySessionIdForByUserMessage. Read marking touches both the messages and the conversations
 * tables. Public writers call notifyChanged themselves; the package-private helpers leave that to
 * their caller.
 */
package cn.evsafen.app.ytx.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import cn.evsafen.app.account.model.AccountMessage;
import cn.evsafen.app.ytx.common.utils.DateUtil;
import cn.evsafen.app.ytx.ui.chatting.model.Conversation;

/**
 * 会话表: 每个聊天对象或每条服务端消息一行, 带最后一条消息, 时间, 未读数与置顶.
 * 列表顺序: 置顶的在前, 其余按最后消息时间从新到旧.
 */
public class ConversationSqlManager extends AbstractSQLManager {

    /** 服务端推来的消息 (问题, 服务记录等), 点击打开对应资源 */
    public static final int MSG_TYPE_NOTICE = 9999;

    /**
     * Pinned rows come first, then the newest last message; rows with equal time fall back to the
     * newer row id.
     */
    private static final String ORDER = " ORDER BY is_top DESC, date_time DESC, id DESC";
    private static ConversationSqlManager sInstance;

    public static synchronized ConversationSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationSqlManager();
        }
        return sInstance;
    }

    /** 全部会话号 */
    public ArrayList<String> qureyAllSession() {
        ArrayList<String> sessions = new ArrayList<>();
        // Uses the same order as the list, so the ids come in the order the adapter shows them.
        Cursor cursor = sqliteDB().rawQuery("SELECT session_id FROM " + TABLE_CONVERSATIONS + ORDER, null);
        try {
            while (cursor.moveToNext()) {
                sessions.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return sessions;
    }

    /** 会话列表, 按列表顺序 */
    public static Cursor getConversationCursor() {
        // The caller owns the returned cursor and must close it.
        return sqliteDB().rawQuery("SELECT * FROM " + TABLE_CONVERSATIONS + ORDER, null);
    }

    /** 一个会话, 没有时为 null */
    public static Conversation querySession(String sessionId) {
        Cursor cursor = sqliteDB().rawQuery("SELECT * FROM " + TABLE_CONVERSATIONS + " WHERE session_id = ?",
                new String[]{sessionId});
        try {
            // No row gives null; otherwise the Conversation is filled while the cursor is still
            // open, before the finally block closes it.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Conversation conversation = new Conversation();
            conversation.setCursor(cursor);
            return conversation;
        } finally {
            cursor.close();
        }
    }

    public static int updateSessionToTop(String sessionId, boolean isTop) {
        ContentValues values = new ContentValues();
        values.put("is_top", isTop ? 1 : 0);
        int rows = sqliteDB().update(TABLE_CONVERSATIONS, values, "session_id = ?", new String[]{sessionId});
        // Observers are told only when a row actually changed, so an unknown session id just
        // returns 0.
        if (rows > 0) {
            notifyChanged(sessionId);
        }
        return rows;
    }

    /** 服务端消息 (消息列表的一条, 以其 id 为会话号) 对应的会话的行号, 尚无时为 0 */
    public static long querySessionIdForByUserMessage(AccountMessage msg) {
        Cursor cursor = sqliteDB().rawQuery("SELECT id FROM " + TABLE_CONVERSATIONS + " WHERE session_id = ?",
                new String[]{String.valueOf(msg.getId())});
        try {
            // 0 can mean only "no row", because AUTOINCREMENT row ids start at 1.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** 为服务端消息建会话: 关联资源记为 "id,RESID_resId", 未读的计一条未读 */
    public static long insertSessionRecordForByUserMessage(AccountMessage msg) {
        // The notice id becomes the session id, and contact_id packs it with the resource id: id
        // 42 with resId 7 gives session "42" and contact_id "42,RESID_7".
        String sessionId = String.valueOf(msg.getId());
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("contact_id", sessionId + ",RESID_" + msg.getResId());
        values.put("username", msg.getTitle());
        values.put("msg_type", MSG_TYPE_NOTICE);
        values.put("box_type", msg.getBoxType());
        values.put("snippet", msg.getContent());
        values.put("date_time", DateUtil.parseServerTime(msg.getCreateTime()));
        // A notice counts as one unread unless isRead is 1.
        values.put("unread_count", msg.getIsRead() == 1 ? 0 : 1);
        // session_id is UNIQUE, so inserting a notice that already has a row throws. Callers check
        // first with querySessionIdForByUserMessage.
        long id = sqliteDB().insertOrThrow(TABLE_CONVERSATIONS, null, values);
        notifyChanged(sessionId);
        return id;
    }

    /** 全部会话标为已读 */
    public static void setChattingSessionAllRead() {
        SQLiteDatabase db = sqliteDB();
        ContentValues read = new ContentValues();
        read.put("is_read", 1);
        // Clears every unread flag and counter, then notifies with null because many sessions may
        // have changed. The notification fires even when nothing was unread.
        db.update(TABLE_MESSAGES, read, "is_read = 0", null);
        ContentValues unread = new ContentValues();
        unread.put("unread_count", 0);
        db.update(TABLE_CONVERSATIONS, unread, "unread_count > 0", null);
        notifyChanged(null);
    }

    /** 一个会话标为已读 (打开聊天时) */
    public static void setChattingSessionRead(String sessionId) {
        SQLiteDatabase db = sqliteDB();
        String[] args = {sessionId};
        ContentValues read = new ContentValues();
        read.put("is_read", 1);
        int messages = db.update(TABLE_MESSAGES, read, "session_id = ? AND is_read = 0", args);
        ContentValues unread = new ContentValues();
        unread.put("unread_count", 0);
        int sessions = db.update(TABLE_CONVERSATIONS, unread, "session_id = ? AND unread_count > 0", args);
        // Notifies only when at least one message or counter changed, so reopening an already read
        // chat stays quiet.
        if (messages + sessions > 0) {
            notifyChanged(sessionId);
        }
    }

    static int updateSessionUsername(String sessionId, String username) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        // Returns the matched row count so the caller can decide whether to notify.
        return sqliteDB().update(TABLE_CONVERSATIONS, values, "session_id = ?", new String[]{sessionId});
    }

    /**
     * 一条消息进入会话: 没有会话时新建; 消息不早于会话的最后消息时, 它成为最后消息.
     *
     * @param unread 这条消息是否计入未读
     */
    static void updateSessionForMessage(String sessionId, String username, int msgType, int boxType,
                                        String snippet, long time, boolean unread, int sendStatus) {
        SQLiteDatabase db = sqliteDB();
        // The current time and counter are read first because the new values depend on them; no
        // row means the session is new.
        Cursor cursor = db.rawQuery("SELECT date_time, unread_count FROM " + TABLE_CONVERSATIONS
                + " WHERE session_id = ?", new String[]{sessionId});
        boolean exists;
        long lastTime = 0;
        int unreadCount = 0;
        try {
            exists = cursor.moveToFirst();
            if (exists) {
                lastTime = cursor.getLong(0);
                unreadCount = cursor.getInt(1);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        // The counter only grows here; the read-marking methods reset it.
        values.put("unread_count", unreadCount + (unread ? 1 : 0));
        // An older message only bumps the counter. With date_time 1000, a message at 900 keeps the
        // existing snippet, while one at 1000 or later replaces it.
        if (!exists || time >= lastTime) {
            values.put("msg_type", msgType);
            values.put("box_type", boxType);
            values.put("snippet", snippet);
            values.put("date_time", time);
            values.put("send_status", sendStatus);
        }
        // A null name keeps the stored name, or leaves it NULL on a new row.
        if (username != null) {
            values.put("username", username);
        }
        if (exists) {
            db.update(TABLE_CONVERSATIONS, values, "session_id = ?", new String[]{sessionId});
        } else {
            values.put("session_id", sessionId);
            // Chat sessions use the session id itself as contact_id, unlike notices, which pack
            // the resource id in.
            values.put("contact_id", sessionId);
            db.insert(TABLE_CONVERSATIONS, null, values);
        }
    }

    static void deleteSession(String sessionId) {
        // No notification here; deleteChattingMessage notifies after its transaction.
        sqliteDB().delete(TABLE_CONVERSATIONS, "session_id = ?", new String[]{sessionId});
    }
}
