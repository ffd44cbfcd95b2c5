/*
 * Bean holding a single path string, read and written through its getter and setter.
 */
package com.cm.speech.localservice.beans;

/**
 * 通道路径配置，如 {"path":"cm_cm_jicheng"}，各段依次为要经过的通道
 */
public class BaseCaseInfo {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
