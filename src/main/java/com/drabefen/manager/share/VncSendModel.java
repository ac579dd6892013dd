/*
 * Process-wide singleton for the sending side of screen sharing. It records whether local sharing
 * is active and forwards the local user's VNC state to a MeetingRoomConfState supplied beforehand.
 * As an Observable, it lets notifyStartSendVnc wake every registered observer.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.Observable;

public class VncSendModel extends Observable {


    /**
     * Request code for the screen-capture permission activity started in VncSendService; the
     * permission result comes back to that activity with this code.
     */
    public static final int PERMISSION_CODE = 0x007b;

    public static final long SHARE_VNC_RECEIVE = -11110;
    /**
     * Used as the id of the local sending share entry, which lets VncSendService add and later
     * remove it by id.
     */
    public static final long SHARE_VNC_SEND = -11111;
    private static VncSendModel instance = null;
    private boolean isVnc = false;

    public static VncSendModel getInstance() {
        if (instance == null) {
            instance = new VncSendModel();
        }
        return instance;
    }

    public void notifyStartSendVnc() {
        // setChanged is required, because Observable.notifyObservers does nothing unless the
        // changed flag is set.
        setChanged();
        notifyObservers();
    }


    MeetingRoomConfState meetingRoomConfState;

    public void setMeetingRoomConfState(MeetingRoomConfState mrcs) {
        this.meetingRoomConfState = mrcs;
    }

    /**
     * setMeetingRoomConfState must be called first, otherwise this dereferences null.
     */
    public void setUserVNCState(long userId, byte state) {
        this.meetingRoomConfState.userVNCState(userId, state);
    }

    public boolean isVnc() {
        return isVnc;
    }

    public void setVncState(boolean isVnc) {
        this.isVnc = isVnc;
    }

    /**
     * Observers are removed before the instance is dropped, so the next getInstance starts with
     * none.
     */
    public static void releaseObj() {
        if (instance != null) {
            instance.deleteObservers();
            instance = null;
        }
    }
}
