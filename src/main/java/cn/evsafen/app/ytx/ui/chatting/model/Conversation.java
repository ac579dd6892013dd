/*
 * Holds one row of the conversation list, copied from a cursor positioned on that row. setCursor
 * reads every column by name and must run before the getters, which until then return null, zero
 * or false. A missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
 */
package cn.evsafen.app.ytx.ui.chatting.model;

import android.database.Cursor;

/**
 * 会话列表的一行
 */
public class Conversation {

    private String sessionId;
    private String contactId;
    private String username;
    private int msgType;
    private int boxType;
    private String content;
    private long dateTime;
    private int unreadCount;
    private boolean isTop;
    private int sendStatus;

    public void setCursor(Cursor cursor) {
        sessionId = cursor.getString(cursor.getColumnIndexOrThrow("session_id"));
        contactId = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
        username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        msgType = cursor.getInt(cursor.getColumnIndexOrThrow("msg_type"));
        boxType = cursor.getInt(cursor.getColumnIndexOrThrow("box_type"));
        content = cursor.getString(cursor.getColumnIndexOrThrow("snippet"));
        dateTime = cursor.getLong(cursor.getColumnIndexOrThrow("date_time"));
        unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
        // is_top is stored as an integer; only 1 means pinned, any other value reads as false.
        isTop = cursor.getInt(cursor.getColumnIndexOrThrow("is_top")) == 1;
        sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("send_status"));
    }

    public String getSessionId() {
        return sessionId;
    }

    /** IM 会话为对方账号; 服务端消息为 "消息id,RESID_资源id" */
    public String getContactId() {
        return contactId;
    }

    /** 显示名: 对方昵称 (未知时为账号) 或服务端消息标题 */
    public String getUsername() {
        // A null or empty username falls back to the session id, e.g. a session with no known
        // nickname shows its id.
        return username == null || username.isEmpty() ? sessionId : username;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getBoxType() {
        return boxType;
    }

    /** 最后一条消息 */
    public String getContent() {
        return content;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public int getSendStatus() {
        return sendStatus;
    }
}
