/*
 * Sends one HTTP POST built from a BasicRequest on whatever thread runs it and reports the body or
 * the failure to an HttpResponseListener. Only status 200 counts as success; other statuses are
 * passed on with their code, and exceptions are passed on with -1.
 */
package com.cm.speech.sdk;

import android.net.http.AndroidHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * HttpClient工具类
 */
class OAuthHttpRunnable implements Runnable {

    private BasicRequest request;
    private HttpResponseListener listener;

    public OAuthHttpRunnable(BasicRequest request, HttpResponseListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Anything thrown by onRun, including an exception from the listener's onResponse, is reported
     * as failure -1, so a listener can see onFailed after onResponse.
     */
    @Override
    public void run() {
        try {
            onRun();
        } catch (Exception e) {
            listener.onFailed(-1, e);
        }
    }

    void onRun() throws IOException {
        // A new client is made for each request, and the finally block closes it on every path,
        // including when execute throws.
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");
        try {
            HttpPost httpPost = new HttpPost(request.url());
            httpPost.setEntity(request.buildEntity());
            httpPost.setHeader("Content-Type", request.getContentType());
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            if (responseCode == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                // The whole body is read into memory before the listener is called.
                String result = EntityUtils.toString(httpEntity);
                listener.onResponse(result);
            } else {
                listener.onFailed(responseCode, new Exception("response failed"));
            }
        } finally {
            httpClient.close();
        }
    }

}
