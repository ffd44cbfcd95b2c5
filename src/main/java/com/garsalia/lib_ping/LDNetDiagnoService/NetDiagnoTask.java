/*
 * Runs one domain's diagnosis on a single-thread executor shared by every instance, so diagnoses
 * queue and run one after another. doInBackground writes four titled sections into log and
 * publishes each line as progress and each title as extra progress. The async base delivers these,
 * and the final result, to the listener through onProgressUpdate, onExtraProgressUpdate and
 * onPostExecute. setUsePing and setLogEnabled must be called before the task runs, since
 * doInBackground reads both fields.
 */
package com.garsalia.lib_ping.LDNetDiagnoService;

import android.content.Context;

import com.welnonix.lib_base.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Diagnoses the network path to one domain on a background thread: resolves it, opens a TCP
 * connection to port 80 of each address it resolves to, and with usePing also runs the system
 * ping. Titles are published as extra progress, log lines as progress; the whole log is the
 * result.
 */
public class NetDiagnoTask extends LDNetAsyncTaskEx<String, String, String> {

    private static final int CONNECT_PORT = 80;
    private static final int CONNECT_TIMEOUT = 3000;

    /**
     * One thread and an unbounded queue: at most one diagnosis runs at a time, and queued tasks
     * wait with no limit.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    private final String domain;
    private final NetDiagnoListener listener;
    /**
     * Written only from doInBackground, and returned as the result.
     */
    private final StringBuilder log = new StringBuilder();
    private boolean usePing = true;
    private boolean logEnabled = true;

    public NetDiagnoTask(Context context, String domain, NetDiagnoListener listener) {
        this.domain = domain;
        this.listener = listener;
    }

    public void setUsePing(boolean usePing) {
        this.usePing = usePing;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    @Override
    protected ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    @Override
    protected String doInBackground(String... params) {
        // Sections are headed by the listener's texts in a fixed order: carrier, app version,
        // network type, local IP. The last heading has nothing after it.
        title(listener.getCarrier());
        line("domain: " + domain);

        title(listener.getAppVersion());
        // The empty default makes the connect loop and ping do nothing when resolution fails.
        InetAddress[] addresses = new InetAddress[0];
        long start = System.currentTimeMillis();
        try {
            // A null domain (an entry that is no URL) would resolve to the loopback address.
            if (domain == null) throw new IOException("no host");
            addresses = InetAddress.getAllByName(domain);
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) ips.append(address.getHostAddress()).append(' ');
            line("DNS " + (System.currentTimeMillis() - start) + "ms: " + ips.toString().trim());
        } catch (IOException e) {
            line("DNS failed: " + e.getMessage());
        }

        title(listener.getNetworkType());
        for (InetAddress address : addresses) {
            start = System.currentTimeMillis();
            // try-with-resources closes the socket whether connect succeeds or fails. Each address
            // can take up to 3000 ms, so n addresses can take n * 3 s.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, CONNECT_PORT), CONNECT_TIMEOUT);
                line("connect " + address.getHostAddress() + ":" + CONNECT_PORT + " " + (System.currentTimeMillis() - start) + "ms");
            } catch (IOException e) {
                line("connect " + address.getHostAddress() + ":" + CONNECT_PORT + " failed: " + e.getMessage());
            }
        }
        if (usePing && addresses.length > 0) {
            // Only the first resolved address is pinged.
            ping(addresses[0].getHostAddress());
        }

        title(listener.getLocalIp());
        return log.toString();
    }

    private void ping(String ip) {
        try {
            // stderr is merged into stdout so error text also becomes log lines. -c 4 sends four
            // requests; the exit code is not read.
            Process process = new ProcessBuilder("ping", "-c", "4", ip).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String output;
                while ((output = reader.readLine()) != null) line(output);
            }
        } catch (IOException e) {
            line("ping failed: " + e.getMessage());
        }
    }

    private void title(String title) {
        log.append(title).append('\n');
        // Titles also go into log, so the finished log carries the section headings.
        publishExtraProgress(title);
    }

    private void line(String line) {
        log.append(line).append('\n');
        // logEnabled affects only this Logger copy; the line still reaches log and the listener.
        if (logEnabled) Logger.info("[ping] " + line);
        publishProgress(line);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        listener.onInfo(values[0]);
    }

    @Override
    protected void onExtraProgressUpdate(String... values) {
        listener.onError(values[0]);
    }

    /**
     * A task cancelled before its end gets null here, and reports nothing.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) listener.onPingComplete(result);
    }
}
