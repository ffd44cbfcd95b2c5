/*
 * Plain mutable bean for the authorization-code token request. Every field starts null and is set
 * one at a time, with snake_case names that match the request keys; nothing here checks that all
 * five are filled.
 */
package com.cm.speech.sdk;

/**
 * 用授权码换取 access_token 的请求参数
 */
class FetchTokenParamsBean {
    private String client_id;
    private String client_secret;
    private String code;
    private String grant_type;
    /**
     * Kept as a String, so the caller decides how the time is formatted.
     */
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
