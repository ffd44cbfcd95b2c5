package com.garsalia.translator.contract;

/**
 * Input lifecycle callbacks: start, pause, resume and stop, plus volume and text updates.
 */
public interface InputContract {
    //输入类的状态
    interface InputView {
        //开始
        void onStart();

        //停止
        void onStop();

        //结果信息
        void onMessage(String message);

        //音量柱
        void onProgress(int progress);

        //录音暂停
        void onPause();

        //录音恢复
        void onResume();
    }
}
