/*
 * Streams a speech session's audio chunks to a WebSocket through WSClient and passes the server's
 * replies on to the back callback. sendData queues each DataInfo. Index 0 starts a new session: it
 * clears the queue, closes any earlier client and opens a new one. When the socket opens,
 * speechCallBack runs sendWSSData on the cached pool. That loop drains the queue, sending the head
 * before chunk 0 and ending on a negative index. translate separately posts the recognised text to
 * an HTTP translation service and merges the reply into the result's mt_result JSON.
 */
package com.cm.speech.localservice.wss;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.BaseTenant;
import com.cm.speech.localservice.TenantController;
import com.cm.speech.localservice.results.ResultBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;

public class WSSEngine extends BaseTenant {

    private final String TAG = "WSSEngine";
    /**
     * Created on the first getHelper call under a class lock. The constructor is public, so other
     * instances can also exist.
     */
    private static WSSEngine helper;

    /**
     * Unbounded queue written by sendData and read by sendWSSData; put never blocks.
     */
    private final BlockingDeque<DataInfo> infoList = new LinkedBlockingDeque<>();

    public WSSEngine() {
    }

    public static WSSEngine getHelper() {
        if (helper == null) {
            synchronized (WSSEngine.class) {
                if (helper == null) {
                    helper = new WSSEngine();
                }
            }
        }
        return helper;
    }

    @Override
    public void sendData(final Object data) {
        DataInfo info = (DataInfo) data;
        CLog.d(TAG, "send data:" + info.getIndex());
        try {
            if (((DataInfo) data).getIndex() == 0 && infoList != null) {
                infoList.clear();
                if (ws != null)
                    ws.closeConnection();
                // Setting ws to null makes an earlier sending loop fail its ws == client test and
                // stop.
                ws = null;
            }
            infoList.put((DataInfo) data);
        } catch (Exception e) {
            e.printStackTrace();
            CLog.u("exception", e.getMessage());
        }

        if (info.getIndex() == 0) {
            Log.d(TAG, "websocketclient created in method send data" + Thread.currentThread().getId());
            ws = new WSClient(info.getSid(), speechCallBack);
            ws.openConnection();
        }
    }

    /**
     * Volatile so that sending-loop threads see each replacement made by sendData.
     */
    private volatile WSClient ws = null;

    private SpeechCallBack speechCallBack = new SpeechCallBack() {
        @Override
        public void onOpen(final WebSocket socket) {
            isFinish = false;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    sendWSSData(socket);
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            CLog.d(TAG, "onMessage result = " + message);
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (back != null) {
                        if (TextUtils.isEmpty(message)) {
                            back.onComplete(-1, "failed");
                        } else {
                            back.onComplete(0, message);
                        }
                    }
                }
            });
        }

        @Override
        public void onClose(String sid) {
            CLog.d(TAG, "onClose result = " + sid);
            if (back != null)
                back.onClosed();
        }

        @Override
        public void onFailure(String sid) {
            CLog.d(TAG, "onFailure result = " + sid);
            if (back != null)
                back.onFailed(sid);
        }
    };

    /**
     * Set when the end marker is sent. Any running loop checks it before each step, so finishing
     * one session stops the loop.
     */
    private volatile boolean isFinish = false;
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Before the client connects the loop keeps testing without taking anything. Once connected,
     * take() blocks until a chunk arrives. The loop also ends when ws no longer equals the client
     * it started with.
     */
    private void sendWSSData(final WebSocket socket) {
        try {
            final WSClient client = ws;
            boolean opened = false;
            while (!isFinish && client != null && ws == client) {
                if (client.isConnect()) {
                    opened = true;
                    DataInfo result = infoList.take();
                    if (result != null && ws != client) {
                        // The chunk belongs to a newer session; hand it back and stop.
                        infoList.putFirst(result);
                        break;
                    }
                    if (result != null) {
                        CLog.d(TAG, "thread：" + Thread.currentThread().getId() + ":send data:"
                                + result.getIndex() + "at thread:" + Thread.currentThread().getId());
                        // Chunk 0 gets the head first; its own bytes then go out through sendData
                        // below.
                        if (result.getIndex() == 0) {
                            client.sendHead(socket);
                        }
                        // Each of the three sends runs only while the client is still connected.
                        // The negative chunk's own bytes are never sent.
                        if (result.getIndex() < 0) {
                            // 结束标记发送3次
                            if (client.isConnect())
                                client.sendEndAsr(socket);
                            if (client.isConnect())
                                client.sendEndAsr(socket);
                            if (client.isConnect())
                                client.sendEndAsr(socket);
                            isFinish = true;
                            // ws is cleared only if no newer session has replaced it, so a client
                            // created by a later chunk 0 is kept.
                            if (ws == client)
                                ws = null;
                            break;
                        }
                        client.sendData(socket, result);
                    }
                } else if (opened) {
                    // The socket was connected and has since closed.
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            CLog.u("exception", e.getMessage());
        }
    }

    /**
     * 断连
     */
    public void closeConnection() {
        // Reads the volatile field once, so the null check and the close act on the same client.
        WSClient ws = this.ws;
        if (null != ws) {
            ws.closeConnection();
        }
    }

    public void translate(final String sid, final ResultBean result) {
        CLog.d(TAG, "sOkHttpClient:sid" + sid);

        // Translates only the first n-best entry. If it is empty and back is set, the untranslated
        // result is delivered at once.
        String fromStr = result.getAsr_content().getNbest().get(0);
        if (TextUtils.isEmpty(fromStr) && null != back) {
            back.onComplete(0, JSON.toJSONString(result));
            return;
        }

        final Map<String, String> bodyPar = new HashMap<>();
        bodyPar.put("query", fromStr);

        Intent intent = TenantController.getController().getIntent(sid);
        String mt = intent.getStringExtra("mt");
        // The mt extra must be JSON holding a two-integer "range". The target is range[0] unless
        // the recognised language equals it, then range[1]. For example, with range [1,2], lang 2
        // gives to=1 and lang 1 gives to=2.
        JSONArray jsonArray = JSON.parseObject(mt).getJSONArray("range");
        int fromLan = (int) jsonArray.get(0);
        int toLan = (int) jsonArray.get(1);
        bodyPar.put("from", result.getAsr_param().getLang() + "");
        bodyPar.put("to", String.valueOf((fromLan != result.getAsr_param().getLang() ? fromLan : toLan)));

        bodyPar.put("sid", sid);

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // A new client with 4000 ms timeouts is built for every call. Its interceptor
                // passes the request on unchanged, and enqueue makes the call asynchronous again.
                long time = 4000;
                OkHttpClient sOkHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        return chain.proceed(chain.request());
                    }
                })
                        .connectTimeout(time, TimeUnit.MILLISECONDS)
                        .readTimeout(time, TimeUnit.MILLISECONDS)
                        .writeTimeout(time, TimeUnit.MILLISECONDS)
                        .build();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                        , JSON.toJSONString(bodyPar));
                Request request = new Request.Builder().url("https://speech-trans.example/trans/1/api/asr").post(body).build();
                sOkHttpClient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        CLog.d(TAG, "sOkHttpClient:onFailure");
                        if (back != null) {
                            back.onComplete(0, JSON.toJSONString(result));
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A body that cannot be read or parsed leaves mtJo null, which falls back
                        // to delivering the original result.
                        JSONObject mtJo = null;
                        try {
                            String str = response.body().string();
                            mtJo = JSON.parseObject(str);
                        } catch (Exception e) {
                            CLog.u("exception", e.getMessage());
                        }
                        if (mtJo == null) {
                            if (back != null) {
                                back.onComplete(0, JSON.toJSONString(result));
                            }
                            return;
                        }
                        // The translation is stored as trans_nbest inside the existing mt_result
                        // JSON. If mt_result does not parse to an object, the original result is
                        // delivered instead.
                        JSONObject reJo = JSON.parseObject(result.getMt_result());

                        String transNbest = mtJo.getString("trans");

                        if (reJo != null) {
                            reJo.put("trans_nbest", transNbest);
                        } else {
                            if (back != null) {
                                back.onComplete(0, JSON.toJSONString(result));
                            }
                            return;
                        }
                        String mtResult = JSON.toJSONString(reJo);
                        // The merged JSON is set on a clone of the result, and the clone is
                        // delivered with code 0.
                        ResultBean backRe = (ResultBean) result.clone();
                        backRe.setMt_result(mtResult);
                        CLog.d(TAG, "sOkHttpClient:" + mtResult);
                        if (back != null) {
                            back.onComplete(0, JSON.toJSONString(backRe));
                        }
                    }

                });
            }
        });
    }

}
