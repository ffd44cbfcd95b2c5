/*
 * Tenant that streams one session's audio over a TLS socket from SocketClient and passes the
 * single reply to the result callback. sendData is the producer: an index-0 packet clears the
 * queue, replaces the socket and connects, and every packet is queued. Once the socket reports
 * connected, sendWSSData drains the queue on a worker thread, sending the Header frame before the
 * first audio packet and an end marker for a negative index. Replies and failures arrive through
 * the SocketCallBack methods and are forwarded to back.
 */
package com.cm.speech.localservice.cmcm;

import android.text.TextUtils;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.BaseTenant;
import com.cm.speech.localservice.TenantController;
import com.cm.speech.localservice.wss.DataInfo;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class CmTenant extends BaseTenant implements SocketClient.SocketCallBack {

    /**
     * Queue between sendData and the sender thread. take blocks until a packet arrives, so packets
     * queued before the connection completes are still sent in order.
     */
    private final BlockingDeque<DataInfo> infoList = new LinkedBlockingDeque<DataInfo>();
    private SocketClient socketClient;
    private boolean isFinish;
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private String sid;
    /**
     * Sent as raw bytes to tell the server the audio is complete.
     */
    private String end = "cmcm_audio_end";
    private final String TAG = "CmTenant";


    public CmTenant(){

    }


    @Override
    public void sendData(Object data) {
        try {
            DataInfo info = (DataInfo) data;
            CLog.d(TAG,"data index:"+info.getIndex());
            sid = info.getSid();

            if (info != null){
                if (info.getIndex() == 0) {
                    // Packets left from an earlier session must not go out on the new connection.
                    infoList.clear();

                    if (socketClient != null && socketClient.isConnected()) {
                        socketClient.disconnect();
                    }

                    // A fresh client is made per session because SocketClient disconnects after
                    // its one reply.
                    socketClient = new SocketClient();
                    socketClient.setSocketCallBack(this);
                    socketClient.connect(info.getSid());
                }

                infoList.put(info);
            }
        }catch (Exception e){
            CLog.u("exception",e.getMessage());
        }
    }


    @Override
    public void onConnected() {
        CLog.d(TAG,"onConnected");

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                sendWSSData();
            }
        });
    }

    @Override
    public void onRecive(final int errorNo, final String msg) {
        CLog.d(TAG,"onRecive:"+msg);

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (back != null){
                    // An empty reply is reported as "failed" with the server's error number, so
                    // the callback always gets a message.
                    if (TextUtils.isEmpty(msg)) {
                        back.onComplete(errorNo,"failed");
                    }else {
                        back.onComplete(errorNo,msg);
                    }
                }
            }
        });
    }

    @Override
    public void onDisconnected(Exception e) {
        CLog.d(TAG,"onFailure result = "+ e.getMessage()+sid);
        if (back!=null) {
            back.onFailed(sid);
        }
    }

    /**
     * Runs on the executor until the end marker is sent or the socket is no longer connected,
     * blocking in take while the queue is empty.
     */
    private void sendWSSData(){
        isFinish = false;

        try {
            while (!isFinish && socketClient.isConnected()){
                DataInfo info = infoList.take();

                if (info != null){
                    CLog.d(TAG,"thread："+Thread.currentThread().getId() + ":"+
                            "send data:"+info.getIndex());
                    if (info.getIndex() == 0){
                        // The head must go out before the first audio bytes. It is built from the
                        // session Intent, including the protocol written by TenantController.
                        sendHead();
                    }

                    if (info.getIndex()<0){
                        sendEnd();
                        isFinish = true;
                    }else {
                        CLog.d(TAG,"send data:"+info.getIndex()+";isConnected:"+socketClient.isConnected());
                        if (socketClient.isConnected()) {
                            socketClient.send(info.getData());
                        }
                    }
                }
                CLog.d(TAG,"isfinish:"+ isFinish);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            CLog.u("exception",e.getMessage());
        }
    }

    private void sendHead(){
        if (socketClient.isConnected()) {
            String headStr = Header.getJson(TenantController.getController().getIntent(sid));
            CLog.d(TAG,"head is:"+headStr);
            // The frame is the 32-byte binary head followed by the JSON text itself.
            socketClient.send(Header.getHead(headStr));
            socketClient.send(headStr.getBytes());
        }
    }

    private void sendEnd(){
        if (socketClient.isConnected()) {
            socketClient.send(end.getBytes());
        }
    }

}
