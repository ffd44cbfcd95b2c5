/*
 * Runs recognition uploads one session at a time. start queues open, and each sendAudio queues a
 * write plus, on the last packet, finish, which reads the reply and reports through the listener.
 * open, write and finish share connection, upload, sid and error without locks, so they rely on
 * the worker running queued tasks one after another. error is the session's latched status: once
 * it is non-zero, later writes are skipped and finish reports it through onStatus.
 */
package com.dordeza.lib_asr_ovs;

import android.util.Log;

import com.dordeza.lib_asr_ovs.tts.TtsStream;
import com.dordeza.lib_base_command.callback.TransferListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * 一次识别会话: start 打开到服务地址 (AsrOvsUtil.setHostUrl) 的上传, sendAudio 把设备音频按到达顺序流式上传 (HTTP POST, chunked),
 * 最后一包后读取服务的 JSON 结果. \n
 * 请求: POST hostUrl?range=来源,目标, 头 X-Sid, 有凭证时 X-App-Id / X-App-Sign, 正文为设备音频. \n
 * 结果: {"code":0,"sid","text","mt":{"trans_nbest","from_type","to_type"},"tts":{TTS 参数}} 经 onFile(sid, mt, text, tts) 返回;
 * code 非 0 或网络错误经 onStatus(错误码, sid) 返回. \n
 * 网络操作都在会话自己的线程里, 回调也在该线程. \n
 */
public class AsrOvsImpl {

    /**
     * Timeouts are in milliseconds; an expired timeout surfaces as SocketTimeoutException and maps
     * to NETWORK_TIMEOUT.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    private final ExecutorService worker = TtsStream.worker("asr-ovs");
    private volatile TransferListener listener;
    private HttpURLConnection connection;
    private OutputStream upload;
    private String sid;
    private int error;

    public void setOnAsrOvsListener(TransferListener listener) {
        this.listener = listener;
    }

    /**
     * 开始新会话: 新的 sid, 并连接服务
     */
    public void start() {
        worker.execute(this::open);
    }

    /**
     * 上传一包音频; isEnd 为最后一包, 之后等待结果. index 为包序号, 只用于日志. audio 为 null 时只结束会话 (设备断开)
     */
    public void sendAudio(boolean isEnd, byte[] audio, int index) {
        worker.execute(() -> {
            write(audio, index);
            if (isEnd) finish();
        });
    }

    private void open() {
        AsrOvsUtil util = AsrOvsUtil.getInstance();
        // Each session gets a fresh sid of 32 hex digits with the dashes dropped; this sid is also
        // the value mixed into the signature.
        sid = UUID.randomUUID().toString().replace("-", "");
        error = 0;
        try {
            int[] range = util.getLanguageRange();
            // For host H and range {1,2} this builds H?range=1,2, and a null range leaves
            // "?range=" empty. A null host becomes the text "null", which has no protocol, so new
            // URL throws MalformedURLException and fail records UNKNOWN_ERROR.
            StringBuilder url = new StringBuilder(String.valueOf(util.getHostUrl())).append("?range=");
            for (int i = 0; range != null && i < range.length; i++) url.append(i > 0 ? "," : "").append(range[i]);
            util.log("open " + url + " sid " + sid);
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Chunk size 0 selects the default chunk length, so the body streams without a known
            // total size and each packet can leave as it arrives.
            connection.setChunkedStreamingMode(0);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("X-Sid", sid);
            if (util.getAppId() != null) {
                connection.setRequestProperty("X-App-Id", util.getAppId());
                // The signature is the lowercase hex SHA-256 of appSecret followed by sid, 64
                // characters, so it changes with every session.
                connection.setRequestProperty("X-App-Sign", sign(util.getAppSecret() + sid));
            }
            // Opening the output stream makes the connection; a connect failure or timeout lands
            // in fail here, and every later write is then skipped.
            upload = connection.getOutputStream();
        } catch (IOException e) {
            fail(e);
        }
    }

    private void write(byte[] audio, int index) {
        if (error != 0) return;
        if (upload == null) {
            // Reaching this point with no error means start was not called or finish already ended
            // the session; the error is latched so that finish reports it.
            error = AsrOvsUtil.UNKNOWN_ERROR;
            Log.w(AsrOvsUtil.TAG, "audio " + index + " without a session");
            return;
        }
        // A null packet writes nothing, but when isEnd is set finish still runs, which is how a
        // device disconnect ends the session.
        if (audio == null) return;
        try {
            upload.write(audio);
            // Flushing each packet pushes it out as its own chunk instead of waiting for the
            // buffer to fill.
            upload.flush();
        } catch (IOException e) {
            fail(e);
        }
    }

    private void finish() {
        AsrOvsUtil util = AsrOvsUtil.getInstance();
        try {
            if (error == 0 && upload != null) {
                // Closing the stream ends the chunked body; getResponseCode then blocks for the
                // reply, bounded by READ_TIMEOUT.
                upload.close();
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                    // A refusal also falls into the non-200 branch below, so the session reports
                    // SERVER_ERROR in addition to notifying the app.
                    util.notifyRefused();
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    error = AsrOvsUtil.SERVER_ERROR;
                } else {
                    JsonObject result = new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                    util.log("result " + result);
                    // The reply's own code becomes the session status, so a non-zero service code
                    // reaches onStatus unchanged.
                    error = result.get("code").getAsInt();
                    if (result.has("sid")) sid = result.get("sid").getAsString();
                    if (error == 0 && listener != null) {
                        JsonElement tts = result.get("tts");
                        // A missing "mt" or "text" field makes get return null and this call
                        // throw, and the RuntimeException handler turns that into UNKNOWN_ERROR;
                        // an exception thrown by onFile is caught the same way.
                        listener.onFile(sid, result.get("mt").toString(), result.get("text").getAsString(),
                                tts == null || tts.isJsonNull() ? null : tts.toString());
                    }
                }
            }
        } catch (IOException e) {
            fail(e);
        } catch (RuntimeException e) {
            Log.w(AsrOvsUtil.TAG, "bad result", e);
            error = AsrOvsUtil.UNKNOWN_ERROR;
        } finally {
            // The connection and stream are always dropped here, so sendAudio after finish fails
            // until start opens a new session.
            if (connection != null) connection.disconnect();
            connection = null;
            upload = null;
        }
        if (error != 0 && listener != null) listener.onStatus(error, sid);
    }

    private void fail(IOException e) {
        Log.w(AsrOvsUtil.TAG, "sid " + sid + ": " + e);
        // The specific IOException subtypes are checked first; anything else, such as a refused or
        // reset connection, counts as a disconnect.
        if (e instanceof SocketTimeoutException) {
            error = AsrOvsUtil.NETWORK_TIMEOUT;
        } else if (e instanceof MalformedURLException) {
            error = AsrOvsUtil.UNKNOWN_ERROR;
        } else {
            error = AsrOvsUtil.NETWORK_DISCONNECT;
        }
    }

    private static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
