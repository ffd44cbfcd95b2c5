/*
 * Describes one upload error by user, path, creation time, versions, system, and error code and
 * text. Lombok @Data generates accessors and field-by-field equality.
 */
package com.garsalia.bean.main;

import lombok.Data;

@Data
public class UploadErrorBean {

    private String uid;
    private String user;
    private String srcPath;
    private long createTime;
    private int version;
    private String system;
    private String errorCode;
    private String errorInfo;
    private String appVersion;
}
