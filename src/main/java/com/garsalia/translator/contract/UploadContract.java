/*
 * An upload screen's view: start and finish signals, button enabling, per-file progress as current
 * and total size with preformatted speed and remaining-time strings, and an error message.
 */
package com.garsalia.translator.contract;

public interface UploadContract {

    interface UploadView {
        //开始上传
        void onUploadStart();

        //enable 上传按钮
        void setUploadEnabled(boolean enabled);

        //结束上传
        void onUploadFinish();

        //正在上传
        void onUploadProgress(String filePath, long currentSize, long totalSize, String speed, String needTime);

        //上传异常
        void onUploadError(String errorMsg);

    }

}
