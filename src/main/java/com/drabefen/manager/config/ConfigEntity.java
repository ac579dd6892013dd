/*
 * Plain holder of login, conference media and startup settings as public fields with no logic of
 * its own; a field that is never assigned keeps the Java default of null, 0 or false.
 */
package com.drabefen.manager.config;

/**
 * 保存的配置项，由 {@link ConfigService} 读写
 */
public class ConfigEntity {

    // login configure
    public String name;
    public String password;
    public long roomID;
    public String strRoomNodeID;
    public boolean isSaveNameAndPw;
    public boolean isSaveDefaultServer;
    public String serverIp;
    public String serverIpHistory;
    public boolean serverLoginMode;
    public String meetingId;

    // conference configure
    public String nickname;
    public String roomName;
    public boolean showOfflineUser;
    public String audioNCodec;
    public int codec;
    public String videoSize;
    public String serverVideoSize;
    public int videoModel;
    public int videoFrameRate;
    public int videoBitrate;

    // configure
    public boolean isStartByParam;
    public boolean isNormalExit;
    public boolean isLoginByRoomID;
    public boolean isConfigValid;

    public boolean showSysTime;
    public boolean denoise;
    public boolean upsideDown;
    public int encoderMode;
}
