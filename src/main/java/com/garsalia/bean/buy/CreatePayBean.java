/*
 * Lombok @Data generates the accessors; the order id and the pay request fields sit in result.
 */
package com.garsalia.bean.buy;

import lombok.Data;

/**
 * The created order and the WeChat Pay request that pays it.
 */
@Data
public class CreatePayBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private long orderId;
        private String appid;
        private String partnerId;
        private String prepayId;
        private String packageName;
        private String nonceStr;
        /**
         * A String, unlike the outer long timestamp, so getResult().getTimestamp() and
         * getTimestamp() differ in type.
         */
        private String timestamp;
        private String sign;
    }
}
