/*
 * A process-wide static store for login, room and server state, read and written from anywhere
 * without synchronization. companyId has no setter of its own: it is copied from whichever of
 * setCurrentUserInfo or setPreRoomInfo ran last, and it is 0 before either runs.
 */
package com.drabefen.fastmeetingcloud.domain;

public class GlobalData {

    /**
     * Also read by DeviceInfo and DeviceInfoRequestDto when they are built.
     */
    private static int companyId;

    /**
     * 保存登录云和私有云的httpLoginInfo
     */
    private static HttpLoginInfo httpLoginInfo;

    /**
     * 云服务登录返回信息
     */
    private static CurrentUserInfo currentUserInfo = null;

    private static LoginResponse loginResponse;

    /** 当前登录账号的方式*/
    private static boolean isAccountLogin = false;

    private static ProductInfo productInfo;

    private static PreRoomInfo preRoomInfo;

    private static MeetingRoomInfo roomInfo;

    /**判断是否是私有云*/
    private static boolean isPrivateAccountLogin = false;

    /**
     * 私有云后台地址
     */
    private static String privateAddress = null;

    private static boolean isMeetingEnter = false;

    /**
     * 判断是否是旧私有服务器
     */
    private static boolean isOldPrivateServer = true;

    /**私有云服务器后台地址*/
    public static String getPrivateAddress() {
        // Null until setPrivateAddress is called; the update download puts it in front of relative
        // download paths.
        return privateAddress;
    }

    public static void setPrivateAddress(String address) {
        privateAddress = address;
    }

    /**
     * Starts as true until setIsOldPrivateServer changes it.
     */
    public static boolean isOldPrivateServer() {
        return isOldPrivateServer;
    }

    public static boolean isAccountLogin() {
        return isAccountLogin;
    }

    public static boolean isMeetingEnter() {
        return isMeetingEnter;
    }

    public static void setIsOldPrivateServer(boolean b) {
        isOldPrivateServer = b;
    }

    public static void setIsAccountLogin(boolean accountLogin) {
        GlobalData.isAccountLogin = accountLogin;
    }

    public static void setIsMeetingEnter(boolean meetingEnter) {
        isMeetingEnter = meetingEnter;
    }

    public static void setPrivateAccountLogin(boolean privateAccountLogin) {
        isPrivateAccountLogin = privateAccountLogin;
    }

    public static boolean isPrivateAccountLogin() {
        return isPrivateAccountLogin;
    }

    public static MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public static void setRoomInfo(MeetingRoomInfo roomInfo) {
        GlobalData.roomInfo = roomInfo;
    }

    public static PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    public static void setPreRoomInfo(PreRoomInfo preRoomInfo) {
        // The argument must be non-null, because its company ID is read before it is stored.
        GlobalData.companyId = preRoomInfo.getCompanyId();
        GlobalData.preRoomInfo = preRoomInfo;
    }

    public static ProductInfo getProductInfo() {
        return productInfo;
    }

    public static void setProductInfo(ProductInfo productInfo) {
        GlobalData.productInfo = productInfo;
    }

    public static CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public static void setCurrentUserInfo(CurrentUserInfo info) {
        // As in setPreRoomInfo, info must be non-null; this call overwrites any company ID taken
        // from room info.
        GlobalData.companyId = info.getCompanyId();
        GlobalData.currentUserInfo = info;
    }

    public static HttpLoginInfo getHttpLoginInfo() {
        return httpLoginInfo;
    }

    public static void setHttpLoginInfo(HttpLoginInfo info) {
        GlobalData.httpLoginInfo = info;
    }

    public static int getCompanyId() {
        return companyId;
    }

    /**
     * These accessors read and write the loginResponse field.
     */
    public static LoginResponse getBindingLoginResponse() {
        return loginResponse;
    }

    public static void setBindingLoginResponse(LoginResponse response) {
        loginResponse = response;
    }
}
