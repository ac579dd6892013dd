/*
 * Event carrying a new unread chat message count together with its event type.
 */
package com.drabefen.fastmeetingcloud.EventDto;

/**
 * 未读聊天消息数变化的事件
 */
public class ChatEvent extends BaseDto {

    private final int msgCount;

    public ChatEvent(int eventType, int msgCount) {
        super(eventType);
        this.msgCount = msgCount;
    }

    public int getMsgCount() {
        return msgCount;
    }
}
