// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// login parameters kept by ConfDataContainer / ConfConfig.
package com.drabefen.nativeapi.adaptor;

public class LoginParam {
    public boolean exitNormalOnMeetingRoom = true;
    public String lastLoginRoomName;
    public String lastNickName;
    public String lastServerAddr;
    public String lastUserName;
    public String loginAddrLink;
    public String roomPassword;
    public String userPassword;
    public long loginRoomID;
    public boolean loginWithUnRegister;
    public boolean saveUserPassword;
    public boolean setServerAddr;
    public int userLoginType;

    public LoginParam copy() {
        LoginParam p = new LoginParam();
        p.exitNormalOnMeetingRoom = exitNormalOnMeetingRoom;
        p.lastLoginRoomName = lastLoginRoomName;
        p.lastNickName = lastNickName;
        p.lastServerAddr = lastServerAddr;
        p.lastUserName = lastUserName;
        p.loginAddrLink = loginAddrLink;
        p.roomPassword = roomPassword;
        p.userPassword = userPassword;
        p.loginRoomID = loginRoomID;
        p.loginWithUnRegister = loginWithUnRegister;
        p.saveUserPassword = saveUserPassword;
        p.setServerAddr = setServerAddr;
        p.userLoginType = userLoginType;
        return p;
    }
}
