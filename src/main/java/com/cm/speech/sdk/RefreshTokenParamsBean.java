/*
 * Plain mutable bean for the refresh request. It has the same shape as the authorization-code bean
 * but carries refresh_token where that one carries code; all five fields start null, and nothing
 * checks that they are filled before use.
 */
package com.cm.speech.sdk;

/**
 * 用 refresh_token 刷新 access_token 的请求参数
 */
class RefreshTokenParamsBean {
    private String client_id;
    private String client_secret;
    /**
     * The token issued earlier, sent in place of an authorization code.
     */
    private String refresh_token;
    private String grant_type;
    private String timestamp;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
