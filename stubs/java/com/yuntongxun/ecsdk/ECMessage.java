// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk): an IM message (text only).
package com.yuntongxun.ecsdk;

/**
 * An IM message. sessionId is the other party: the addressee of a sent message, the sender of a
 * received one.
 */
public class ECMessage {

    public enum Type {
        TXT
    }

    public enum Direction {
        SEND, RECEIVE
    }

    public enum MessageStatus {
        SENDING, SUCCESS, FAILED, RECEIVE
    }

    private final Type type;
    private String msgId;
    private String from;
    private String to;
    private String sessionId;
    private long msgTime;
    private ECMessageBody body;
    private Direction direction = Direction.SEND;
    private MessageStatus msgStatus = MessageStatus.SENDING;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    /** The addressee's copy of a sent message. */
    ECMessage receivedCopy() {
        ECMessage m = new ECMessage(type);
        m.msgId = msgId;
        m.from = from;
        m.to = to;
        m.sessionId = from;
        m.msgTime = msgTime;
        m.body = body;
        m.direction = Direction.RECEIVE;
        m.msgStatus = MessageStatus.RECEIVE;
        return m;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }
}
