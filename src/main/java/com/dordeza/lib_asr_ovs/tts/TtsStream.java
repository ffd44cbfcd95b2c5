/*
 * Sends a speech-synthesis request as an HTTP POST and streams the audio reply to a
 * ProgressCallback in fixed-size pieces. A caller builds the body with form, opens the request
 * with post, then passes the connection to deliver. deliver reads one piece ahead so that it can
 * tell which piece is the last. Once reading starts, deliver owns the connection and always
 * disconnects it, whether it finishes, is cancelled or fails.
 */
package com.dordeza.lib_asr_ovs.tts;

import com.dordeza.lib_base_command.callback.ProgressCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * 合成请求, 以及结果音频的交付. 结果是设备直接播放的音频 (无头 G.722, 16 kHz 单声道), 分段交给 ProgressCallback:
 * onData 和 onChunk(分段, 序号, 引擎类型), 序号从 1 起, 最后一段取负; 最后一段之前 onSpeed(应答耗时, 取音频耗时, 总耗时, 引擎类型). \n
 * 引擎类型: 0 ovs, 1 bing. \n
 */
public final class TtsStream {

    public static final String FORM = "application/x-www-form-urlencoded";
    /**
     * Milliseconds. A connect or a single blocking read that takes longer fails with an
     * IOException from HttpURLConnection.
     */
    static final int CONNECT_TIMEOUT = 5000;
    static final int READ_TIMEOUT = 10000;
    /**
     * 每段 0.25 s (64 kbit/s), 是设备 40 字节音频帧的整数倍
     */
    static final int CHUNK = 2000;

    private TtsStream() {
    }

    /**
     * 一个线程按顺序执行提交的任务, 空闲 30 s 后退出
     */
    public static ExecutorService worker(String name) {
        // With a core size of 0 and an unbounded queue, tasks wait in the queue and at most one
        // thread runs them in order. The thread is a daemon, so pending work never keeps the
        // process alive.
        return new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * The body is written and its stream closed before returning, so the request is sent but the
     * response is not yet read. Headers are applied after Content-Type, so a Content-Type entry in
     * headers replaces it.
     */
    public static HttpURLConnection post(String url, String contentType, byte[] body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        headers.forEach(connection::setRequestProperty);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        return connection;
    }

    /**
     * name1, value1, name2, value2 ... 编码为表单, 空值略过
     */
    public static byte[] form(String... pairs) {
        // Names are appended unencoded and only values are URL-encoded. Example: form("a", "x y",
        // "b", null, "c") gives "a=x+y", because b's null value is skipped and the unpaired
        // trailing "c" never enters the loop.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 读取应答的音频并分段交付; 应答不是 200 或没有音频时抛出 IOException. cancelled 为真时停止, 不再回调
     */
    public static void deliver(HttpURLConnection connection, ProgressCallback callback, int type, long startedAt,
                               BooleanSupplier cancelled) throws IOException {
        // Blocks until the status arrives; answered is then the time from startedAt to the first
        // response.
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + status);
        long answered = System.currentTimeMillis() - startedAt;
        try (InputStream in = connection.getInputStream()) {
            // readNBytes blocks until it has CHUNK bytes or reaches end of stream, so every piece
            // except the last is exactly CHUNK bytes. An empty first read means the body had no
            // audio.
            byte[] chunk = in.readNBytes(CHUNK);
            if (chunk.length == 0) throw new IOException("no audio");
            // For a 4500-byte body the pieces are 2000, 2000 and 500 bytes, delivered as 1, 2 and
            // -3, with onSpeed called once just before -3. Cancellation is checked at the top of
            // each turn, so a cancelled stream gets no negative piece and no onSpeed.
            for (int index = 1; chunk.length > 0 && !cancelled.getAsBoolean(); index++) {
                byte[] next = in.readNBytes(CHUNK);
                int position = index;
                if (next.length == 0) {
                    long total = System.currentTimeMillis() - startedAt;
                    // The audio time is total minus answered, the time spent reading the body
                    // after the status arrived.
                    callback.onSpeed(answered, total - answered, total, type);
                    position = -index;
                }
                callback.onData(chunk, position, type);
                callback.onChunk(chunk, position, type);
                chunk = next;
            }
        } finally {
            connection.disconnect();
        }
    }
}
