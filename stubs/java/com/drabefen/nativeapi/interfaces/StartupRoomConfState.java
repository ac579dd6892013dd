// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// enters the room ConfDataContainer names as the user the cached login parameters name:
// progress steps, a password prompt for rooms that have one (wrong password: asked again,
// refused after three tries), unknown rooms refused, success reported.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;

public class StartupRoomConfState extends ConfAction<StartupRoomConfStateNotify> {
    private static final int MAX_PASSWORD_TRIES = 3;

    private int passwordTries;

    public synchronized void startupMeetingRoom() {
        passwordTries = 0;
        final int myRun = ++run;
        for (int i = 0; i <= 3; i++) {
            final int state = i;
            post(myRun, new Runnable() {
                public void run() {
                    notify.onState(state);
                }
            });
        }
        enter(myRun, false);
    }

    public synchronized void startupMeetingRoomWhenInputRoomPassWord() {
        enter(run, true);
    }

    public synchronized void startupMeetingRoomWhenUpdateLater() {
        enter(run, false);
    }

    public synchronized void cancelStartup() {
        run++;
        final StartupRoomConfStateNotify n = notify;
        if (n != null) {
            MeetingServer.post(new Runnable() {
                public void run() {
                    n.onUserCancel();
                }
            });
        }
    }

    private void enter(int myRun, boolean passwordGiven) {
        RoomInfo current = ConfDataContainer.getInstance().getCurrentRoomInfo();
        final MeetingServer.Room room = MeetingServer.findRoom(current.roomID);
        if (room == null) {
            result(myRun, MeetingServer.RESULT_ROOMNOTFOUND);
            return;
        }
        LoginParam p = ConfDataContainer.getInstance().getLoginInfoFromCache();
        if (MeetingServer.needsPassword(room) && !room.password.equals(p.roomPassword)) {
            boolean tried = passwordGiven || (p.roomPassword != null && !p.roomPassword.isEmpty());
            if (tried && ++passwordTries >= MAX_PASSWORD_TRIES) {
                result(myRun, MeetingServer.RESULT_PASSWORDERROR);
                return;
            }
            post(myRun, new Runnable() {
                public void run() {
                    notify.inputRoomPassword("");
                }
            });
            return;
        }
        RoomInfo info = MeetingServer.enterRoom(room, p);
        info.roomNodeID = current.roomNodeID;
        ConfDataContainer.getInstance().setCurrentRoomInfo(info);
        for (int i = 4; i <= 10; i++) {
            final int state = i;
            post(myRun, new Runnable() {
                public void run() {
                    notify.onState(state);
                }
            });
        }
        result(myRun, 0);
    }

    private void result(int myRun, final int code) {
        post(myRun, new Runnable() {
            public void run() {
                notify.onActionResult(code);
            }
        });
    }
}
