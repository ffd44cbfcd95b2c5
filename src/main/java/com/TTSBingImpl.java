/*
 * Every network step runs as a task on the worker. getToken and speak copy the settings and
 * listener current at call time, so a later setParams or start only affects later calls. The token
 * field is shared by all tasks: requestToken fills it, later speeches reuse it, and a 401 answer
 * clears it. release only raises generation, and a speech whose copied generation no longer
 * matches makes the stop predicate handed to TtsStream.deliver true.
 */
package com;

import android.util.Log;

import com.dordeza.lib_asr_ovs.tts.TtsStream;
import com.dordeza.lib_base_command.callback.MessageCallback;
import com.dordeza.lib_base_command.callback.ProgressCallback;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Bing speech for a translation. A token is bought at tokenUrl with the subscription key (POST, headers
 * Ocp-Apim-Subscription-Key and X-Auth-Key; the answer is the token as text) and kept until the service refuses it.
 * speak POSTs {text, locale, voiceName, gender} as JSON to ttsUrl with "Authorization: Bearer token", the device SN
 * (X-Device-Sn) and the user's login token (X-User-Authorization); the audio of the answer goes to the listener given
 * to start through TtsStream (engine type 1). release stops the audio in progress.
 * Errors reach the listener as onProgress(1, code): 203 the token request failed, 204 the token was refused,
 * 10100 no connection to the speech service, 10000 the synthesis failed.
 */
public class TTSBingImpl {

    public static final int TOKEN_REQUEST_ERROR = 203;
    public static final int TOKEN_RESPONSE_ERROR = 204;
    public static final int CONNECT_FAIL = 10100;
    public static final int TTS_ERROR = 10000;
    private static final String TAG = "TTS_BING";

    private final ExecutorService worker = TtsStream.worker("tts-bing");
    private volatile BingTtsParams params;
    private volatile ProgressCallback listener;
    private volatile String token;
    private volatile int generation;

    public void setParams(BingTtsParams params) {
        this.params = params;
    }

    public void start(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * Buys a new token in the background; the callback (may be null) hears the token or the failure.
     */
    public void getToken(MessageCallback callback) {
        // Read once so that a setParams racing this call cannot change the settings halfway
        // through the request.
        BingTtsParams p = params;
        worker.execute(() -> {
            int error = requestToken(p);
            // The token is read only after requestToken succeeded. A null callback still buys and
            // stores the token.
            if (callback == null) return;
            if (error == 0) {
                callback.onMessage(token);
            } else {
                callback.onFailure(new IOException("token error " + error));
            }
        });
    }

    public void speak(String text) {
        BingTtsParams p = params;
        ProgressCallback callback = listener;
        // Copied now, so a release made after this call stops this speech's audio, even if the
        // task has not started yet.
        int speech = generation;
        worker.execute(() -> {
            long started = System.currentTimeMillis();
            // A held token is reused without any check. A new one is bought only when none is
            // held, as on the first speech or after a 401.
            int error = token == null ? requestToken(p) : 0;
            if (error != 0) {
                callback.onProgress(1, error);
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("text", text);
            body.addProperty("locale", p.getLocale());
            body.addProperty("voiceName", p.getVoiceName());
            body.addProperty("gender", p.getGender());
            try {
                HttpURLConnection connection = TtsStream.post(p.getTtsUrl(), "application/json; charset=utf-8",
                        body.toString().getBytes(StandardCharsets.UTF_8), headers(
                                "Authorization", "Bearer " + token, "X-Device-Sn", p.getDeviceSn(), "X-User-Authorization", p.getAuthorization()));
                // Clearing the token on 401 only helps the next speak; this answer is still handed
                // to deliver.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) token = null;
                TtsStream.deliver(connection, callback, 1, started, () -> generation != speech);
            } catch (ConnectException | UnknownHostException e) {
                Log.w(TAG, "no connection: " + e);
                callback.onProgress(1, CONNECT_FAIL);
            } catch (IOException e) {
                Log.w(TAG, "tts failed: " + e);
                callback.onProgress(1, TTS_ERROR);
            }
        });
    }

    /**
     * Stops handing on the audio of the speech in progress.
     */
    public void release() {
        generation++;
    }

    /**
     * Returns 0 after storing a new token. Returns TOKEN_REQUEST_ERROR when no status could be
     * read, and TOKEN_RESPONSE_ERROR otherwise. A failure keeps the old token.
     */
    private int requestToken(BingTtsParams p) {
        HttpURLConnection connection;
        int status;
        try {
            connection = TtsStream.post(p.getTokenUrl(), TtsStream.FORM, new byte[0],
                    headers("Ocp-Apim-Subscription-Key", p.getKey(), "X-Auth-Key", p.getAuthKey()));
            status = connection.getResponseCode();
        } catch (IOException e) {
            Log.w(TAG, "token request failed: " + e);
            return TOKEN_REQUEST_ERROR;
        }
        try {
            // A status other than 200, or a blank body, falls through to TOKEN_RESPONSE_ERROR. The
            // finally block disconnects the connection in every case.
            String answer = status == HttpURLConnection.HTTP_OK
                    ? new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim() : "";
            if (!answer.isEmpty()) {
                token = answer;
                return 0;
            }
        } catch (IOException e) {
            Log.w(TAG, "bad token answer: " + e);
        } finally {
            connection.disconnect();
        }
        return TOKEN_RESPONSE_ERROR;
    }

    /**
     * Takes names and values in turn. A null value drops that header and an unpaired last name is
     * ignored, so headers("A", "1", "B", null) gives {A=1}, keeping insertion order.
     */
    private static Map<String, String> headers(String... pairs) {
        Map<String, String> headers = new java.util.LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) headers.put(pairs[i], pairs[i + 1]);
        }
        return headers;
    }
}
