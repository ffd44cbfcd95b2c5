/*
 * Holds the timestamps of one speech round, from recording start through ASR and MT results to TTS
 * playback. Every field starts at 0L and clear puts them all back to 0L, so the same object can be
 * reused for the next round.
 */
package com.garsalia.bean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 类描述：记录时间的实体资料
 */
@Setter
@Getter
@ToString
public class RecordTime {

    //first_package 图片移动到中间位置，开始录音时间
    private Long first_package = 0L;
    //button_release 松手时间
    private Long button_release = 0L;
    //last_package 发送数据到server时间
    private Long last_package = 0L;
    //asr_completed 获取ASR结果时间
    private Long asr_completed = 0L;
    //mt_completed 获取MT结果时间
    private Long mt_completed = 0L;
    //tts_completed 获取网络tts时间
    private Long tts_completed = 0L;
    //tts_getpcm 获取本地tts结果时间
    private Long tts_getpcm = 0L;
    //tts_getg722播放时间
    private Long tts_getg722 = 0L;

    /**
     * Resets to 0L, not null, matching the initial state, so getters return null only if a setter
     * was given null.
     */
    public void clear(){
        first_package = 0L;
        button_release = 0L;
        last_package = 0L;
        asr_completed = 0L;
        mt_completed = 0L;
        tts_completed = 0L;
        tts_getpcm = 0L;
        tts_getg722 = 0L;

    }
}
