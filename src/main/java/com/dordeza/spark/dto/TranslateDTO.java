/*
 * Serializable holder for one translation record: source and target language, their text, local
 * and remote audio paths and sample rates, storage bucket, timestamp, message type, upload status
 * and the earlier text of each side. Lombok's @Data generates the getters, setters, equals,
 * hashCode and toString.
 */
package com.dordeza.spark.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class TranslateDTO implements Serializable{
    private String uid;
    /**
     * 用户
     */
    private String user;
    /**
     * 目标语言
     */
    private String toLanguage;
    /**
     * 目标语言内容
     */
    private String destString;
    private String resourcePath;
    /**
     * 音频远程存储地址
     */
    private String remotePath;
    /**
     * 目标音频采样率
     */
    private Integer destSampleRate;
    /**
     * 源语言
     */
    private String fromLanguage;
    /**
     * 源语言内容
     */
    private String srcString;
    private String srcPath;

    private String srcRemotePath;

    private Integer srcSampleRate;

    private Integer version;

    private String bucket;

    private String dest;

    private String src;
    private Long timestamp;
    private Integer messageType;

    private Integer uploadStatus;

    private String oldSrcString;

    private String oldDestString;

}
