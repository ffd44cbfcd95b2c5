/*
 * Delivers a payment result as a PayInfo list with order and prepay ids, or a throwable.
 */
package com.dordeza.lib_base_command.pay;

import java.util.List;

public interface PayCallback {
    void onSuccess(List<PayInfo> payInfos, String orderId, String prepayId);

    void onFailure(Throwable throwable);
}
