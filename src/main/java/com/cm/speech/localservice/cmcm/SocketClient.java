/*
 * Opens a TLS socket to a host and port taken from the intent stored for a session id, and reads
 * one framed response from it on a cached thread pool. After connecting, one receive task reads a
 * 16-byte header, takes an error number and a payload length from it, then reads and decodes the
 * UTF-8 payload. The decoded payload goes to the registered callback, and then the socket is
 * closed, so each connection yields at most one response. Data is written synchronously on the
 * caller's thread by send, and all methods share the socket, stream and callback fields.
 */
package com.cm.speech.localservice.cmcm;

import android.text.TextUtils;
import android.util.Log;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.TenantController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketClient {

    private static final String TAG = "SocketClient";
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Runs both the connect task and the receive task started from it, so reading happens off the
     * caller's thread.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Set before connect so that connection, failure and response events are reported; when it is
     * null, events are only logged.
     */
    private SocketCallBack socketCallBack;

    public void connect(final String sid){

        CLog.d(TAG,"start connect"+Thread.currentThread().getName());
        if (TextUtils.isEmpty(sid))
            return;

        // The port falls back to 11244 when the intent carries no port extra.
        final String ipAddress = TenantController.getController().getIntent(sid).getStringExtra("host");
        final  int port = TenantController.getController().getIntent(sid).getIntExtra("port",11244);

        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CLog.d(TAG,"connect:ipAddress:"+ipAddress+";port:"+port);
                    socket = TLSSocketFactory.getDefault().createSocket(ipAddress,port);
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    // Queues the reading task before the success callback fires, so a response may
                    // arrive while onConnected is still running.
                    receive();
                    if (isConnected()) {
                        CLog.d(TAG,"tcp connected success");
                        if (socketCallBack != null) {
                            socketCallBack.onConnected();
                        }
                    }else {
                        CLog.d(TAG,"tcp connected failed");
                        if (socketCallBack != null) {
                            socketCallBack.onDisconnected(new IOException("tcp connected failed"));
                        }
                    }
                } catch (IOException e) {
                    CLog.e(TAG, "连接tcp异常" + e.getMessage());
                    CLog.u("exception",e.getMessage()+sid);
                    if (socketCallBack != null) {
                        socketCallBack.onDisconnected(e);
                    }
                }
            }
        });
    }

    /**
     * Returns false until a socket has been created, and again after disconnect has nulled the
     * field.
     */
    public boolean isConnected(){
        if (socket == null){
            return false;
        }
        return socket.isConnected();
    }

    /**
     * Shuts down output and then input before closing, and nulls the socket so that isConnected
     * then reports false. If any step throws, the socket field is still nulled but the streams may
     * be left unclosed. Nothing happens when no connected socket exists.
     */
    public synchronized void disconnect(){
        CLog.d(TAG,"disconnect");
        if (isConnected()){
            try {
                if (socket != null)
                {
                    if (!socket.isOutputShutdown()) {
                        socket.shutdownOutput();
                    }
                    if (!socket.isInputShutdown()) {
                        socket.shutdownInput();
                    }
                    if (socket.isConnected())
                        socket.close();
                    socket = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }catch (IOException e){
                CLog.d("cmcm","socekt 断开失败"+e.getMessage());
                socket = null;
            }
        }
    }

    /**
     * Reads exactly one frame and then always disconnects, whether the body is present, empty or
     * the read fails.
     */
    public synchronized void receive(){
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                CLog.d(TAG,"receive:"+isConnected());
                if (isConnected()){
                    try {
                        byte[] headBytes = new byte[16];
                        CLog.d(TAG, "receive:headresult" + System.currentTimeMillis());
                        readFully(inputStream, headBytes);
                        CLog.d(TAG,"receive:continue"+System.currentTimeMillis());
                        // Bytes 1 and 2 of the header are passed with two zero bytes as the error
                        // number; Header.byte2Int decides their order.
                        int num = Header.byte2Int(new byte[]{headBytes[1],headBytes[2],0,0});
                        CLog.d(TAG,"head is:"+ Arrays.toString(headBytes));
                        CLog.d(TAG,"error no:"+num);


                        // Header bytes 3 to 6 hold the payload length; a zero or negative value
                        // ends the connection without a callback.
                        int length = Header.byte2Int(new byte[]{headBytes[3],headBytes[4],headBytes[5],headBytes[6]});
                        if (length <= 0) {
                            disconnect();
                            return;
                        }
                        byte[] resultBytes = new byte[length];

                        // Can return less than length if the stream ends early; only the bytes
                        // actually read are decoded below.
                        int response = readFully(inputStream, resultBytes);

                        CLog.d(TAG,"result is :"+Arrays.toString(resultBytes));

                        if (response> 0) {
                            byte[] res = new byte[response];
                            System.arraycopy(resultBytes,0,res,0,response);
                            String result = new String(res,"UTF-8");
                            if (socketCallBack != null){
                                socketCallBack.onRecive(num,result);
                            }
                            disconnect();
                        }
                        else disconnect();
                    }catch (IOException e){
                        Log.i(TAG,"接收失败");
                        disconnect();
                    }
                }
            }
        });
    }

    /**
     * Keeps reading until the buffer is full or the stream ends, and returns the count read. For
     * example, with a 10-byte buffer, reads of 4 and then 6 return 10, while a read of 4 followed
     * by end of stream returns 4.
     */
    private static int readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        return off;
    }

    public void finish(){

    }

    /**
     * Does nothing while no socket exists. A write failure first disconnects and then reports
     * onDisconnected with the exception.
     */
    public void send(byte[] data){
        if (socket != null){
            try {
                CLog.d(TAG,"send:"+data.length+Thread.currentThread().getId()+ Arrays.toString(data));
                if (outputStream!=null) {
                    outputStream.write(data);
                    outputStream.flush();
                }
            }catch (IOException e){
                CLog.u("exception",e.getMessage());
                CLog.i(TAG,"发送失败");
                disconnect();
                if (socketCallBack != null) {
                    socketCallBack.onDisconnected(e);
                }
            }
        }
    }

    public void setSocketCallBack(SocketCallBack back){
        this.socketCallBack = back;
    }

    private void removeCallback(){
        this.socketCallBack = null;
    }

    public interface SocketCallBack{
        /**
         * The error value is the number taken from the header, and result is the decoded body.
         */
        public void onRecive(int error,String result);
        public void onConnected();
        public void onDisconnected(Exception e);
    }
}
