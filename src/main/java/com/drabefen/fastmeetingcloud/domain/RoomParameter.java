/*
 * Mutable bean collecting the settings for creating or editing a room. It holds the id, the name,
 * the login type, a maximum user count, and two optional passwords, each paired with an enable
 * flag.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 创建、编辑会议室的参数
 */
public class RoomParameter {

    private String roomId;
    private String roomName;
    /**
     * Plain int with no range check here; this class gives its values no meaning.
     */
    private int loginType;
    /**
     * No bound is enforced, and the value stays 0 until it is set.
     */
    private int maxUserCount;
    /**
     * The setters do not link this flag to chairPassword, so a password can be stored while the
     * flag is false; nothing here clears it.
     */
    private boolean enableChairPassword;
    private String chairPassword;
    /**
     * Like the chair pair, this flag and roomPassword are set independently, and neither setter
     * changes the other.
     */
    private boolean enableMeetingPassword;
    private String roomPassword;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public boolean isEnableChairPassword() {
        return enableChairPassword;
    }

    public void setEnableChairPassword(boolean enableChairPassword) {
        this.enableChairPassword = enableChairPassword;
    }

    public String getChairPassword() {
        return chairPassword;
    }

    public void setChairPassword(String chairPassword) {
        this.chairPassword = chairPassword;
    }

    public boolean isEnableMeetingPassword() {
        return enableMeetingPassword;
    }

    public void setEnableMeetingPassword(boolean enableMeetingPassword) {
        this.enableMeetingPassword = enableMeetingPassword;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }
}
