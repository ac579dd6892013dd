/*
 * Changes fields of the login and network parameter objects held by ConfDataContainer, then
 * persists them. Each method reads the cached object, changes a few fields, writes it back with
 * the matching set call, and only then calls saveLoginParamFromCache. This order means the save
 * runs after the change is back in the cache.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 写登录参数：写入SDK缓存，并保存到本地
 */
public class WriteLoginParamUtils {

    /**
     * 设置服务器地址（使用自定义服务器）
     */
    public static void setServerAddress(String address) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // The flag is set together with the new address, and loginAddrLink is replaced with an
        // empty string at the same time.
        loginParam.setServerAddr = true;
        loginParam.loginAddrLink = "";
        loginParam.lastServerAddr = address;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 设置服务器端口
     */
    public static void setServerPort(Long port) {
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.setServerPort = true;
        // port must be non-null. intValue keeps only the low 32 bits, so the value should already
        // be a valid port, e.g. 8080.
        networkParam.serverPort = port.intValue();
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 记录是否正常退出会议室
     */
    public static void setNormalExitToCacheAndLocal(boolean isNormalExit) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // One call writes the flag to the cache and then to local storage.
        loginParam.exitNormalOnMeetingRoom = isNormalExit;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 保存最后一次进入的会议室与本地用户昵称
     */
    public static void saveMeetingAndLocalUserInfo(BaseUser localUser, long meetingId, String meetingName) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.loginRoomID = meetingId;
        loginParam.lastLoginRoomName = meetingName;
        // A null user keeps the nickname stored before, while the room id and name are still
        // updated.
        if (localUser != null) {
            loginParam.lastNickName = localUser.getNickName();
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }
}
