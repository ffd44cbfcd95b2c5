/*
 * Helpers for local audio recordings: a free-space check on external storage, a name built from
 * the recording time, a duration string estimated from file size, and a numbered suffix. The
 * suffix keeps a new name apart from files already in the SN record folder. formatRecordTime
 * passes every name through appendRecordIndex, so the result depends on what that folder currently
 * holds.
 */
package com.garsalia.translator.network;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.AppFlags;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordFileUtils {
    /**
     * Both name patterns use a 12-hour hour field, which is why formatRecordTime adds an am/pm
     * marker or a period word to tell morning from afternoon.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat recordTimeFormat = new SimpleDateFormat("yyMMdd_h点mm分");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd_hhmm");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("M月d日_h点mm分");

    public boolean hasEnoughStorage() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            Log.d("SDCardUtil", "block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + blockSize * totalBlocks / 1024 + "KB");
            Log.d("SDCardUtil", "可用的block数目：:" + availableBlocks + ",剩余空间:" + availableBlocks * blockSize / 1024 + "KB");
            // Returns false only when external storage is mounted and less than 100 MB is free.
            // For example, 20,000 free blocks of 4096 bytes give 81,920,000 bytes, which
            // integer-divides to 78 MB, so the result is false. Unmounted storage returns true.
            if (availableBlocks * blockSize / 1024 / 1024 < 100) {
                return false;
            }
        }
        return true;
    }

    public String formatRecordTime(long recordTime) {
        // Release builds use the yyyyMMdd_hhmm pattern with am or pm appended. Other builds split
        // the h点mm分 pattern at the underscore and insert the period word between date and time.
        if (AppFlags.releaseBuild) {
            String formatedDate = fileDateFormat.format(new Date(recordTime));
            String recordName = null;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(recordTime);
            int apm = calendar.get(Calendar.AM_PM);
            if (apm == Calendar.AM) {
                recordName = formatedDate + "am";
            } else if (apm == Calendar.PM) {
                recordName = formatedDate + "pm";
            }
            return appendRecordIndex(recordName);
        } else {
            String formatedDate = recordTimeFormat.format(new Date(recordTime));
            String recordName = null;
            String timeWrapper[] = formatedDate.split("_");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(recordTime);
            int apm = calendar.get(Calendar.AM_PM);
            String period = "上午";
            if (apm == Calendar.AM) {
                period = "上午";
            } else if (apm == Calendar.PM) {
                period = "下午";
            }
            recordName = timeWrapper[0] + "_" + period + timeWrapper[1];
            return appendRecordIndex(recordName);
        }
    }

    public String formatFileDuration(File file) {
        String hh;
        String mm;
        String ss;
        // Assumes 32,000 bytes per second: a 3,840,000-byte file gives 3840, then 120 seconds,
        // shown as 00:02:00. Each part is zero-padded to two digits, and hours above 99 simply get
        // more digits.
        long size = file.length() / 1000;
        long total = size / 32;
        hh = total / 3600 > 9 ? (total / 3600) + "" : "0" + total / 3600;
        mm = (total % 3600) / 60 > 9 ? ((total % 3600) / 60) + "" : "0" + (total % 3600) / 60;
        ss = (total % 3600) % 60 > 9 ? ((total % 3600) % 60) + "" : "0" + (total % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * When name.wav already exists, every entry in the record folder whose name starts or ends
     * with name is counted, and the count is appended. With x.wav and x(1).wav present, x becomes
     * x(2). A name with no existing file is returned unchanged.
     */
    private String appendRecordIndex(String name) {
        String recordDir = UserConfigComponent.getInstance().getDeviceSn() + "/record";
        File file = new File(recordDir + "/" + name + ".wav");
        int index = 0;
        if (file.exists()) {
            file = new File(recordDir);
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                String tempStr = fileList[i].getName();
                if (tempStr.startsWith(name) || tempStr.endsWith(name)) index++;
            }
            return name + "(" + index + ")";
        }
        return name;
    }

}
