/*
 * Contract between the translation screen and its presenter. The presenter fetches language tips,
 * checks the user's service status and uploads binding information. It also declares callback
 * types for the history list, serial-number checks, binding and speech upload, each separating
 * success from a Throwable error. The view receives prepared files, recognition results, update
 * checks, item actions, batch status, and list, loading, playback, recording and selection state.
 */
package com.garsalia.translator.contract;

import android.view.View;

import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.GetAppVersionBean;
import com.garsalia.bean.UploadResultTranslateBean;
import com.garsalia.bean.main.CheckSnBean;
import com.garsalia.bean.main.OverDueBean;
import com.garsalia.bean.main.TipsAllBean;
import com.garsalia.db.TranslateResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import com.welnonix.lib_base.retrofit.api.SimpleCallback;

public interface TranslateContract {

    interface TranslatePresenter {

        /**
         * Unlike the nested callback interfaces below, these three methods report through the
         * generic SimpleCallback, typed by their result bean.
         */
        void getLanguageTips(SimpleCallback<TipsAllBean> simpleCallback);

        // 校验用户服务信息
        void checkUserLanguageInfo(SimpleCallback<OverDueBean> simpleCallback);

        // 上传绑定信息
        void uploadBindInfo(SimpleCallback<BaseHttpResponse> simpleCallback);



        //加载翻译记录
        interface TranslateListCallback {
            /**
             * Start signal for a history load; the outcome arrives separately, as the loaded
             * models or as a Throwable.
             */
            void onListStart();

            void onListLoaded(ArrayList<TranslateResultModel> models);

            void onListError(Throwable throwable);
        }


        // 检查用户录音序列号回调
        interface CheckSnCallback {

            void onSnChecked(CheckSnBean bean);

            void onSnError(Throwable throwable);
        }

        //录音笔绑定结果回调
        interface BindCallback {

            /**
             * Receives the raw BaseHttpResponse rather than a typed bean, unlike the serial-number
             * and upload callbacks.
             */
            void onBindSuccess(BaseHttpResponse bindBean);

            void onBindError(Throwable throwable);
        }

        //语音上传回调
        interface TranslateUploadCallback {

            void onUploadSuccess(UploadResultTranslateBean uploadBean);

            void onUploadError(Throwable throwable);
        }

    }


    /**
     * onFileReady takes the firmware file first and the resource file second, the same order as
     * onInstallFiles and onApkReady.
     */
    interface TranslateView {

        //file 准备完成
        void onFileReady(File firmwareFile, File resourceFile);

        //校验用户信息
        void onTranslateInfo(Boolean isPortrait, String preMsg, String lastMsg, String versionNumber, GetAppVersionBean getAppVersionBean);

        //语音的结果
        void onTextResult(String speed, String result, boolean is);

        //检查更新回调
        void onUpdateChecked(GetAppVersionBean getAppVersionBean, boolean isForced);

        //item的点击回调，删除，设置
        void onItemClick(View view, TranslateResultModel translateResultModel, int position);

        //删除
        void onItemDelete(TranslateResultModel translateResultModel, int position);

        //播放，停止播放
        void onItemPlay(TranslateResultModel translateResultModel, int position);

        /**
         * Reports a batch by its ID, with an int status and a ConcurrentHashMap keyed by Long;
         * that map type tolerates updates from other threads while it is being read.
         */
        void onBatchStatus(String batchID, int status, ConcurrentHashMap<Long, Boolean> order);

        //更新某个item
        void updateItem(int position, TranslateResultModel resultModel);

        //刷新列表
        void refreshList();

        //加载的状态
        void showTranslateLoading();

        void hideTranslateLoading();

        void showEmptyList();

        void showToast(String msg);

        void setPlaying(boolean isPlaying);

        void setRecording(boolean isRecording);

        void setProgress(int progress);

        //原文
        void onSourceText(String sourceText);

        // 选择模式
        void setSelectMode(boolean isSelectMode);
    }


}
