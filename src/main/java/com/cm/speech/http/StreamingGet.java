/*
 * Runs on a worker thread to read the results of one sentence. It opens the GET, checks for status
 * 200, then passes each non-blank line to the callback as an HttpResult until the stream ends or
 * close() is called. Any failure reaches the callback once as an Er-formatted network error,
 * unless close() stopped the read.
 */
package com.cm.speech.http;

import com.cm.speech.ashmem.log.CLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * 下行通道：对上行同一地址发 GET ?sid=..，服务端以分块响应陆续返回这句话的结果，
 * 每行一条 JSON（格式见 Result），发出最终结果或错误后结束响应。
 */
public final class StreamingGet implements Runnable {
    public static volatile String param_server_url;

    private static final String TAG = "StreamingGet";
    private static final int READ_TIMEOUT = 30 * 1000;

    private final String url;
    private final String sid;
    private final StreamingQnet.ResponseCallback callback;
    private volatile HttpURLConnection conn;
    private volatile boolean closed;

    public StreamingGet(String url, String sid, StreamingQnet.ResponseCallback callback) {
        this.url = url;
        this.sid = sid;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // buildUrl joins sid with "&" when url already has a query string.
            conn = (HttpURLConnection) new URL(StreamingPost.buildUrl(url, Collections.singletonMap("sid", sid))).openConnection();
            conn.setConnectTimeout(StreamingPost.TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            StreamingPost.checkStatus(conn);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            // closed is checked before each read, so lines already buffered after close() are not
            // delivered.
            while (!closed && (line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    callback.onResponse(new HttpResult(line.trim(), null));
                }
            }
        } catch (IOException e) {
            // close() 主动断开时的异常不上报
            if (!closed) {
                CLog.w(TAG, "sid=" + sid + " " + e);
                callback.onResponse(StreamingPost.networkError(e));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void close() {
        // Set before disconnecting so that the IOException thrown by the blocked read is
        // recognised as expected and not reported.
        closed = true;
        HttpURLConnection c = conn;
        if (c != null) {
            c.disconnect();
        }
    }
}
