/*
 * Moves files to and from object storage over plain HTTP with one shared OkHttp client, whose
 * dispatcher queues the transfers and runs them on its own threads. Every listener call is posted
 * through mainHandler, so the listener always runs on the main thread, in the order the calls were
 * posted.
 */
package com.dordeza.lib_s3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordeza.lib_base_command.download_upload.TransferProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Object storage transfers: an object is addressed as http://&lt;bucket&gt;/&lt;key&gt;, read with
 * GET and written with PUT. Transfers run on the client's threads and report on the main thread:
 * onProgress(percent, bytes done, bytes total) while bytes move, onStart() once the transfer has
 * completed, onFinish() when it failed. That is the way every caller in the app reads the
 * listener (onStart hands on the file, onFinish is the failure path).
 */
public class S3Manager {

    private static S3Manager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private S3Manager() {
    }

    /**
     * The context is not used. The instance is created once, on the first call, and the null check
     * is repeated inside the lock so that two racing first callers do not both create it.
     */
    public static S3Manager getInstance(Context context) {
        if (instance == null) {
            synchronized (S3Manager.class) {
                if (instance == null) {
                    instance = new S3Manager();
                }
            }
        }
        return instance;
    }

    /**
     * At most threadCount transfers run at once; the others wait in the queue.
     */
    public void setThreadCount(int threadCount) {
        // The per-host cap is set too because all transfers to one bucket share a host; e.g. 3
        // lets three transfers run while the rest queue.
        client.dispatcher().setMaxRequests(threadCount);
        client.dispatcher().setMaxRequestsPerHost(threadCount);
    }

    public void uploadFile(String bucket, String key, File sourceFile, TransferProgressListener listener) {
        // Length is read up front, because progress is reported only once: at 100 percent, after
        // the server accepts the upload.
        long length = sourceFile.length();
        Request request = new Request.Builder().url(objectUrl(bucket, key))
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), sourceFile)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(listener::onFinish);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is not needed, so the response is closed at once; isSuccessful only
                // checks the status code, so a 403, for example, still leads to onFinish.
                response.close();
                if (!response.isSuccessful()) {
                    mainHandler.post(listener::onFinish);
                    return;
                }
                // Posted as one runnable so the listener sees 100 percent immediately before
                // onStart.
                mainHandler.post(() -> {
                    listener.onProgress(100, length, length);
                    listener.onStart();
                });
            }
        });
    }

    public void downloadFile(String bucket, String key, File targetFile, TransferProgressListener listener) {
        Request request = new Request.Builder().url(objectUrl(bucket, key)).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(listener::onFinish);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        mainHandler.post(listener::onFinish);
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and then every progress
                    // report carries percent 0.
                    long total = r.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    // the target's folder is made as the file is written
                    targetFile.getAbsoluteFile().getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(targetFile)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long current = done;
                            // Worked step: with total 20000, after the first 8192-byte chunk,
                            // percent is 8192*100/20000 = 40, truncated.
                            final int percent = total > 0 ? (int) (current * 100 / total) : 0;
                            // One message per chunk, posted before the final onStart, so the main
                            // thread handles every progress step before completion.
                            mainHandler.post(() -> listener.onProgress(percent, current, total));
                        }
                    }
                    mainHandler.post(listener::onStart);
                } catch (IOException e) {
                    mainHandler.post(listener::onFinish);
                }
            }
        });
    }

    /**
     * Cancels every queued and running transfer; each reports onFinish.
     */
    public void cancelAll() {
        // Calls that are still queued end in onFailure, and running downloads fail on their next
        // read; both paths post onFinish.
        client.dispatcher().cancelAll();
    }

    private static HttpUrl objectUrl(String bucket, String key) {
        return new HttpUrl.Builder().scheme("http").host(bucket).addPathSegments(key).build();
    }
}
