/*
 * A version-check view and a checker. checkApp delivers a GetAppVersionBean through
 * SimpleCallback, while the nested listener reports a file path on success, a Throwable on failure
 * and a percent value for progress. The view shows whether the version is new, its URL and its
 * name.
 */
package com.garsalia.translator.contract;

import com.welnonix.lib_base.retrofit.api.SimpleCallback;
import com.garsalia.bean.GetAppVersionBean;

public interface VersionContract {
    interface VersionView {

        void showMessage(String msg);

        void onVersionResult(Boolean isNew, String url, String versionName);

        void hideLoading();

        void openLegalPage(int page, String url);

        void showAlreadyNewest();

    }

    interface VersionCheckCallback {

        void checkApp(SimpleCallback<GetAppVersionBean> simpleCallback);

        interface VersionCheckListener {
            void onSuccess(String filePath);

            void onFailure(Throwable throwable);

            void onProgress(int percent);
        }
    }


}
