/*
 * Download callbacks for the caller. XRetrofit.download forwards progress, errors and success to
 * them.
 */
package com.welnonix.lib_base.retrofit.api;

public interface DownloadCallbacks {

    interface Callback {
        void onProgress(int progress);

        void onError(Throwable e);

        void onSuccess(String jsonBody);
    }

}
