/*
 * Runs a network diagnosis against the host of each URL in turn and appends each result to one log
 * file. start resets the singleton's index and inputs, then calls pingNext. pingNext cancels any
 * running NetDiagnoTask and starts a new one for the current host, with this object as its
 * listener. Each onPingComplete writes the result, then either moves on to the next host or, after
 * the last one, calls onFinished. Info messages, errors and the device-detail queries are passed
 * through to the PingListener.
 */
package com.garsalia.lib_ping;

import android.content.Context;

import com.garsalia.lib_ping.LDNetDiagnoService.NetDiagnoTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PingTask implements com.garsalia.lib_ping.LDNetDiagnoService.NetDiagnoListener {

    public interface PingListener {
        void onStart();
        void onProgress(int current, int total);
        void onLog(String msg);
        void onFinished();
        void onError(String msg);
        String getLocalIp();
        String getCarrier();
        String getNetworkType();
        String getAppVersion();
    }



    private Context context;
    private List<String> hosts;
    private int index = 0;
    private String outputDir;
    private String fileName;
    private PingListener listener;
    private NetDiagnoTask netTask;

    public List<String> getHosts() {
        return hosts;
    }

    public int getIndex() {
        return index;
    }

    public PingTask() {
    }
    private static PingTask instance ;

    // 获取单例
    public static PingTask getInstance() {
        if (instance == null) {
            synchronized (PingTask.class) {
                if (instance == null) {
                    instance = new PingTask();
                }
            }
        }
        return instance;
    }

    /**
     * hosts must be non-empty and hold full URLs. Each run starts from the first host.
     */
    public void start(Context context,ArrayList<String> hosts, String outputDir,String fileName, PingListener listener) {
        this.index = 0;
        this.fileName = fileName;
        this.outputDir = outputDir;
        this.hosts = hosts;
        this.context = context;
        this.listener = listener;
        pingNext();
    }

    private void pingNext(){
        // Progress is 1-based and is reported before the new task starts. For example, index 0 of
        // three hosts reports onProgress(1, 3).
        if (listener != null) listener.onProgress(index + 1, hosts.size());
        stopCurrent();

        String raw = hosts.get(index);
        // parseHost keeps only the host of the URL and drops the scheme, port and path. A
        // malformed URL yields null.
        String host = parseHost(raw);

        netTask = new NetDiagnoTask( context, host, this);
        netTask.setUsePing(false);
        netTask.setLogEnabled(false);
        netTask.execute(new String[0]);
        // The start marker records the raw URL from the list, not the parsed host.
        writeLog("=====================   " + hosts.get(index) + " start  =============================");
    }



    /**
     * Cancels the task with interruption allowed and drops the reference, so calling this when no
     * task is running does nothing.
     */
    public void stopCurrent() {
        if (netTask != null) {
            netTask.cancel(true); // 传 true 表示中止任务
            netTask = null;
        }
    }


    private String parseHost(String urlString) {
        try {
            URL url = new URL(urlString);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file is reopened in append mode on each call, so entries from every host and every run
     * accumulate. mkdir creates only the last directory level. Each entry ends with CRLF.
     */
    private void writeLog(String content) {
        File dir = new File(outputDir);
        if (!dir.exists()) dir.mkdir();
        try {
            FileOutputStream fos = new FileOutputStream(outputDir + "/" + fileName, true);
            fos.write(content.getBytes());
            fos.write("\r\n".getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            if (listener != null)listener.onStart();

        }
    }

    @Override
    public void onPingComplete(String result) {
        writeLog(result);
        index++;
        // After the increment, index counts the hosts already finished. With three hosts, the
        // third completion makes index 3, and 2 < 3 ends the run.
        if (hosts.size() - 1 < index) {
            stopCurrent();
            if (listener != null)listener.onFinished();
        } else {
            pingNext();
        }
    }

    @Override
    public void onInfo(String message) {
        if (listener != null)listener.onLog(message);
    }

    @Override
    public void onError(String error) {
        if (listener != null)listener.onError(error);
    }

    @Override
    public String getLocalIp() {
        // This query and the three that follow return null when no listener was supplied.
        return listener != null ? listener.getLocalIp() : null;
    }

    @Override
    public String getCarrier() {
        return listener != null ? listener.getCarrier() : null;
    }

    @Override
    public String getNetworkType() {
        return listener != null ? listener.getNetworkType() : null;
    }

    @Override
    public String getAppVersion() {
        return listener != null ? listener.getAppVersion() : null;
    }

    // 清除单例
    public void reset() {
        // Only the static reference is cleared. The next getInstance call builds a fresh object,
        // while code that still holds the old one keeps its state.
        instance = null;
    }


}
