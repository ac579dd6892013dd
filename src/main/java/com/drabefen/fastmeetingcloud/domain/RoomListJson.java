/*
 * Room list response wrapper; getRoomList returns the held list, which stays null if it was never
 * set.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.List;

/**
 * 会议室列表应答
 */
public class RoomListJson {

    private List<MeetingRoomInfo> roomList;

    public List<MeetingRoomInfo> getRoomList() {
        return roomList;
    }
}
