/*
 * View callbacks for recording control (start, stop, pause and resume), plus a tip message and a
 * translation result string.
 */
package com.garsalia.translator.contract;

public interface SettingsContract {

    interface SettingsView {
        //开始录音
        void startRecord();

        //停止录音
        void stopRecord();

        //暂停录音
        void pauseRecord();

        //恢复录音
        void resumeRecord();

        //提示语
        void showTip(String tip);

        //翻译结果
        void showResult(String result);
    }

}
