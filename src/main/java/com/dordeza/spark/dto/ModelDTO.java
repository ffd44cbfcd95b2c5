/*
 * Mutable Lombok @Data holder for one message: source and destination text, languages, audio paths
 * and sample rates, with its version, engine, type, upload, error and feedback state.
 */
package com.dordeza.spark.dto;

import com.dordeza.spark.bean.RecordTimeBean;
import lombok.Data;

@Data
public class ModelDTO {

    private Long timestamp;
    private String user;
    private String toLanguage;
    private String destString;
    private String resourcePath;
    private String remotePath;
    /**
     * Both sample rates default to 16000 until set.
     */
    private Integer destSampleRate = 16000;
    private String fromLanguage;
    private String srcString;
    private String srcPath;
    private String srcRemotePath;
    private Integer srcSampleRate = 16000;
    private Integer version;//版本值
    private String bucket;//存放目的语音文件的桶空间名
    private String dest;//目的语音文件OSS文件名
    private String src;//源语音文件OSS文件名
    private String oldSrcString;//旧源语音文件
    private String oldDestString;//旧目的语音文件
    private Integer engine;//翻译引擎类型
    private Integer messageType;//消息类型 1：文字，2：语音
    /**
     * Upload status and feedback start at 0 rather than null.
     */
    private Integer uploadStatus = 0;//源语音上传状态
    private Integer error;//本条消息的处理状态，错误码；0=没问题；1=OSS上传失败；2=源语音识别失败；3=源语音机器人翻译失败；4=源语音ios翻译失败；5=目的语音合成失败；6=目的语音oss下载失败；7=播报失败；8=录音失败
    private Integer feedback = 0;//语音是否反馈
    private RecordTimeBean recordTime;//录音时长
    /**
     * A primitive int, so it reads 0 before being set, while the boxed fields read null.
     */
    private int baseObjId;//该model在DB中的主键id
}
