/*
 * Runs one OkHttp WebSocket session for the speech request named by sid, taking the token, URL and
 * header fields from the Intent that TenantController holds for that sid. openConnection builds
 * the client and request and opens the socket. LocalListener then records the socket and the
 * connected flag, and passes open, message, close and failure events to the SpeechCallBack. Once
 * the socket is open, the caller sends the JSON head, then the audio chunks through sendData, then
 * the "asr end" text through sendEndAsr. A handshake that fails is retried by reconnect after a
 * five-second wait.
 */
package com.cm.speech.localservice.wss;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.TenantController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WSClient {

    private final String TAG = "WSClient";
    private static final int MILLIS = 5000;
    private static final int MAX_NUM = 5;
    /**
     * Static, so every WSClient shares it. It is set to -1000 when a connection opens, to the
     * chunk index while connected, and to -1 after the end marker. It is only read by the failure
     * log.
     */
    private static int index;
    private SpeechCallBack call;
    /**
     * Set from the handshake status in onOpen and cleared by onClosed or onFailure. isConnect()
     * also needs mWebSocket to be non-null.
     */
    private boolean isConnect = false;
    private WebSocket mWebSocket;
    /**
     * Counts reconnect attempts and is never reset, so the limit covers the whole life of this
     * instance.
     */
    private int connectNum = 0;
    /**
     * Time of the last end marker; onMessage logs reply time minus this value as the service
     * latency.
     */
    private long sendEndTime;
    private long reciviTime;
    /**
     * Filled lazily by the extra getters; openConnection overwrites it with a fresh lookup.
     */
    private Intent intent;
    private String sid;

    public WSClient(String sid, SpeechCallBack call) {
        this.sid = sid;
        this.call = call;
    }

    private OkHttpClient okHttpClient;
    private Request request;

    /**
     * When the extras are absent the defaults are pid 7025, lang 1 and audio_type 0. If the socket
     * is null, no head is sent and the callback gets onFailure(sid) instead.
     */
    public void sendHead(WebSocket socket) {
        JSONObject jo = new JSONObject();
        try {
            int pid = getIntExtra("pid", 7025);
            String protocol = getStringExtra("protocol");
            int lang = getIntExtra("lang", 1);
            String user_semantics = getStringExtra("user_semantics");
            String decodeParam = getStringExtra("decodeParam");
            String mt = getStringExtra("mt");
            int audio_type = getIntExtra("audio_type", 0);

            jo.put("sid", sid);
            jo.put("pid", pid);
            jo.put("devid", WSSArgs.deviceId);
            jo.put("protocol", protocol);
            jo.put("lang", lang);
            jo.put("user_semantics", user_semantics);
            jo.put("audio_type", audio_type);//默认传0
            // The check reads the static WSSArgs fields, but the value written is the extra read
            // from the intent, so the key can be present with a null value.
            if (WSSArgs.decodeParam != null) {
                jo.put("decoder_param", decodeParam);
            }
            if (WSSArgs.mt != null) {
                jo.put("mt", mt);
            }
            CLog.d(TAG, "head:" + jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CLog.u("exception", e.getMessage());
        }
        // The head is sent even after a JSONException, carrying only the keys put before the
        // exception was thrown.
        String head = jo.toString();
        CLog.d(TAG, head);
        if (socket != null)
            socket.send(head);
        else
            call.onFailure(sid);
    }

    /**
     * Returns "" only when TenantController has no Intent for sid. When the Intent exists but the
     * extra is missing, getStringExtra returns null.
     */
    private String getStringExtra(String key) {
        if (intent == null) {
            intent = TenantController.getController().getIntent(sid);
        }
        if (intent != null)
            return intent.getStringExtra(key);
        return "";
    }

    /**
     * Returns defaultValue both when there is no Intent and when the extra is missing.
     */
    private int getIntExtra(String key, int defaultValue) {
        if (intent == null) {
            intent = TenantController.getController().getIntent(sid);
        }
        if (intent != null)
            return intent.getIntExtra(key, defaultValue);
        return defaultValue;
    }

    /**
     * Records the send time used for the latency log, then resets the shared index to -1 whether
     * or not the send happened.
     */
    public void sendEndAsr(WebSocket socket) {
        CLog.d(TAG, "send asr end" + System.currentTimeMillis());
        sendEndTime = System.currentTimeMillis();
        if (socket != null)
            socket.send("asr end");
        else
            call.onFailure(sid);
        index = -1;
    }

    /**
     * The shared index is updated only while connected. The chunk bytes go out as one binary
     * frame.
     */
    public void sendData(WebSocket socket, DataInfo bytes) {
        CLog.d(TAG, "send asr data" + bytes.getIndex());
        if (isConnect)
            index = bytes.getIndex();
        if (socket != null)
            socket.send(ByteString.of(bytes.getData()));
        else
            call.onFailure(sid);
    }

    /**
     * Uses the Intent without a null check, so TenantController must hold one for sid before this
     * is called. Read, write and connect timeouts are all 5000 ms.
     */
    public void openConnection() {
        CLog.i(TAG, "begin open connection:" + System.currentTimeMillis());
        index = -1000;

        intent = TenantController.getController().getIntent(sid);
        String token = intent.getStringExtra("token");
        String url = intent.getStringExtra("asrUrl");

        okHttpClient = new OkHttpClient.Builder()
                .writeTimeout(MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(MILLIS, TimeUnit.MILLISECONDS)
                .connectTimeout(MILLIS, TimeUnit.MILLISECONDS)
                .build();
        // The request is kept in a field so that reconnect can open a new socket with the same URL
        // and token.
        request = new Request.Builder().addHeader("Authorization", "Bearer " + token)
                .url(url)
                .build();
        connect();
    }

    private void connect() {
        Log.d(TAG, "open connection" + Thread.currentThread().getId());
        okHttpClient.newWebSocket(request, new LocalListener());
    }

    /**
     * Blocks the calling thread for 5000 ms before reconnecting. Because the test is <= MAX_NUM
     * and the count rises after each try, it retries at counts 0 to 5 (six retries) and reports
     * onFailure when the count reaches 6. An interrupted sleep skips the connect, the count and
     * the failure callback.
     */
    public void reconnect() {
        if (connectNum <= MAX_NUM) {
            try {
                Thread.sleep(MILLIS);
                connect();
                connectNum++;
            } catch (InterruptedException e) {
                CLog.u("exception", e.getMessage());
            }
        } else {
            CLog.d(TAG, "reconnect over 5,please check url or network");
            call.onFailure(sid);
        }
    }

    /**
     * Renders the full stack trace into a string for the failure log, and returns null for a null
     * throwable.
     */
    private static String getExceptionStack(Throwable t) {
        if (t == null) {
            return null;
        }

        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        try {
            t.printStackTrace(new PrintStream(buf));
        } catch (Exception e) {

        } finally {
            IOUtils.close(buf);
        }

        return buf.toString();
    }

    /**
     * Each connect() creates a new listener, so a reconnect's events arrive through a fresh
     * instance that writes the same outer fields.
     */
    private class LocalListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            // The socket is stored before the status check, so isConnect() and closeConnection()
            // refer to the latest socket even when it does not count as connected.
            mWebSocket = webSocket;
            // Only a code() value of 101 counts as connected; anything else goes to reconnect instead
            // of onOpen.
            isConnect = response.code() == 101;
            CLog.d(TAG, "connect success?." + isConnect + "; " + response.code() + "mWebSocket:" + mWebSocket.toString());
            if (!isConnect)
                reconnect();
            else {
                if (call != null)
                    call.onOpen(webSocket);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            reciviTime = System.currentTimeMillis();//接受到数据的时间
            CLog.i(TAG, "recive data time is " + System.currentTimeMillis());
            CLog.i(TAG, "all time service take is " + (reciviTime - sendEndTime));
            // An empty reply is replaced with the sid, so the callback never receives an empty
            // string from here.
            if (TextUtils.isEmpty(text)) {
                text = sid;
            }
            call.onMessage(text);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            CLog.d(TAG, "onClose:" + code + " " + reason + ";sid:" + sid);
            // Clearing the flag makes isConnect() false, which lets the engine's sending loop see
            // that the socket has closed.
            isConnect = false;
            call.onClose(sid);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            isConnect = false;
            String content = ">res:" + (response == null ? "null>" : (response.toString()));
            if (null == t) {
                CLog.u("exception", "WSClient onFailure:index:" + index + ";sid:" + sid + content + " caused by unknown error");
            } else {
                CLog.u("exception", "WSClient onFailure:index:" + index + ";sid:" + sid + content + " caused by: " + getExceptionStack(t));
            }
            call.onFailure(sid);
        }
    }

    /**
     * 关闭websocket链接
     */
    public void closeConnection() {
        // Closes only a socket that counts as connected. 1001 is the standard WebSocket "going
        // away" close code.
        if (isConnect()) {
            mWebSocket.request();
            mWebSocket.close(1001, "客户端主动关闭连接");
        }
    }

    public boolean isConnect() {
        return null != mWebSocket && isConnect;
    }

}
