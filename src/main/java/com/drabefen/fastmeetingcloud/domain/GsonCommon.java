/*
 * Common reply of the meeting room calls: a result code, a message and the room info, each read
 * only through getters.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 会议室接口的通用应答
 */
public class GsonCommon {

    private int resCode;
    private String resMessage;
    private MeetingRoomInfo roomInfo;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
