/*
 * Holds the payload classes for firmware upgrade events: the current step, file details, per-file
 * send progress and the final result. Each value is set only in a constructor and read through
 * getters, so instances do not change once built.
 */
package com.garsalia.event;

public class UpgradeEvent {
    public static class Step {
        /**
         * The constants list the upgrade phases; DEFAULT is one more constant and carries no data
         * of its own.
         */
        public enum Phase {
            INIT_FILE_INFO,
            ENABLE_NOTIFICATION,
            INIT_MEM_TYPE,
            SET_GPIO,
            SEND_FILE_LENGTH,
            SEND_DATA,
            DEFAULT
        }

        private Phase phase;
        private int index;
        private int total;

        public Phase getPhase() {
            return phase;
        }

        public int getIndex() {
            return index;
        }

        public int getTotal() {
            return total;
        }

        /**
         * The shorter constructors chain to the full one and fill each omitted value with -1. For
         * example, Step(SEND_DATA, 5) gives index 5 and total -1, and Step(INIT_FILE_INFO) gives
         * -1 for both.
         */
        public Step(Phase phase) {
            this(phase, -1);
        }

        public Step(Phase phase, int index) {
            this(phase, index, -1);
        }

        public Step(Phase phase, int index, int total) {
            this.phase = phase;
            this.index = index;
            this.total = total;
        }

    }

    public static class FileInfo {
        private String name;
        private int size;

        public String getName() {
            return name;
        }

        public int getSize() {
            return size;
        }

        public FileInfo(String name, int size) {
            this.name = name;
            this.size = size;
        }
    }


    /**
     * 升级文件的发送进度
     */
    public static class UpgradeProgressEvent {
        private String file;
        private int progress;

        public String getFile() {
            return file;
        }

        public int getProgress() {
            return progress;
        }

        public UpgradeProgressEvent(String file, int progress) {
            this.file = file;
            this.progress = progress;
        }
    }

    /**
     * 升级完成/失败  是否成功
     */
    public static class ResultEvent {

        //true -> 升级成功
        boolean success;
        //升级失败返回信息
        String message;

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public ResultEvent(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
