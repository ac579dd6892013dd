/*
 * Holds the account identity from a third-party login as a mutable bean: an open id, a token and
 * which login type produced them. Setters fill it and getters read it back when the account is
 * bound.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 第三方登录得到的账号信息，绑定账号时使用
 */
public class LoginResponse {

    public enum LoginType {
        QQ,
        WeChat,
        EMail,
        Phone
    }

    private String openId;
    private String token;
    private LoginType type;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginType getType() {
        return type;
    }

    public void setType(LoginType type) {
        this.type = type;
    }
}
