/*
 * Splits an after-sales screen into a view that shows a URL, messages and a done state, and a
 * presenter that fetches wallet data, an image and the after-sales URL. getWalletData and
 * getAfterSalesUrl share AfterSalesCallback, so both answer with a BuyerAfterBean or a Throwable.
 * ImageLoadCallback yields a file path and ImageCallback an ImageBean.
 */
package com.garsalia.translator.contract;

import com.garsalia.bean.BuyerAfterBean;
import com.garsalia.bean.ImageBean;

public interface AfterSalesContract {

    interface AfterSalesView {

        void showUrl(String url);

        //显示文字
        void showMessage(String msg);

        void onDone();


    }

    interface AfterSalesPresenter {

        void getWalletData(AfterSalesCallback afterSalesCallback);

        void getImg(ImageLoadCallback callback);

        void getAfterSalesUrl(AfterSalesCallback afterSalesCallback);

        interface ImageLoadCallback {
            void onImageStart();

            void onImageLoaded(String filepath);
        }

        interface AfterSalesCallback {

            void onAfterSales(BuyerAfterBean bean);

            void onAfterSalesError(Throwable throwable);
        }

        interface ImageCallback {
            void onImage(ImageBean bean);

            void onImageError(Throwable throwable);
        }


    }


}
