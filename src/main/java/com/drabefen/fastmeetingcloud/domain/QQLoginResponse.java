/*
 * QQ login reply holding the open id and access token, with read-only getters named like the
 * underscored fields.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * QQ 登录应答
 */
public class QQLoginResponse {

    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
