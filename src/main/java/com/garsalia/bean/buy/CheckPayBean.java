/*
 * Models a payment-check response as a status code and timestamp wrapping a result, which carries
 * a message, a pay status and a list of overdue entries. Each level is a static nested class with
 * accessors, equals, hashCode and toString generated by Lombok's @Data.
 */
package com.garsalia.bean.buy;

import java.util.List;

import lombok.Data;

@Data
public class CheckPayBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private String message;
        private int payStatus;
        /**
         * Starts out null until a setter assigns it, because nothing initialises the list.
         */
        private List<OverdueBean> overdue;

        @Data
        public static class OverdueBean {

            private int canUse;
            private boolean closePromoteTip;
            private int experience;
            private String lang;
            private long overdue;
            private long remain;

        }
    }
}
