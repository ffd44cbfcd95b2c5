/*
 * Sends GET, form POST and download requests through the shared RetrofitClient and reports results
 * to caller callbacks. Call setBaseUrl first: it creates apiService, and get puts the stored
 * baseUrl in front of relative paths. All work subscribes on the io scheduler. get and post
 * deliver on the Android main thread; download does not switch threads. Each kind of operation
 * keeps its latest Disposable in one field, and cancel and cancelAll dispose those fields. A new
 * request overwrites the handle of the previous request of the same kind, so only the most recent
 * one of each kind can be cancelled.
 */
package com.welnonix.lib_base.retrofit;

import com.welnonix.lib_base.retrofit.api.ApiService;
import com.welnonix.lib_base.retrofit.api.DownloadCallbacks;
import com.welnonix.lib_base.retrofit.api.ProgressCallbacks;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.welnonix.lib_base.retrofit.observer.ObserverFactory;
import com.welnonix.lib_base.retrofit.http.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XRetrofit {

    private String baseUrl;
    private ApiService apiService;
    /**
     * One handle per operation kind, set from the observer's onSubscribe. get and post both write
     * requestDisposable.
     */
    private Disposable requestDisposable, downloadDisposable, uploadDisposable;

    /**
     * Chooses which stored handle cancel disposes. All disposes all three.
     */
    public enum CancelEnum {
        Request, All, DOWNN_LOAD, UPLOAD
    }

    private static XRetrofit instance;

    private XRetrofit() {
    }

    /**
     * Lazily creates the one shared instance. Its baseUrl, apiService and handles are shared by
     * every caller.
     */
    public static XRetrofit getInstance() {
        if (instance == null) {
            synchronized (XRetrofit.class) {
                instance = new XRetrofit();
            }
        }
        return instance;
    }

    /**
     * Replaces the Retrofit held by RetrofitClient with one for this base URL and rebuilds
     * apiService from it. Headers and config values in effect now are fixed into that client.
     */
    public XRetrofit setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        this.apiService = RetrofitClient.getInstance().withBaseUrl(baseUrl).create(ApiService.class);
        return this;
    }

    /**
     * Builds a fresh Retrofit for the given base URL and returns a proxy for any service
     * interface. This also replaces RetrofitClient's stored Retrofit, but apiService keeps the
     * instance it was created from.
     */
    public <T> T request(String baseUrl, Class<T> requestServer) {
        return RetrofitClient.getInstance().withBaseUrl(baseUrl).create(requestServer);
    }

    /**
     * Headers are read only when an OkHttp client is built, so call this before setBaseUrl or
     * request for them to take effect.
     */
    public XRetrofit setHeaders(Map<String, String> headers) {
        RetrofitClient.getInstance().setHeaders(headers);
        return this;
    }

    public <T> void get(Class<T> tClass, String url, ResultCallback<T> requestCallback) {
        HashMap<String, String> params = new HashMap<>();
        requestCallback.fillParams(params);
        url = baseUrl + "/" + url;
        if (params.size() > 0) {
            String argUrl = RetrofitClient.getInstance().toQueryString(params);
            // Skips a blank query string, so no bare "?" is added to the URL.
            if (argUrl.trim().length() >= 1) {
                url = url + "?" + argUrl;
            }
        }
        // fetchUrl takes an @Url argument, so the full URL built above is used in place of
        // Retrofit's base URL.
        apiService
                .fetchUrl(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ObserverFactory.create().jsonObserver(tClass, new ProgressCallbacks.ResultListener<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable = d;
                    }

                    @Override
                    public void onSuccess(T data) {
                        requestCallback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        requestCallback.onError(t);
                    }
                }));
    }

    /**
     * Disposes each handle that is still active and clears it. Null or already-disposed handles
     * are skipped, so a repeated call does nothing more.
     */
    public void cancelAll() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
            downloadDisposable = null;
        }
    }

    /**
     * Disposes only the handle for the given kind. All delegates to cancelAll.
     */
    public void cancel(CancelEnum cancelEnum) {
        if (cancelEnum == CancelEnum.All) {
            cancelAll();
        }else if (cancelEnum == CancelEnum.DOWNN_LOAD) {
            if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
                downloadDisposable.dispose();
                downloadDisposable = null;
            }
        } else if (cancelEnum == CancelEnum.UPLOAD) {
            if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
                uploadDisposable.dispose();
                uploadDisposable = null;
            }
        }else if (cancelEnum == CancelEnum.Request) {
            if (requestDisposable != null && !requestDisposable.isDisposed()) {
                requestDisposable.dispose();
                requestDisposable = null;
            }
        }
    }

    /**
     * Sends the filled params as form fields to relativeUrl, which is resolved against the base
     * URL set by setBaseUrl. The JSON response is parsed into tClass.
     */
    public <T> void post(final Class<T> tClass, String relativeUrl, final ResultCallback<T> requestCallback) {
        Map<String, String> params = new HashMap<>();
        requestCallback.fillParams(params);
        apiService
                .postForm(relativeUrl,params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ObserverFactory.create().jsonObserver(tClass, new ProgressCallbacks.ResultListener<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable = d;
                    }

                    @Override
                    public void onSuccess(T data) {
                        requestCallback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        requestCallback.onError(t);
                    }
                }));
    }

    /**
     * The first argument is fetched as an absolute URL. relativeUrl and saveFolderName go to
     * downloadObserver as its baseUrl and path, which together give the save location. There is no
     * observeOn here, so callback methods are not moved to the main thread.
     */
    public void download(String baseUrl, String relativeUrl, String saveFolderName, final DownloadCallbacks.Callback callback) {
        apiService.fetchFile(baseUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(ObserverFactory.create().downloadObserver(relativeUrl, saveFolderName, new ProgressCallbacks.ProgressListener() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        downloadDisposable = d;
                    }

                    @Override
                    public void onProgress(int progress) {
                        callback.onProgress(progress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String jsonBody) {
                        callback.onSuccess(jsonBody);
                    }
                }));
    }

    /**
     * onError reports failure without detail; onSuccess carries the text of the response body.
     */
    public interface ResultListener {
        void onError();

        void onSuccess(String info);
    }

    /**
     * Uses a new plain OkHttpClient rather than Retrofit, so the configured timeouts, headers,
     * logging and TLS settings do not apply. The listener is called on OkHttp's callback thread,
     * and a null listener is accepted.
     */
    public void fetch(String url, final ResultListener listener) {
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status and a missing body both report onError. Only a successful
                // status with a body reaches onSuccess, with the whole body read as text.
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        if (listener != null) listener.onError();
                    } else {
                        if (listener != null) listener.onSuccess(response.body().string());
                    }
                } else {
                    if (listener != null) listener.onError();
                }
            }
        });
    }


}
