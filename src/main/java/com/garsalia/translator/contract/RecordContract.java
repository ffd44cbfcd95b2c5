/*
 * Lists the calls a presenter makes on the recording screen. They cover status notices, swapping
 * the start and end buttons, the elapsed-time text, a set of warning and exit dialogs, and the
 * unread-count badge.
 */
package com.garsalia.translator.contract;

/**
 * Contract of the recording screen: RecordPresenter drives it through RecordView.
 */
public interface RecordContract {

    interface RecordView {
        //首次进入录音的提示
        void showRecordingHintDialog();

        //状态提示：未连接、电量低、存储不足、无网络
        void showErrorNotify(String issue);

        void hideErrorNotify();

        void showMessage(String message);

        void dismissAllDialogs();

        //录音中
        void showEndButton();

        //未录音
        void showStartButton();

        /**
         * The time arrives as ready text, so formatting stays with the caller.
         */
        void setRecordTime(String time);

        void showBleDisconnectDialog();

        void showMaxTimeDialog();

        //录音中退出
        void showExitRecordDialog();

        //录音中打开录音列表
        void showSaveExitDialog();

        void showMemoryLowDialog();

        void showPowerLowDialog();

        void showDisconnectSaveDialog();

        //未读录音数量角标
        void hideSizeText();

        void showSizeText();

        /**
         * Sets only the badge text; hideSizeText and showSizeText switch its visibility
         * separately.
         */
        void setSizeText(String size);
    }
}
