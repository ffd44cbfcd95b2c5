/*
 * Listeners between ObserverFactory's observers and XRetrofit. onSubscribe hands over the
 * Disposable that XRetrofit stores for cancelling. ResultListener carries a parsed object;
 * ProgressListener carries download progress and a string result.
 */
package com.welnonix.lib_base.retrofit.api;

import io.reactivex.disposables.Disposable;

public interface ProgressCallbacks {


    interface ResultListener<T>{
        void onSubscribe(Disposable d);

        void onSuccess(T data);

        void onError(Throwable t);
    }

    interface ProgressListener {
        void onSubscribe(Disposable d);

        void onProgress(int progress);

        void onError(Throwable t);

        void onSuccess(String jsonBody);
    }
}
