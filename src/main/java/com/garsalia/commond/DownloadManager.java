/*
 * Singleton front for file transfers that forwards each call to the S3Manager singleton, fetched
 * with the context this object stores. Upload, download, thread count and cancellation add no
 * logic of their own. Progress and completion arrive only through the TransferProgressListener
 * handed to S3Manager.
 */
package com.garsalia.commond;

import android.content.Context;

import com.dordeza.lib_base_command.download_upload.DownLoadType;
import com.dordeza.lib_base_command.download_upload.TransferProgressListener;
import com.dordeza.lib_s3.S3Manager;

import java.io.File;

public class DownloadManager {
    private Context context;
    public DownLoadType downloadType = DownLoadType.S3;
    public static DownloadManager instance;

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept in the static instance; contexts passed on later
     * calls are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (S3Manager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param uploadBucket   存储桶名称
     * @param uploadFilePath AWS网站上的路径
     * @param sourceFile     本地文件
     * @param listener       传输进度
     */
    public void uploadFile(String uploadBucket, String uploadFilePath, File sourceFile, TransferProgressListener listener) {
        S3Manager.getInstance(context).uploadFile(uploadBucket, uploadFilePath, sourceFile, listener);
    }

    /**
     * @param uploadBucket   存储桶名称
     * @param uploadFilePath AWS网站上的路径
     * @param sourcePath     下载保存在本地的路径
     * @param listener       下载进度
     */
    public void downloadFile(String uploadBucket, String uploadFilePath, File sourcePath, TransferProgressListener listener) {
        S3Manager.getInstance(context).downloadFile(uploadBucket, uploadFilePath, sourcePath, listener);
    }


    public void setThreadCount(int threadCount) {
        S3Manager.getInstance(context).setThreadCount(threadCount);
    }

    public void cancelAll() {
        S3Manager.getInstance(context).cancelAll();
    }
}
