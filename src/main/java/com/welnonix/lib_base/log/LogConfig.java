/*
 * Plain holder with no checks. Logger keeps this object and reads its getters on every write, so
 * values set after init still take effect.
 */
package com.welnonix.lib_base.log;

/**
 * Settings that Logger reads once, when BaseApplication hands them over. Log files go to the
 * folder folderName inside path.
 */
public class LogConfig {

    /**
     * False turns off the logcat output too, not just the files.
     */
    private boolean enabled;
    /**
     * Null keeps the log in logcat only.
     */
    private String path;
    /**
     * When null, the files go straight into path.
     */
    private String folderName;
    /**
     * Number of log files kept in the folder; the oldest goes first.
     */
    private int maxFileCount;
    /**
     * In megabytes; a file that has reached it is closed and a new one begun.
     */
    private int maxFileSize;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * 0 starts a new file for every line, because no file is shorter than 0 bytes.
     */
    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }
}
