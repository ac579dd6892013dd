/*
 * Response of the pre-join room query: a result code plus the room details, both read-only.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 入会前会议室查询的应答
 */
public class PreRoomInfoResultDto {

    private int resCode;
    private PreRoomInfo roomInfo;

    public int getResCode() {
        return resCode;
    }

    public PreRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
