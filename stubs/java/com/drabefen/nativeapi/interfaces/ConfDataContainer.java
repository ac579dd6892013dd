// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the working copies of the login and network parameters, the current room and the media
// settings. Values are copied in and out as across the native boundary.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;

public class ConfDataContainer {
    private static final ConfDataContainer INSTANCE = new ConfDataContainer();

    private LoginParam loginParam;
    private NetworkParam networkParam;
    private RoomInfo currentRoom;
    private AudioParam audioParam;
    private VideoParam videoParam;
    private boolean audioMute;
    private boolean audioPlay = true;

    public static ConfDataContainer getInstance() {
        return INSTANCE;
    }

    public synchronized LoginParam getLoginInfoFromCache() {
        if (loginParam == null) {
            loginParam = ConfConfig.getInstance().readLoginParam();
        }
        return loginParam.copy();
    }

    public synchronized void setLoginInfoToCache(LoginParam param) {
        loginParam = param.copy();
    }

    public synchronized void saveLoginParamFromCache() {
        ConfConfig.getInstance().saveLoginParam(getLoginInfoFromCache());
    }

    public synchronized NetworkParam getLoginNetworkParamFromCache() {
        if (networkParam == null) {
            networkParam = ConfConfig.getInstance().readNetworkParam();
        }
        return networkParam.copy();
    }

    public synchronized void setLoginNetworkParamToCache(NetworkParam param) {
        networkParam = param.copy();
        ConfConfig.getInstance().saveNetworkParam(networkParam);
    }

    public synchronized boolean setCurrentRoomInfo(RoomInfo info) {
        if (info == null) {
            return false;
        }
        currentRoom = info;
        return true;
    }

    public synchronized boolean setCurrentRoomInfoByRoomID(long roomId, String roomNodeId) {
        RoomInfo info = new RoomInfo();
        info.roomID = roomId;
        info.roomNodeID = roomNodeId;
        currentRoom = info;
        return true;
    }

    public synchronized RoomInfo getCurrentRoomInfo() {
        if (currentRoom == null) {
            currentRoom = new RoomInfo();
        }
        return currentRoom;
    }

    public void exitMeetingRoom() {
        synchronized (this) {
            currentRoom = null;
        }
        MeetingServer.leaveRoom();
    }

    public synchronized void applyAudioParam(AudioParam param) {
        audioParam = param;
    }

    public synchronized void applyVideoParam(VideoParam param) {
        videoParam = param;
    }

    synchronized void reset() {
        loginParam = null;
        networkParam = null;
        currentRoom = null;
        audioParam = null;
        videoParam = null;
        audioMute = false;
        audioPlay = true;
    }

    public synchronized void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    public synchronized void setAudioPlayState(boolean play) {
        audioPlay = play;
    }
}
