package com.garsalia.translator.contract;

import com.garsalia.bean.GetAppVersionBean;

import java.io.File;

/**
 * Not split into a view and a presenter. onFileCopied takes the firmware file first, then the
 * resource file.
 */
public interface DownloadContract {

    //获取新的下载地址和版本信息
    void onVersionChecked(GetAppVersionBean getAppVersionBean);

    //版本是否需要强制更新
    void onVersionForced(GetAppVersionBean getAppVersionBean, boolean isForced);

    //下载apk，并复制文件
    void onFileCopied(File firmwareFile, File resourceFile);

    void onDownloadError(Throwable throwable);

    void onFirmwareDownloadFailed();


}
