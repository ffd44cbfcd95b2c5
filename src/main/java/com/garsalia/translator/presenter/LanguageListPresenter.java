/*
 * Loads the purchasable language products through BuyLanguageRepository with payment disabled
 * during the request, then passes the list, order and ticket values to the PayView.
 */
package com.garsalia.translator.presenter;

import com.dordeza.lib_base_command.pay.PayCallback;
import com.dordeza.lib_base_command.pay.PayInfo;
import com.garsalia.translator.activity.BuyLanguageAct;
import com.garsalia.translator.contract.PayContract;
import com.garsalia.translator.network.BuyLanguageRepository;
import com.welnonix.lib_base.log.Logger;

import java.util.List;

public class LanguageListPresenter {
    private PayContract.PayView view;
    private BuyLanguageRepository repository;

    public LanguageListPresenter(PayContract.PayView view, BuyLanguageRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void loadProducts(BuyLanguageAct activity) {
        view.setPayEnabled(false);
        repository.buyLanguage(activity, new PayCallback() {
            @Override
            public void onSuccess(List<PayInfo> infoList, String order, String tiket) {
                view.onPayFailed();
                // header entry at the top of the list
                PayInfo info = new PayInfo();
                info.setPayType(1);
                infoList.add(0, info);

                // footer entry at the end of the list
                PayInfo footer = new PayInfo();
                footer.setPayType(2);
                infoList.add(footer);

                view.onPayInfoLoaded(infoList, order, tiket);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure no list is delivered; the view gets onPayFailed and then its load
                // error.
                Logger.log("[商品购买] 列表获取失败 " + throwable.getMessage());
                view.onPayFailed();
                view.showLoadError();
            }

        });

    }
}
