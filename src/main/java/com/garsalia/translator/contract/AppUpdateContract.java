package com.garsalia.translator.contract;

import com.garsalia.bean.GetAppVersionBean;

import java.io.File;

public interface AppUpdateContract {

    /**
     * The presenter declares only checkUpdate. Install steps report through InstallCallback.
     */
    interface AppUpdatePresenter {

        interface InstallCallback {
            void onInstallPrepare();

            /**
             * The firmware file comes before the resource file here, the same order as onApkReady,
             * onFileCopied and onFileReady.
             */
            void onInstallFiles(File firmwareFile, File resourceFile);
        }

        /**
         * A check ends in success, an error, or a forced-update result that carries the flag.
         */
        interface UpdateCallback {
            void onCheckSuccess(GetAppVersionBean getAppVersionBean);

            void onCheckError(Throwable throwable);

            void onCheckForced(GetAppVersionBean getAppVersionBean, boolean forceUpdate);
        }


        void checkUpdate(UpdateCallback updateCallback);
    }

    /**
     * View callbacks for version info, download progress, install start and end, cancel and retry.
     */
    interface AppUpdateView {

        //显示最新的版本信息
        void onUpdateInfo(GetAppVersionBean getAppVersionBean);

        //开始安装
        void onUpdateStart();

        //强制 升级
        void onUpdateForced(GetAppVersionBean getAppVersionBean, boolean forceUpdate);

        //复制文件
        void onApkReady(File firmwareFile, File resourceFile);

        //显示信息
        void onUpdateMessage(String msg);

        //显示版本号
        void setVersionName(String version);

        //显示新版下载地址
        void showDownloadUrl(String downloadUrl);

        //显示新版描述信息
        void showDescription(String desc);

        //开始安装
        void onInstallStart();

        //安装结束
        void onInstallEnd();

        //更新下载进度条
        void setDownloadProgress(int progress);

        //取消
        void onCancel();

        //重新安装
        void onRetry();



    }

}
