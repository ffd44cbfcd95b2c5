/*
 * Turns the host name inside each URL value of a map into IP-based URLs off the calling thread,
 * then hands the rebuilt map back through a Handler. resolveHosts stores the callback in a shared
 * field, does the DNS lookups on a cached thread pool and posts the result as a message with what
 * 0. handleMessage then reads that field and calls onResult on the thread whose Looper the handler
 * is bound to.
 */
package com.cm.speech.sdk.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cm.speech.ashmem.log.CLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HostResolver {

    private ExecutorService executor = Executors.newCachedThreadPool();
    private ResolveCallback callback;

    private static HostResolver instance;

    private HostResolver() {
    }

    public static HostResolver getInstance() {
        if (instance == null) {
            instance = new HostResolver();
        }
        return instance;
    }

    /**
     * Resolves the host of each URL on a worker thread and reports, per key, either all
     * IP-based http URLs or the original value, on the handler's thread.
     */
    public void resolveHosts(final Map<String, String> hosts, final ResolveCallback callback) {
        // Each call replaces the stored callback, and the handler reports to whichever callback is
        // stored when the message arrives, not necessarily the one passed with this map.
        this.callback = callback;
        executor.submit(new Runnable() {

            @Override
            public void run() {
                Map<String, Object> newHosts = new HashMap<>();
                Iterator<Map.Entry<String, String>> iterator = hosts.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String[] finalIps = null;
                    if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().contains("//")) {
                        String domain = entry.getValue().split("/")[2];
                        try {
                            InetAddress[] addresses = InetAddress.getAllByName(domain);
                            if (addresses != null && addresses.length > 0) {
                                finalIps = new String[addresses.length];
                                for (int i = 0; i < addresses.length; i++) {
                                    String ipString = entry.getValue().replace(domain, addresses[i].getHostAddress()).replace("https", "http");
                                    finalIps[i] = ipString;
                                }
                            }

                        } catch (UnknownHostException e) {
                            // A failed lookup leaves finalIps null, so the key falls back to its
                            // original string below.
                            e.printStackTrace();
                            CLog.u("exception",e.getMessage());
                        }
                    }
                    if (finalIps != null) {
                        newHosts.put(entry.getKey(), finalIps);
                    }
                    // Keys whose value is empty, has no "//" or failed to resolve keep the
                    // original value, so the result mixes String[] and String values.
                    if (!newHosts.containsKey(entry.getKey())){
                        newHosts.put(entry.getKey(),entry.getValue());
                    }
                }
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = newHosts;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * instance, which is the thread of the first getInstance call.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                if (callback != null) {
                    callback.onResult(map);
                }
            }
        }
    };

    public interface ResolveCallback {
        void onResult(Map<String, Object> newHosts);
    }
}
