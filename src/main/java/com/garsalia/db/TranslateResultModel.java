/*
 * Serializable LitePal row holding one translation exchange: source and target text and language
 * codes, local and remote audio paths with sample rates, bucket, engine, message type, error code,
 * upload and feedback states, and a JSON string of per-stage time points. Both uid and timestamp
 * are unique columns, so a row that repeats either one conflicts with the existing row. Defaults
 * set both sample rates to 16000, version to 2, upload and feedback states to 0, and system to
 * "android".
 */
package com.garsalia.db;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

@Setter
@ToString
public class TranslateResultModel extends LitePalSupport implements Serializable {
    @Getter
    @Column(unique = true)
    private String uid;//唯一编号

    @Getter
    @Column(unique = true)
    private Long timestamp;//时间辍
    @Getter
    private String user;
    @Getter
    private String toLanguage;//目标语言
    @Getter
    private String destString;//目标语言翻译的文字
    @Getter
    private String resourcePath; //目标语言文件本地地址
    @Getter
    private String remotePath; //目标语言文件远程地址
    @Getter
    private Integer destSampleRate = 16000;//目标语言文件地址采样率

    @Getter
    private String fromLanguage;//源语言语言
    @Getter
    private String srcString;//源语言翻译的文字
    @Getter
    private String srcPath; //源语言文件本地地址
    @Getter
    private String srcRemotePath; //源语言文件远程地址
    @Getter
    private Integer srcSampleRate = 16000;//源语言文件地址采样率

    @Getter
    private Integer version = 2;
    @Getter
    private String bucket;//桶地址
    @Getter
    private String dest;//目标语言
    @Getter
    private String src;// 源语言
    @Getter
    private Integer engine;//翻译引擎
    @Getter
    private Integer messageType;//消息类型
    @Getter
    private Integer uploadStatus = 0;//上传状态
    @Getter
    private Integer error;//错误码
    @Getter
    private Integer feedback = 0;//反馈上传状态
    /**
     * Default JSON lists every stage from first_package to tts_getg722 with 0, so each key exists
     * before any time is filled in.
     */
    @Getter
    private String recordTime = "{\"first_package\":0,\"button_release\":0,\"last_package\":0,\"asr_completed\":0,\"mt_completed\":0,\"tts_completed\":0,\"tts_getpcm\":0,\"tts_getg722\":0}";//各阶段的时间点
    @Getter
    private String sid;
    @Getter
    private String system = "android";
    /**
     * Primitive long, so an unset value reads as 0 rather than null.
     */
    @Getter
    private long lastClickTime;//上次点击翻译时间

}
