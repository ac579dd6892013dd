/*
 * Holds the token fields of an OAuth login response; the field names match the standard OAuth 2.0
 * token response keys, so name-based JSON mapping can fill them directly.
 */
package com.drabefen.http.model;

/**
 * OAuth 登录返回的令牌信息
 */
public class ResLoginInfo {

    private String access_token;
    private String refresh_token;
    private String token_type;
    private String scope;
    /**
     * Lifetime of the access token in seconds, as OAuth 2.0 defines expires_in.
     */
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}
