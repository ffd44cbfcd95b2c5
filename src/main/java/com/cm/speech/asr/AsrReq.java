/*
 * start queues asr.ready and then launches the audio thread. The consumer polls notice(), where
 * null only means nothing arrived within 200 ms; the request ends with the exit notice. The pause
 * and VAD flags are static, so they act on every request at once. Each Sentence owns its sid,
 * packet counter and connection, and its results arrive on network threads through its
 * synchronized deliver. cancel(true) drops the open sentence without a last packet, while
 * cancel(false) lets the audio thread close it with an empty last packet.
 */
package com.cm.speech.asr;

import android.os.Bundle;
import android.text.TextUtils;

import com.cm.speech.ASRContext;
import com.cm.speech.EnvironmentConfig;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.audio.AudioChunk;
import com.cm.speech.audio.AudioQueue;
import com.cm.speech.http.HttpReqData;
import com.cm.speech.http.HttpResult;
import com.cm.speech.http.Result;
import com.cm.speech.http.StreamingGet;
import com.cm.speech.http.StreamingPost;
import com.cm.speech.http.StreamingQnet;
import com.cm.speech.qnet.QnetConfig;
import com.cm.speech.qnet.QnetRequestParams;
import com.cm.speech.qnet.QnetSettings;
import com.cm.speech.util.Md5Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 一次识别请求。音频线程从 AudioQueue 取设备送来的音频包，逐句发给服务端：一句话的第一包生成
 * 新的 sid，包序号为负数的包结束这句话。结果经 Result 解析后作为通知（Info）排队，由 notice() 取走。
 * CONTINUOUS 模式一句结束后继续等下一句，其它模式在第一句的最终结果后退出。
 * qnet 原生库已加载、QnetSettings 启用且设置了 qnet 地址时经 StreamingQnet 发送，否则走 HTTP
 * 上行（StreamingPost）与下行（StreamingGet）。
 */
class AsrReq implements IReq {
    private static final String TAG = "AsrReq";

    /** 是否使用服务端端点检测，作为 svad 参数发送 */
    static volatile boolean openVad = true;
    /**
     * Static, so disableVad affects every request, including ones created later.
     */
    private static volatile boolean paused;
    private static volatile boolean endOnPause;
    /**
     * Set by the first openQnet, so QnetSettings.init runs once per process with the pid of the
     * first request that uses qnet.
     */
    private static boolean qnetInited;

    /**
     * Unbounded. The audio thread and the network callbacks both add to it.
     */
    private final BlockingQueue<Info> notices = new LinkedBlockingQueue<>();
    private final String cmd;
    private final Map<String, Object> params;
    private Thread audioThread;
    private volatile boolean canceled;
    private volatile boolean stopped;
    /**
     * Read and written only on the audio thread, through readAudio and endSentence.
     */
    private Sentence current;

    AsrReq(String cmd, Map<String, Object> params) {
        this.cmd = cmd;
        this.params = params;
    }

    /**
     * 恢复识别
     */
    static void enableVad() {
        paused = false;
    }

    /**
     * 暂停识别，暂停期间的音频丢弃
     *
     * @param immediately true 时立即结束正在识别的一句
     */
    static void disableVad(boolean immediately) {
        paused = true;
        endOnPause = immediately;
    }

    void start() {
        // Queued before the thread starts, so it is always the first notice.
        notices.add(new Info("asr.ready", null));
        audioThread = new Thread(this::readAudio, "asr-audio");
        audioThread.start();
    }

    @Override
    public Info notice() throws InterruptedException {
        return notices.poll(200, TimeUnit.MILLISECONDS);
    }

    @Override
    public void cancel(boolean cancel) {
        if (cancel) {
            canceled = true;
        } else {
            stopped = true;
        }
        audioThread.interrupt();
    }

    private void readAudio() {
        AudioQueue queue = AudioQueue.getInstance();
        while (!canceled && !stopped) {
            AudioChunk chunk = queue.take();
            // A null chunk just loops back to check the flags again.
            if (chunk == null) {
                continue;
            }
            if (paused) {
                // With immediately set, the open sentence ends with an empty last packet.
                // Otherwise it stays open and continues after enableVad.
                if (endOnPause && current != null) {
                    endSentence(new byte[0], 0);
                }
                continue;
            }
            // RecognitionService 把包序号存在 AudioPacket 的 source，数据长度存在 timestamp
            int index = chunk.getSource();
            // Keeps the copy within the array. A timestamp of 640 with 320 data bytes sends 320
            // bytes.
            int length = Math.min(chunk.getTimestamp(), chunk.getData() == null ? 0 : chunk.getData().length);
            if (current != null && current.done) {
                // 服务端已给出这句的最终结果，丢弃到结束包为止
                if (index < 0) {
                    current = null;
                }
                continue;
            }
            if (current == null) {
                // An end packet with no open sentence is ignored.
                if (index < 0) {
                    continue;
                }
                current = new Sentence();
                notices.add(new Info("asr.speech.begin", sidBundle(current.sid)));
            }
            if (index < 0) {
                endSentence(chunk.getData(), length);
            } else {
                current.send(chunk.getData(), length, false);
            }
        }
        // On stop the open sentence gets an empty last packet so the server can finish it; on
        // cancel it is only closed.
        if (current != null && !current.done) {
            if (canceled) {
                current.close();
            } else {
                endSentence(new byte[0], 0);
            }
        }
    }

    private void endSentence(byte[] data, int length) {
        // last makes the packet index negative, which marks the end of the sentence for the
        // server.
        current.send(data, length, true);
        notices.add(new Info("asr.speech.end", sidBundle(current.sid)));
        current = null;
    }

    private static Bundle sidBundle(String sid) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        return bundle;
    }

    private static boolean useQnet() {
        return RecognitionService.isLoadLibrary && QnetSettings.enabled && !TextUtils.isEmpty(QnetSettings.url);
    }

    private String serverUrl() {
        // The static StreamingPost URL wins, then the url entry of the user params, then the
        // EnvironmentConfig default.
        if (!TextUtils.isEmpty(StreamingPost.param_server_url)) {
            return StreamingPost.param_server_url;
        }
        Object url = params.get(StreamingPost.PARAM_KEY_PREFIX + "url");
        return url != null ? String.valueOf(url) : EnvironmentConfig.AsrUrls.getAsrUrl();
    }

    /**
     * 每包都带 sid、idx、pid、protocol、lang、svad、request_type；第一包另带 mt、user_semantics、
     * decoder_param、ptc 以及用户参数中 decoder_server. 开头的其余参数
     */
    private Map<String, Object> packetParams(String sid, int idx) {
        Map<String, Object> query = new LinkedHashMap<>();
        // True for the first packet, including a one-packet sentence whose only index is -1.
        if (Math.abs(idx) == 1) {
            query.putAll(StreamingPost.serverParams(params));
            query.put("mt", StreamingPost.param_qnet_mt);
            query.put("user_semantics", StreamingPost.param_user_semantics);
            query.put("decoder_param", QnetSettings.platform);
            query.put("ptc", StreamingPost.param_server_ptc);
        }
        query.put("sid", sid);
        query.put("idx", idx);
        // Falls back to 0 when the user params have no pid.
        query.put("pid", params.containsKey(StreamingPost.PARAM_KEY_PREFIX + "pid") ? params.get(StreamingPost.PARAM_KEY_PREFIX + "pid") : 0);
        if (!TextUtils.isEmpty(StreamingPost.param_qnet_protocol)) {
            query.put("protocol", StreamingPost.param_qnet_protocol);
        }
        query.put("lang", QnetSettings.logLevel);
        query.put("svad", openVad ? 1 : 0);
        query.put("request_type", cmd);
        return query;
    }

    private synchronized StreamingQnet openQnet(String sid) {
        if (!qnetInited) {
            Object pid = params.get(StreamingPost.PARAM_KEY_PREFIX + "pid");
            QnetSettings.init(new QnetConfig(pid == null ? "0" : String.valueOf(pid), QnetSettings.url, QnetSettings.app,
                    QnetSettings.devId, QnetSettings.version, QnetSettings.platform));
            qnetInited = true;
        }
        QnetRequestParams requestParams = new QnetRequestParams();
        requestParams.setSid(sid);
        requestParams.setProtocol(StreamingPost.param_qnet_protocol);
        requestParams.setRequestType(cmd);
        requestParams.setUserSemantics(StreamingPost.param_user_semantics);
        requestParams.setLang(QnetSettings.logLevel);
        requestParams.setMt(StreamingPost.param_qnet_mt);
        requestParams.setDecoderParam(QnetSettings.platform);
        return new StreamingQnet(requestParams);
    }

    /**
     * 一句话：自己的 sid、包序号和连接
     */
    private class Sentence implements StreamingQnet.ResponseCallback {
        final String sid = Md5Util.md5(UUID.randomUUID().toString());
        /**
         * Volatile because deliver sets it on a network thread and the audio thread reads it.
         */
        volatile boolean done;
        private int idx;
        private StreamingQnet qnet;
        private String url;
        private StreamingGet down;
        /**
         * One thread per sentence, so its POSTs go out in packet order.
         */
        private ExecutorService up;

        Sentence() {
            if (useQnet()) {
                qnet = openQnet(sid);
                qnet.setResponseCallback(this);
                qnet.call();
            } else {
                url = serverUrl();
                String downUrl = TextUtils.isEmpty(StreamingGet.param_server_url) ? url : StreamingGet.param_server_url;
                // The download side streams results back into this callback on its own thread.
                down = new StreamingGet(downUrl, sid, this);
                up = Executors.newSingleThreadExecutor();
                new Thread(down, "asr-down").start();
            }
            CLog.d(TAG, "sentence begin sid=" + sid + (qnet != null ? " qnet" : " url=" + url));
        }

        void send(byte[] data, int length, boolean last) {
            // Three data packets get 1, 2 and 3, and the closing send gets -4.
            final int packetIdx = last ? -(++idx) : ++idx;
            // Copied so the chunk's array can be reused once send returns.
            final byte[] block = Arrays.copyOf(data, length);
            if (qnet != null) {
                qnet.offerData(new HttpReqData(packetIdx, block));
                return;
            }
            final Map<String, Object> query = packetParams(sid, packetIdx);
            try {
                up.execute(() -> {
                    try {
                        StreamingPost.post(url, query, block, block.length);
                    } catch (IOException e) {
                        // A failed POST of any packet is delivered as an error, which ends the
                        // sentence.
                        onResponse(e);
                    }
                });
            } catch (RejectedExecutionException e) {
                CLog.d(TAG, "sid=" + sid + " closed, packet " + packetIdx + " dropped");
            }
        }

        @Override
        public void onResponse(HttpResult httpResult) {
            Result.JsonResult result;
            try {
                result = Result.parse(httpResult);
            } catch (Exception e) {
                // A body that cannot be parsed becomes a format error with code 2 carrying the raw
                // text.
                result = Result.parse(new Exception(Er.setErrorInfo(2, Er.ErDescriptor.ERROR_RESULT_FORMAT + httpResult.text), e));
            }
            deliver(result);
        }

        @Override
        public void onResponse(Exception exception) {
            deliver(Result.parse(exception));
        }

        /**
         * 中间结果直接通知；最终结果或错误结束这句话并关闭连接
         */
        private synchronized void deliver(Result.JsonResult result) {
            // Once done or canceled, late results and duplicate finals are ignored.
            if (done || canceled) {
                return;
            }
            // Results without a sid take this sentence's sid, so notices can be matched to
            // asr.speech.begin.
            if (TextUtils.isEmpty(result.sid)) {
                result.sid = sid;
            }
            if (result instanceof Result.RunningResult) {
                notices.add(new Info("asr.result.partial", result.toBundle()));
                return;
            }
            done = true;
            close();
            // A final result is sent as a Bundle; an error result is passed as the result object
            // itself.
            notices.add(new Info("asr.finish", result instanceof Result.FinalResult ? result.toBundle() : result));
            // Outside CONTINUOUS mode the first finished sentence ends the request. current stays
            // set but done, so readAudio sends no further end packet.
            if (ASRContext.engineType != ASRContext.EngineType.CONTINUOUS) {
                notices.add(new Info("exit", null));
                stopped = true;
                audioThread.interrupt();
            }
        }

        void close() {
            if (qnet != null) {
                qnet.close();
            }
            if (down != null) {
                down.close();
                // shutdown still runs POSTs already queued, but refuses new ones.
                up.shutdown();
            }
        }
    }
}
