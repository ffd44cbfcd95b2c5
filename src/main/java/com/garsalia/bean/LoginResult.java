/*
 * Holds a login reply: an int status, a message, a long timestamp and a nested ResultBean of eight
 * account strings, each behind a plain getter and setter. status and timestamp are primitives and
 * read 0 when never set, whereas message and result read null. Check getStatus() for 200 before
 * reading getResult(), since on other statuses result may be null.
 */
package com.garsalia.bean;

/**
 * The login reply: status 200 with the account in result, or another status with a message.
 */
public class LoginResult {

    private int status;
    private String message;
    private long timestamp;
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Every ResultBean field is a String, so configInfo and deviceBindCode arrive unparsed; any
     * structure inside configInfo is left for the caller to decode.
     */
    public static class ResultBean {

        /**
         * The value is stored exactly as given; nothing here adds a scheme prefix or checks that
         * it is non-empty.
         */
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

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * This bucket matches the bucket string on TranslateResult by name only; nothing here
         * copies one into the other.
         */
        private String bucket;
        private String image;
        private String deviceBindCode;
        private String phone;
        private String userId;
        private String userName;

        public String getConfigInfo() {
            return configInfo;
        }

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

        public String getUserName() {
            return userName;
        }

    }
}
