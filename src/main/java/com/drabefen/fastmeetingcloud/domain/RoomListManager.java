/*
 * Process-wide static cache of the rooms the account can join. PrivateRoomListFragment clears and
 * refills it on each load and gives this same live list to its adapter.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 可参加的会议室列表缓存
 */
public class RoomListManager {

    private static final ArrayList<MeetingRoomInfo> roomList = new ArrayList<>();

    public static ArrayList<MeetingRoomInfo> getRoomList() {
        return roomList;
    }

    public static void addAll(List<MeetingRoomInfo> rooms) {
        if (rooms != null) {
            roomList.addAll(rooms);
        }
    }

    public static void clearAll() {
        roomList.clear();
    }
}
