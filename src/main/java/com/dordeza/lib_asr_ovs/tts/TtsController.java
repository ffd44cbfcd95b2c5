/*
 * Each speak is a single task on the worker: no synthesis request is sent unless a token was
 * obtained first, and any failure stops the task after reporting exactly one code through
 * onProgress(0, code). params and listener are set separately from speak, so setParams and start
 * must run before speak.
 */
package com.dordeza.lib_asr_ovs.tts;

import android.util.Log;

import com.dordeza.lib_base_command.callback.ProgressCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * OVS 在线合成: 每次 speak 先用 clientId / secret 向 tokenUrl 取 access_token (表单, 应答 {"access_token"}),
 * 再把文本和参数以表单 POST 到 url, 应答的音频经 TtsStream 交给 start 给的回调 (引擎类型 0). \n
 * 错误经 onProgress(0, 错误码): 201 token 请求失败, 202 token 应答错误, 10005 合成失败. \n
 */
public class TtsController {

    public static final int TOKEN_REQUEST_ERROR = 201;
    public static final int TOKEN_RESPONSE_ERROR = 202;
    public static final int TTS_ERROR = 10005;
    private static final String TAG = "TTS_OVS";

    private final ExecutorService worker = TtsStream.worker("tts-ovs");
    private volatile TtsParams params;
    private volatile ProgressCallback listener;

    public void setParams(TtsParams params) {
        this.params = params;
    }

    public void start(ProgressCallback listener) {
        this.listener = listener;
    }

    public void speak(String text) {
        // Params and listener are captured when speak is called, so a later setParams or start
        // does not change a task that is already queued.
        TtsParams p = params;
        ProgressCallback callback = listener;
        worker.execute(() -> {
            long started = System.currentTimeMillis();
            String token = fetchToken(p, callback);
            // fetchToken has already reported the error, so the task just stops without
            // synthesizing.
            if (token == null) return;
            try {
                HttpURLConnection connection = TtsStream.post(p.getUrl(), TtsStream.FORM, TtsStream.form("text", text,
                        "access_token", token, "key", p.getKey(), "aue", p.getAue(), "per", p.getPer(),
                        "pdt", p.getPdt(), "eper", p.getEper(), "tts_type", p.getTtsType()), Map.of());
                TtsStream.deliver(connection, callback, 0, started, () -> false);
            } catch (IOException e) {
                Log.w(TAG, "tts failed: " + e);
                callback.onProgress(0, TTS_ERROR);
            }
        });
    }

    private static String fetchToken(TtsParams p, ProgressCallback callback) {
        HttpURLConnection connection;
        int status;
        try {
            connection = TtsStream.post(p.getTokenUrl(), TtsStream.FORM,
                    TtsStream.form("client_id", p.getClientId(), "client_secret", p.getSecret()), Map.of());
            // Connect and send failures, including those from getResponseCode, land in this
            // handler and report TOKEN_REQUEST_ERROR.
            status = connection.getResponseCode();
        } catch (IOException e) {
            Log.w(TAG, "token request failed: " + e);
            callback.onProgress(0, TOKEN_REQUEST_ERROR);
            return null;
        }
        try {
            if (status == HttpURLConnection.HTTP_OK) {
                JsonObject answer = new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                // Only a 200 reply with an access_token field returns here; any other status, a
                // reply without the field, or unparsable JSON all fall through to
                // TOKEN_RESPONSE_ERROR below.
                if (answer.has("access_token")) return answer.get("access_token").getAsString();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "bad token answer: " + e);
        } finally {
            // Once a status has been read, the token connection is released on every path.
            connection.disconnect();
        }
        callback.onProgress(0, TOKEN_RESPONSE_ERROR);
        return null;
    }
}
