/*
 * Builds RxJava observers that turn a raw response body into listener calls. jsonObserver reads
 * the body text and parses it with Gson into the requested class. downloadObserver hands the body
 * to DownloadHelper to write at the location from buildUrl, and sends errors through the helper
 * too. Both pass the subscription's Disposable to the listener so the caller can cancel.
 * onComplete does nothing; results are delivered from onNext.
 */
package com.welnonix.lib_base.retrofit.observer;

import android.util.Log;

import com.welnonix.lib_base.retrofit.api.ProgressCallbacks;
import com.welnonix.lib_base.retrofit.http.DownloadHelper;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public class ObserverFactory {

    public static ObserverFactory create() {
        return new ObserverFactory();
    }

    /**
     * Read and parse failures in onNext are reported through the listener's onError, the same way
     * as transport failures.
     */
    public <T> Observer<? super ResponseBody> jsonObserver(final Class<T> tClass, final ProgressCallbacks.ResultListener<T> listener) {
        return new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                listener.onSubscribe(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                parseBody(responseBody);
            }

            @Override
            public void onError(Throwable t) {
                listener.onError(t);
            }

            @Override
            public void onComplete() {

            }

            private void parseBody(ResponseBody body) {
                try {
                    // string() reads the whole body into memory and closes it.
                    String result = body.string();
                    T data = new Gson().fromJson(result, tClass);
                    listener.onSuccess(data);
                } catch (Throwable t) {
                    listener.onError(t);
                }
            }
        };
    }

    /**
     * XRetrofit.download passes its relativeUrl as baseUrl and its saveFolderName as path.
     */
    public Observer<ResponseBody> downloadObserver(final String baseUrl, final String path, final ProgressCallbacks.ProgressListener listener) {
        return new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                listener.onSubscribe(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                handleBody(responseBody);
            }

            @Override
            public void onError(Throwable t) {
                Log.e("XRetrofit", "error by rxJava");
                // Errors are handed to DownloadHelper, which decides what the listener receives.
                DownloadHelper.getInstance().dispatchError(t, listener);
            }

            @Override
            public void onComplete() {

            }

            public void handleBody(ResponseBody body) {

                String absoluteUrl = buildUrl(baseUrl, path);
                // DownloadHelper writes the body to the built location and reports progress and
                // success through the listener, on the thread that delivers onNext.
                DownloadHelper.getInstance().writeResponseBody(body, absoluteUrl, listener);
            }
        };
    }

    // When the second part is a full URL, only the file name taken from it is appended.
    public static String buildUrl(String baseUrl, String path ) {
        String base = DownloadHelper.getInstance().getDirectory(baseUrl);
        if(!path.contains("https://") && !path.contains("http://") && !path.contains("ftp://")
                && !path.contains("rtsp://") && !path.contains("mms://")) {
            return base + path;
        } else {
            return base + DownloadHelper.getInstance().getFileName(path);
        }
    }
}
