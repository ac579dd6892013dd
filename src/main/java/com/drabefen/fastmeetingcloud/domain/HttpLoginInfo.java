/*
 * Exposes the inherited OAuth access and refresh tokens through camel-case getters that delegate
 * to the underscore-named accessors of ResLoginInfo.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.http.model.ResLoginInfo;

/**
 * OAuth 令牌（与 {@link ResLoginInfo} 是同一份应答）
 */
public class HttpLoginInfo extends ResLoginInfo {

    public String getAccessToken() {
        return getAccess_token();
    }

    public String getRefreshToken() {
        return getRefresh_token();
    }
}
