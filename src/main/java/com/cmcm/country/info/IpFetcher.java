/*
 * Sends one HTTP GET to a fixed address on a new thread and hands either the response body or a
 * failure code and message to the callback given to fetch. fetch stores that callback in a field
 * before starting the thread, so doRequest relies on fetch having been called first.
 */
package com.cmcm.country.info;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class IpFetcher {

    private final String url;
    private IpFetcher.IpCallback callback;


    public IpFetcher() {
        url = "http://pv.sohu.com/cityjson?ie=utf-8";
    }

    /**
     * Reads to the end of the stream in 1 KB pieces, closes it and decodes the bytes with the
     * platform default charset; any exception returns null, which doRequest then passes to
     * onSuccess.
     */
    public String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int i;
            while ((i = is.read(buffer)) != -1) {
                bo.write(buffer, 0, i);
            }
            bo.close();
            is.close();
            byte[] result = bo.toByteArray();//返回响应内容的字节数组
            return new String(result);
        } catch (Exception e) {
            Log.e("SpeechSDKTTS", e.toString());
            return null;
        }
    }

    protected void doRequest() {
        // Stays -1 when the exception happens before a response code is read, so onFailure then
        // reports -1.
        int responseCode = -1;
        try {
            Log.d("SpeechSDKTTS", "request is :" + url);
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
            conn.connect();
            responseCode = conn.getResponseCode();
            // Only HTTP 200 counts as success; every other code goes to onFailure with the same
            // message.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.d("SpeechSDKTTS", "response code is:" + responseCode);
                String response = readStream(conn.getInputStream());
                callback.onSuccess(response);
            } else {
                callback.onFailure(responseCode, "internet failed");
                Log.d("SpeechSDKTTS", "response code is:" + responseCode);
            }

            conn.disconnect();
        } catch (Exception e) {
            Log.e("SpeechSDKTTS", "Exception error", e);
            callback.onFailure(responseCode, "internet failed");
        }
    }

    public void fetch(IpCallback callback) {
        this.callback = callback;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                doRequest();
            }
        });
        // Only the thread start is guarded here; failures inside doRequest are reported through
        // the callback instead.
        try {
            thread.start();
        } catch (Exception e) {
            Log.e("SpeechSDKTTS", "Exception error", e);
        }
    }

    public interface IpCallback {
        void onSuccess(String response);

        void onFailure(int errorCode, String errorMessage);
    }

}
