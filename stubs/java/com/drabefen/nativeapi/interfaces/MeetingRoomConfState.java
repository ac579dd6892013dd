// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the room the client entered through StartupRoomConfState. initAction attaches the notify,
// which then gets the participants, documents and room events; requests go to the in-process
// MeetingServer and come back as notifications.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomWndState;

public class MeetingRoomConfState {
    private MeetingRoomConfStateNotify notify;

    public void initAction(MeetingRoomConfStateNotify notify) {
        this.notify = notify;
        MeetingServer.attach(notify);
    }

    /** The presenter's layout: the room keeps it for those who enter later. */
    public void wndState(RoomWndState state, boolean isNewProtocol) {
        MeetingServer.wndState(state);
    }

    public void kickUser(long byUser, long target) {
        MeetingServer.kick(byUser, target);
    }

    public void closeRoom(int reason, String message) {
        MeetingServer.injectRoomClosed(reason);
    }

    public void roomEnableVoiceMotivation(boolean enable) {
        MeetingServer.voiceMotivation(enable);
    }

    public void exitMainMeetingRoom() {
        MeetingServer.leaveRoom();
    }

    /** Microphone: 0 off, 1 request to speak, 2 speaking. */
    public void userAudioState(long user, byte channel, byte state) {
        MeetingServer.audioState(user, channel, state);
    }

    /** Camera channel: 0 closed, 2 open. */
    public void userVideoState(long user, byte mediaId, byte state) {
        MeetingServer.videoState(user, mediaId, state);
    }

    /** Screen share: 0 stopped, 2 sharing. */
    public void userVNCState(long user, byte state) {
        MeetingServer.vncState(user, state);
    }

    /** Presenter: 1 request, 2 take over, 0 give up. */
    public void userDataState(long user, byte state) {
        MeetingServer.dataState(user, state);
    }

    public void chatMsg(long src, long dst, String text) {
        MeetingServer.chat(src, dst, text);
    }

    public void release() {
        MeetingServer.detach(notify);
        notify = null;
    }
}
