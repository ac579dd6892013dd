/*
 * Keeps a process-wide cache of the rooms the user created in one static list. Callers clear it
 * and then add a fresh batch, and a null batch is ignored. getRoomList returns the live list
 * itself.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 我创建的会议室列表缓存
 */
public class MyRoomListManager {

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
