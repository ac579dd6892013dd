// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// lists the rooms of the logged-in account (member or chair) from the in-process MeetingServer.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomInfo;

import java.util.List;

public class SelectRoomConfState extends ConfAction<SelectRoomConfStateNotify> {

    public synchronized void selectRoom() {
        String account = MeetingServer.loggedInAccount();
        if (account == null) {
            post(new Runnable() {
                public void run() {
                    notify.onSessionClosed();
                }
            });
            return;
        }
        List<RoomInfo> rooms = MeetingServer.roomsOf(account);
        final RoomInfo[] list = rooms.toArray(new RoomInfo[0]);
        post(new Runnable() {
            public void run() {
                notify.resetRoomList();
                notify.loadRoomList(list, true);
                notify.onActionResult(0);
            }
        });
    }

    public synchronized void cancelSelectRoom() {
        run++;
    }
}
