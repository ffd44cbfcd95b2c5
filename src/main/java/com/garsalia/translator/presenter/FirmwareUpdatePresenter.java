/*
 * Runs a device update that may need a firmware file, a resource file or both, downloading each
 * through DownloadManager while the device is connected. checkFiles picks the update type (2 for
 * both, 1 for firmware only, 0 for resources only) and starts the first download. onProgress and
 * onDownloadResult read that type back from the activity. With both files, firmware goes first,
 * and resDownloading moves the presenter on to the resource file once that succeeds. start must
 * run first because it stores the activity the callbacks use.
 */
package com.garsalia.translator.presenter;

import android.util.Log;

import com.welnonix.lib_base.log.Logger;
import com.garsalia.ble.command.download.DownloadManager;
import com.garsalia.component.DeviceComponent;
import com.garsalia.translator.activity.DevUpdateAct;
import com.garsalia.translator.contract.ScanContract;
import com.garsalia.translator.network.DevUpdateExtras;

import java.io.File;

public class FirmwareUpdatePresenter {
    private ScanContract.ScanView view;
    private DevUpdateExtras repository;
    private String firmPath, resPath;
    /**
     * Becomes true once the firmware part of a type 2 update succeeds, which routes later progress
     * and results to the resource phase.
     */
    private Boolean resDownloading = false;
    private DevUpdateAct activity;
    /**
     * Byte sizes of the two files, used to weight progress; a size keeps its earlier value (0 at
     * first) when its path is null.
     */
    private long firmSize;
    private long resSize;

    public FirmwareUpdatePresenter(ScanContract.ScanView view, DevUpdateExtras repository) {
        this.view = view;
        this.repository = repository;
    }

    public void start(DevUpdateAct act) {
        this.activity = act;
        if (DeviceComponent.getInstance().isConnected()) {
            view.showUpdating();
            checkFiles(act);
        } else {
            view.showUpdateFailed();
        }
    }

    public void checkFiles(DevUpdateAct act) {
        //检查有没有固件和资源 如果都是null就不执行升级
        firmPath = repository.getFirmPath(act);
        resPath = repository.getResPath(act);
        Logger.log("[固件更新] firm %s  res %s", firmPath, resPath);
        if (firmPath != null) {
            firmSize = new File(firmPath).length();
        }
        if (resPath != null) {
            resSize = new File(resPath).length();
        }
        Logger.log("[固件更新] 资源大小 firm %s  res %s", firmSize, resSize);
        // If both paths are null, no type is set and no download starts.
        if (firmPath != null && resPath != null) {
            Logger.log("[固件更新]两个都需要更新");
            act.setUpdateType(2);
            DownloadManager.getInstance().start(firmPath);
        } else if (firmPath != null) {
            act.setUpdateType(1);
            Logger.log("[固件更新]只需要下载固件");
            DownloadManager.getInstance().start(firmPath);
        } else if (resPath != null) {
            act.setUpdateType(0);
            Logger.log("[固件更新]只需要下载资源");
            DownloadManager.getInstance().start(resPath);
        }
    }

    public void onProgress(int percent) {
        int status = activity.getUpdateType();
        if (status == 2) {
            if (!resDownloading) {
                // During firmware the bar fills only up to firmware's share: with firmSize 300 and
                // resSize 100, 50 percent gives 50*300/400 = 37.
                int progressLast = (int) (percent * firmSize / (firmSize + resSize));
                activity.getProgressbar().setProgress(progressLast);
                Log.e("robin_down", " firm progressLast: " + progressLast);
            } else {
                // During resources the firmware share counts as done: the same sizes at 50 percent
                // give (30000 + 5000)/400 = 87, and 100 percent gives 100.
                int progressLast = (int) ((firmSize * 100 + percent * resSize) / (firmSize + resSize));
                Log.e("robin_down", "res progressLast: " + progressLast);
                activity.getProgressbar().setProgress(progressLast);
            }
        } else if (status == 1) {
            activity.getProgressbar().setProgress(percent);
        } else if (status == 0) {
            activity.getProgressbar().setProgress(percent);
        }
    }


    public void onDownloadResult(boolean result, String path) {
        int status = activity.getUpdateType();
        if (status == 2) {
            if (!resDownloading) {
                if (result) {
                    resDownloading = true;
                    DownloadManager.getInstance().start(resPath);
                } else {
                    view.showUpdateFailed();
                }
            } else {
                // Both files are deleted only after both downloads succeed in a type 2 update;
                // single-file updates leave their file in place.
                if (result) {
                    File file = new File(firmPath);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    File file2 = new File(resPath);
                    if (file2.exists() && file2.isFile()) {
                        file2.delete();
                    }
                    view.showUpdateDone();
                } else {
                    view.showUpdateFailed();
                }
            }
        } else if (status == 1) {
            if (result) {
                view.showUpdateDone();
            } else {
                view.showUpdateFailed();
            }
        } else if (status == 0) {
            if (result) {
                view.showUpdateDone();
            } else {
                view.showUpdateFailed();
            }
        }
    }
}
