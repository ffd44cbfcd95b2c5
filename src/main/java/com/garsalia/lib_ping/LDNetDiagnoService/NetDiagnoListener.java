/*
 * Links the diagnosis task to its screen. The task pulls four texts from it and pushes each log
 * line, each title and the finished log back to it.
 */
package com.garsalia.lib_ping.LDNetDiagnoService;

/**
 * Receives a diagnosis. The four getters give the texts of the section titles (start, domain
 * check, route, finish), which arrive back through onError as the lines the screen shows; onInfo
 * gets every log line; onPingComplete gets the whole log of one domain.
 */
public interface NetDiagnoListener {

    void onPingComplete(String result);

    void onInfo(String message);

    /**
     * Receives the section title texts through the task's extra-progress path, not errors.
     */
    void onError(String title);

    String getLocalIp();

    String getCarrier();

    String getNetworkType();

    String getAppVersion();
}
