/*
 * A payment screen's view: it enables or disables paying, reports a failure or a load error, and
 * receives the pay options with an order number and a price.
 */
package com.garsalia.translator.contract;

import com.dordeza.lib_base_command.pay.PayInfo;

import java.util.List;

public interface PayContract {

    interface PayView {
        //设置可以支付吗？
        void setPayEnabled(boolean enabled);

        void onPayFailed();

        void showLoadError();

        /*
         * 支付信息加载成功
         * */
        void onPayInfoLoaded(List<PayInfo> list, String orderNo, String price);

    }


}
