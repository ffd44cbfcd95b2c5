/*
 * Keeps one shared manager that holds at most one open FirmwareFile. start closes any previous
 * file, then opens and loads the new one, sets its group size, and announces the first step along
 * with the group count. getFile returns null before the first start and after a failed one, so
 * code running the later steps must check it.
 */
package com.garsalia.ble.command.download;

import com.welnonix.lib_base.log.Logger;
import com.garsalia.ble.config.BatteryUuids;
import com.garsalia.ble.firmware.FirmwareFile;
import com.garsalia.event.UpgradeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * 把固件或资源文件传给设备: start 读入文件 (末尾附加异或校验字节) 并按组切分, 然后发出第一步
 * UpgradeEvent.Step(INIT_FILE_INFO); 之后的各步由连接上的 CommandSession 按设备的应答推进.
 * 读不了文件时直接发出失败的 UpgradeEvent.ResultEvent.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private FirmwareFile file;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param path 固件或资源文件
     */
    public void start(String path) {
        // Closing first releases the old file even when opening the new one fails.
        if (file != null) {
            file.close();
        }
        try {
            file = FirmwareFile.open(path);
            file.load(1);
            file.setGroupSize(BatteryUuids.groupByteSize);
        } catch (IOException e) {
            Logger.info("[dev update] 读取升级文件失败 %s", e.toString());
            // Cleared so that getFile never returns a file whose loading or setup threw.
            file = null;
            EventBus.getDefault().post(new UpgradeEvent.ResultEvent(false, path));
            return;
        }
        EventBus.getDefault().post(new UpgradeEvent.Step(UpgradeEvent.Step.Phase.INIT_FILE_INFO, 0, file.getGroupCount()));
    }

    /**
     * 正在传的文件, 没有时为 null
     */
    public FirmwareFile getFile() {
        return file;
    }
}
