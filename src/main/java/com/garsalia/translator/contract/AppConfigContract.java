/*
 * Pairs a view that hides loading, offers retry, shows an empty state or asks for location
 * services with a presenter that delivers an AppInfoBean or a Throwable.
 */
package com.garsalia.translator.contract;

import com.garsalia.bean.AppInfoBean;

public interface AppConfigContract {

    interface AppConfigView {

        void hideLoading();

        void showRetry();

        void showEmpty();

        void showLocationServiceDialog();


    }

    interface AppConfigPresenter {

        interface AppConfigCallback {
            void onAppInfoLoaded(AppInfoBean appInfoBean);

            void onAppInfoError(Throwable throwable);
        }

        void getAppConfig(AppConfigCallback appConfigCallback);
    }


}
