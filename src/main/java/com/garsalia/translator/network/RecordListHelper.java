/*
 * Supports the recording list by loading WAV records from the area cache into list items and
 * deriving a display duration and size from each record's file under the SN directory. It also
 * checks a proposed name for punctuation and for a clash with files in the SN record folder.
 * RecordItem pairs a record with a playing flag and compares on both.
 */
package com.garsalia.translator.network;

import com.garsalia.commond.AreaCacheManager;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.RecordPenModel;
import com.garsalia.enums.RecordTypeEnum;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordListHelper {

    public List<RecordItem> loadRecordItems() {
        List<RecordPenModel> localRecordList = AreaCacheManager.getInstance().findPenRecordsByType(RecordTypeEnum.WAV.getType());
        List<RecordItem> records = new ArrayList<>();
        RecordItem recordItem;
        for (RecordPenModel item : localRecordList) {
            recordItem = new RecordItem();
            recordItem.setRecordPenModel(item);
            recordItem.setPlaying(false);
            // Each record is inserted at position 0, so the list comes out in the reverse of the
            // cache's order.
            records.add(0, recordItem);
        }
        return records;
    }

    public String getDuration(RecordPenModel recordPenModel) {
        // Record paths are stored relative to the SN directory.
        String recordPath = UserConfigComponent.getInstance().getDeviceSn() + "/" + recordPenModel.getPath();
        File recordFile = new File(recordPath);
        if (recordFile.exists()) {
            // 计算时长
            long size = recordFile.length() / 1000;
            // Uses the same 32,000 bytes-per-second estimate as RecordFileUtils. The value is a
            // count of seconds, since formatDuration splits it that way.
            int durationMinute = (int) (size / 32);
            return formatDuration(durationMinute);
        }
        return "00:00:00";
    }

    public String getFileSize(RecordPenModel recordPenModel) {
        String recordPath = UserConfigComponent.getInstance().getDeviceSn() + "/" + recordPenModel.getPath();
        File recordFile = new File(recordPath);
        int size = 0;
        if (recordFile.exists()) {
            size += recordFile.length();
        }
        // A missing file gives 0 KB, and formatSize also returns 0 KB for a zero-length file.
        if (recordFile.exists()) {
            return formatSize(size);
        }
        return "0 KB";
    }

    public boolean hasSpecialChars(String str) {
        // Returns true when any one listed ASCII or full-width punctuation character appears
        // anywhere, or a newline, carriage return or tab. The dot is in the class, so a name like
        // a.b returns true.
        String regEx = "[.`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public boolean recordExists(String name) {
        String recordDir = UserConfigComponent.getInstance().getDeviceSn() + "/record";
        File file = new File(recordDir);
        boolean isExists = false;
        // listFiles returns null for a missing or unreadable folder, which gives false.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return false;
        }
        for (int i = 0; i < fileList.length; i++) {
            // Matches by suffix on the trimmed name plus .wav, so the name b also matches an
            // existing ab.wav.
            if (fileList[i].getName().endsWith(name.trim() + ".wav")) {
                // 判已经存在同名文件
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    private String formatSize(long size) {
        String fileSize = "0 KB";
        if (size <= 0) {
            return fileSize;
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the whole part of the log base 1024 of the size. For example, 1,572,864
        // bytes gives about 2.06, so 2, and prints 1.5 MB, while 500 bytes stays in group 0 as 500
        // B. The pattern prints at most one decimal place, with grouping separators.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        fileSize = decimalFormat.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        return fileSize;
    }

    public String formatDuration(long total) {
        // Takes seconds: 3725 gives 01:02:05.
        String hh = total / 3600 > 9 ? (total / 3600) + "" : "0" + total / 3600;
        String mm = (total % 3600) / 60 > 9 ? ((total % 3600) / 60) + "" : "0" + (total % 3600) / 60;
        String ss = (total % 3600) % 60 > 9 ? ((total % 3600) % 60) + "" : "0" + (total % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing RecordListHelper.
     * loadRecordItems starts every item with playing set to false.
     */
    public class RecordItem {
        /**
         * 是否正在播放
         */
        private boolean playing;
        /**
         * 录音数据
         */
        private RecordPenModel recordPenModel;

        public void setRecordPenModel(RecordPenModel recordPenModel) {
            this.recordPenModel = recordPenModel;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        /**
         * canEqual lets a subclass refuse equality, which keeps equals symmetric. Both equals and
         * hashCode use the playing flag and the record, so toggling playing changes both results.
         */
        protected boolean canEqual(Object other) {
            return other instanceof RecordItem;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof RecordItem)) return false;
            final RecordItem other = (RecordItem) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.isPlaying() != other.isPlaying()) return false;
            final Object this$recordPenModel = this.getRecordPenModel();
            final Object other$recordPenModel = other.getRecordPenModel();
            if (this$recordPenModel == null ? other$recordPenModel != null : !this$recordPenModel.equals(other$recordPenModel))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + (this.isPlaying() ? 79 : 97);
            final Object $recordPenModel = this.getRecordPenModel();
            result = result * PRIME + ($recordPenModel == null ? 43 : $recordPenModel.hashCode());
            return result;
        }

        public boolean isPlaying() {
            return this.playing;
        }

        public RecordPenModel getRecordPenModel() {
            return this.recordPenModel;
        }

        @Override
        public String toString() {
            return "RecordListModel.RecordItem(isPlay=" + this.isPlaying() + ", recordPenModel=" + this.getRecordPenModel() + ")";
        }
    }
}
