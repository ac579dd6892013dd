/*
 * Holds the logged-in user's fields. A response object nests the actual user in userInfo, so read
 * getUserInfo() first and take the fields from that.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 当前登录用户信息；服务器应答把用户信息放在 userInfo 中
 */
public class CurrentUserInfo {

    private CurrentUserInfo userInfo;
    private String userId;
    private String userName;
    private String password;
    private String userLevel;
    /**
     * An int, unlike the other fields, which are strings.
     */
    private int companyId;

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public int getCompanyId() {
        return companyId;
    }
}
