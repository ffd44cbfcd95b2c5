package com.dordeza.spark.bean;

/**
 * Holds the login response as plain strings. Any field not set stays null, and nothing here checks
 * or parses the values.
 */
public class LoginResult {

    private String authorization;

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public void setDeviceBindCode(String deviceBindCode) {
        this.deviceBindCode = deviceBindCode;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String bucket;
    private String image;
    private String deviceBindCode;
    private String phone;
    private String userId;

    public String getConfigInfo() {
        return configInfo;
    }

    /**
     * configInfo is kept as a raw string, not a parsed object, so callers must decode it
     * themselves.
     */
    private String configInfo;

    public String getAuthorization() {
        return authorization;
    }

    public String getBucket() {
        return bucket;
    }

    public String getImage() {
        return image;
    }

    public String getDeviceBindCode() {
        return deviceBindCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

}
