/*
 * Holds one meeting room's details and the local user's role in it, built either empty or from the
 * native RoomInfo. The role and the verification mode are plain numbers compared against the
 * constants here, and the setters store any value without checking it. The password flags are
 * strings, not booleans.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.nativeapi.adaptor.RoomInfo;

/**
 * @描述：会议室信息
 */
public class MeetingRoomInfo {

  /**无权限*/
  public static final byte USER_RIGHT_NULL = 0;

  /**旁听者*/
  public static final byte USER_RIGHT_LISTENER = 1;

  /**与会者*/
  public static final byte USER_RIGHT_ATTENDER = 2;

  /**主持人*/
  public static final byte USER_RIGHT_CHAIR = 3;

  /**无效身份验证模式*/
  public static final int VERIFY_MODE_NULL = -1;

  /**账号登录身份验证模式*/
  public static final int VERIFY_MODE_AUTH = 1;

  /**匿名用户身份验证模式*/
  public static final int VERIFY_MODE_ANON = 3;

  /**注册用户身份验证模式*/
  public static final int VERIFY_MODE_REGISTER = 4;

  /**当前房间在线人数*/
  private long curUserCount;

  /**房间最大承载人数*/
  private long maxUserCount;

  /**房间ID*/
  private long roomId;

  /**房间名称*/
  private String roomName;

  /**主持人是否需要输入密码*/
  private String ifChairPwd;

  /**与会人员是否需要输入密码*/
  private String ifRoomPwd;

  /**注册用户参会地址*/
  private String regUserAttendURL;

  /**匿名用户参会地址*/
  private String nonRegUserAttendURL;

  /**用户角色及权限*/
  private byte userRight;

  /**身份验证模式*/
  private int verifyMode;

  /**房间节点ID*/
  private String roomNodeId;

  /**
   * An empty room starts with verifyMode VERIFY_MODE_NULL (-1) rather than 0, so an unset mode
   * differs from every defined mode; counts and IDs start at 0 and the other strings at null.
   */
  public MeetingRoomInfo() {
    verifyMode = VERIFY_MODE_NULL;
    roomNodeId = null;
  }

  /**
   * Copies the counts, ID, name, role, verification mode and node ID from the native structure.
   */
  public MeetingRoomInfo(RoomInfo info) {
    roomId = info.roomID;
    maxUserCount = info.maxUserCount;
    curUserCount = info.curUserCount;
    roomName = info.roomName;
    // The native RoomInfo supplies none of these four values, so the attend URLs start empty and
    // both password flags start as "0" until the setters change them.
    regUserAttendURL = "";
    nonRegUserAttendURL = "";
    ifChairPwd = "0";
    ifRoomPwd = "0";
    userRight = info.userRight;

    verifyMode = info.verifyMode;
    roomNodeId = info.roomNodeID;
  }

  /**
   * A string flag, "0" by default when built from RoomInfo.
   */
  public String getIfChairPwd() {
    return ifChairPwd;
  }

  public void setIfChairPwd(String ifChairPwd) {
    this.ifChairPwd = ifChairPwd;
  }

  public String getIfRoomPwd() {
    return ifRoomPwd;
  }

  public void setIfRoomPwd(String ifRoomPwd) {
    this.ifRoomPwd = ifRoomPwd;
  }

  public String getRegUserAttendURL() {
    return regUserAttendURL;
  }

  public void setRegUserAttendURL(String regUserAttendURL) {
    this.regUserAttendURL = regUserAttendURL;
  }

  public String getNonRegUserAttendURL() {
    return nonRegUserAttendURL;
  }

  public void setNonRegUserAttendURL(String nonRegUserAttendURL) {
    this.nonRegUserAttendURL = nonRegUserAttendURL;
  }

  /**
   * Expected to match one of USER_RIGHT_NULL (0) through USER_RIGHT_CHAIR (3).
   */
  public byte getUserRight() {
    return userRight;
  }

  public void setUserRight(byte userRight) {
    this.userRight = userRight;
  }

  /**
   * Compare against the VERIFY_MODE_ constants; -1 means not set.
   */
  public int getVerifyMode() {
    return verifyMode;
  }

  public void setVerifyMode(int verifyMode) {
    this.verifyMode = verifyMode;
  }

  /**
   * The current and maximum counts are stored separately; nothing here keeps the current count at
   * or below the maximum.
   */
  public long getCurUserCount() {
    return curUserCount;
  }

  public void setCurUserCount(long curUserCount) {
    this.curUserCount = curUserCount;
  }

  public long getMaxUserCount() {
    return maxUserCount;
  }

  public void setMaxUserCount(long maxUserCount) {
    this.maxUserCount = maxUserCount;
  }

  public long getRoomId() {
    return roomId;
  }

  public void setRoomId(long roomId) {
    this.roomId = roomId;
  }

  public String getRoomName() {
    return roomName;
  }

  public void setRoomName(String roomName) {
    this.roomName = roomName;
  }

  public String getRoomNodeId() {
    return roomNodeId;
  }

  public void setRoomNodeId(String roomNodeId) {
    this.roomNodeId = roomNodeId;
  }

  @Override
  public String toString() {
    // Prints every field, with string fields quoted.
    return "MeetingRoomInfo{" +
        "curUserCount=" + curUserCount +
        ", maxUserCount=" + maxUserCount +
        ", roomId=" + roomId +
        ", roomName='" + roomName + '\'' +
        ", ifChairPwd='" + ifChairPwd + '\'' +
        ", ifRoomPwd='" + ifRoomPwd + '\'' +
        ", regUserAttendURL='" + regUserAttendURL + '\'' +
        ", nonRegUserAttendURL='" + nonRegUserAttendURL + '\'' +
        ", userRight=" + userRight +
        ", verifyMode=" + verifyMode +
        ", roomNodeId='" + roomNodeId + '\'' +
        '}';
  }
}
