/*
 * Holds the six qnet start-up values in final fields that are set once by the constructor and only
 * read back through the getters, so an instance cannot change after it is built.
 */
package com.cm.speech.qnet;

/**
 * qnet 模块初始化参数，由 QnetSettings.init 转成 JSON
 */
public class QnetConfig {
    private final String pid;
    private final String url;
    private final String app;
    private final String devId;
    private final String version;
    private final String platform;

    /**
     * @param pid 产品 ID，必须是数字
     */
    public QnetConfig(String pid, String url, String app, String devId, String version, String platform) {
        // Nothing is checked here, so the caller must keep pid numeric as the parameter note asks;
        // any value, null included, is stored as given.
        this.pid = pid;
        this.url = url;
        this.app = app;
        this.devId = devId;
        this.version = version;
        this.platform = platform;
    }

    public String getPid() {
        return pid;
    }

    public String getUrl() {
        return url;
    }

    public String getApp() {
        return app;
    }

    public String getDevId() {
        return devId;
    }

    public String getVersion() {
        return version;
    }

    public String getPlatform() {
        return platform;
    }
}
