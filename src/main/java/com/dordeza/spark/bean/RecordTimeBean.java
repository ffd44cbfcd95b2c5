/*
 * Holds one Long per stage of a recording round, from the audio packages and button release
 * through the asr, translation and tts results. Lombok @Data supplies the getters, equals,
 * hashCode and toString, and skips the setters because hand-written ones with the same names
 * exist.
 */
package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class RecordTimeBean {

    public void setAsr_completed(Long asr_completed) {
        this.asr_completed = asr_completed;
    }

    public void setButton_release(Long button_release) {
        this.button_release = button_release;
    }

    public void setFirst_package(Long first_package) {
        this.first_package = first_package;
    }

    public void setLast_package(Long last_package) {
        this.last_package = last_package;
    }

    public void setMt_completed(Long mt_completed) {
        this.mt_completed = mt_completed;
    }

    public void setTts_completed(Long tts_completed) {
        this.tts_completed = tts_completed;
    }

    public void setTts_getg722(Long tts_getg722) {
        this.tts_getg722 = tts_getg722;
    }

    public void setTts_getpcm(Long tts_getpcm) {
        this.tts_getpcm = tts_getpcm;
    }

    /**
     * Every field starts at 0L, so a stage that was never recorded reads 0 and unboxes without
     * error, unless a setter was passed null.
     */
    private Long first_package = 0L;//第一个音频包
    private Long button_release = 0L;//松开按钮
    private Long last_package = 0L;//最后一个音频
    private Long asr_completed = 0L;//asr转文字
    private Long mt_completed = 0L;//翻译转文字
    private Long tts_completed = 0L;//tts成功
    private Long tts_getpcm = 0L;
    private Long tts_getg722 = 0L;

}
