/*
 * Each synthesize call queues one task on a single-thread worker, so texts are handled in call
 * order. Each task runs request, which sends one POST and reports through the listener. cancel
 * raises generation under the object lock, so tasks queued before it return without any callback,
 * and it disconnects a live connection so a blocked read ends. The next task that starts clears
 * canceled, which keeps a later synthesize working after a cancel.
 */
package com.aldazo.speechsynthesizer;

import android.content.Context;
import android.util.Log;

import com.aldazo.speechsynthesizer.publicutility.SpeechError;
import com.aldazo.speechsynthesizer.publicutility.SpeechLogger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线语音合成：把文本与参数以表单 POST 到参数 server 指定的地址（tex=文本，其余参数原样带上），
 * 响应为音频（audio/*）时分段经 onNewDataArrive 回调，段序号从 1 开始，最后一段取负值；
 * 响应为 JSON 时是错误 {"err_no":..,"err_msg":".."}。
 */
public class SpeechSynthesizer {
    private static final String TAG = "SpeechSynthesizer";
    private static final String PARAM_SERVER = "server";
    /**
     * Timeout in milliseconds for both connect and read, 5000 when unset. A value that is not a
     * number ends the request with onError code -1.
     */
    private static final String PARAM_TIMEOUT = "com.aldazo.tts.connection.timeout";
    private static final int CHUNK = 4096;

    /**
     * Insertion order is kept, so the form lists parameters in the order they were first set.
     * Setting a key again replaces its value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final SpeechSynthesizerListener listener;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile HttpURLConnection connection;
    private volatile boolean canceled;
    private int generation;

    private SpeechSynthesizer(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * @param mode   合成模式，0 为在线合成
     * @param appKey 应用 key，在线合成服务不校验
     */
    public static SpeechSynthesizer newInstance(int mode, Context context, String appKey, SpeechSynthesizerListener listener) {
        return new SpeechSynthesizer(listener);
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * 异步合成，一次一段文本，排在前一次之后
     */
    public void synthesize(final String text) {
        final int gen;
        synchronized (this) {
            // Copied under the lock, so a cancel made after this call makes the task skip, even if
            // the task has not run yet.
            gen = generation;
        }
        worker.execute(() -> {
            synchronized (SpeechSynthesizer.this) {
                if (gen != generation) {
                    return;
                }
                // Cleared under the same lock as the generation check. Either a cancel has already
                // raised generation and the task skipped, or it sets canceled afterwards and the
                // request sees it.
                canceled = false;
            }
            request(text);
        });
    }

    public void cancel() {
        synchronized (this) {
            generation++;
            canceled = true;
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        // Runs on the caller's thread for every cancel, even when nothing was running.
        listener.onCancel();
    }

    private void request(String text) {
        if (canceled) {
            return;
        }
        listener.onStartWorking();
        HttpURLConnection conn = null;
        try {
            int timeout = Integer.parseInt(params.containsKey(PARAM_TIMEOUT) ? params.get(PARAM_TIMEOUT) : "5000");
            // A missing server parameter makes the URL constructor throw, which becomes onError
            // code -1.
            conn = (HttpURLConnection) new URL(params.get(PARAM_SERVER)).openConnection();
            connection = conn;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(formBody(text).getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onError(new SpeechError(code, "http status " + code));
                return;
            }
            String type = conn.getContentType();
            // A missing or non-audio content type is read as a JSON error body. A body that is not
            // JSON throws and also ends in onError code -1.
            if (type == null || !type.startsWith("audio/")) {
                JSONObject error = new JSONObject(readAll(conn.getInputStream()));
                listener.onError(new SpeechError(error.optInt("err_no", -1), error.optString("err_msg")));
                return;
            }
            readAudio(conn.getInputStream());
            if (!canceled) {
                listener.onSynthesizeFinish();
            }
        } catch (Exception e) {
            // After cancel the disconnect itself causes the exception, so it is not reported.
            if (!canceled) {
                SpeechLogger.log(Log.WARN, TAG, "synthesize failed: " + e);
                listener.onError(new SpeechError(-1, e.toString()));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Cleared so a later cancel does not disconnect a finished connection.
            connection = null;
        }
    }

    private String formBody(String text) throws IOException {
        // tex always comes first, and the server and timeout keys are left out. With text "hi
        // there" and params {server, spd=5} the body is tex=hi+there&spd=5.
        StringBuilder body = new StringBuilder("tex=").append(URLEncoder.encode(text, "UTF-8"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!PARAM_SERVER.equals(entry.getKey()) && !PARAM_TIMEOUT.equals(entry.getKey())) {
                body.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return body.toString();
    }

    /**
     * 按块读取音频，读到下一块后才交出上一块，以便最后一块带负序号
     */
    private void readAudio(InputStream in) throws IOException {
        try (InputStream is = in) {
            byte[] pending = null;
            int index = 0;
            byte[] buffer = new byte[CHUNK];
            int n;
            while (!canceled && (n = is.read(buffer)) != -1) {
                if (n == 0) {
                    continue;
                }
                if (pending != null) {
                    // Three reads give the indexes 1, 2 and -3. A single read gives -1, and an
                    // empty body calls nothing.
                    listener.onNewDataArrive(pending, ++index);
                }
                // Copied because the next read overwrites buffer.
                pending = Arrays.copyOf(buffer, n);
            }
            // After a cancel the held chunk is dropped, so no negative index is sent.
            if (pending != null && !canceled) {
                listener.onNewDataArrive(pending, -(++index));
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
