/*
 * Carries one translation upload as a LitePal-stored row, with Lombok @Data generating accessors,
 * equals, hashCode and toString; source and destination fields pair language, text, paths and
 * sample rate.
 */
package com.garsalia.bean;

import lombok.Data;
import org.litepal.annotation.Column;

@Data
public class UploadTranslateBean {
    /**
     * LitePal enforces uid and timestamp as separately unique columns.
     */
    @Column(unique = true)
    private String uid;
    @Column(unique = true)
    private Long timestamp;
    private String user;
    private String toLanguage;
    private String destString;
    private String resourcePath;
    private String remotePath;
    /**
     * Both sample rates default to 16000 unless set.
     */
    private Integer destSampleRate = 16000;
    private String fromLanguage;
    private String srcString;
    private String srcPath;
    private String srcRemotePath;
    private Integer srcSampleRate = 16000;
    private Integer version = 2;
    private String bucket;
    private String dest;
    private String src;
    private Integer engine;
    private Integer messageType;
    private Integer uploadStatus = 0;
    private Integer error;
    private Integer feedback = 0;
    private RecordTime recordTime;
    private String sid;
    private String system = "android";
}
