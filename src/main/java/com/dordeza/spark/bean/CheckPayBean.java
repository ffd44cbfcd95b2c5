/*
 * Holds a payment-check response as three nested mutable beans. The outer bean carries a status
 * code, a timestamp and a ResultBean, which in turn carries a message, a payStatus and a list of
 * OverdueBean entries. Lombok generates every getter plus value-based equals, hashCode and
 * toString, while the setters are written by hand, so each class can be filled field by field.
 * Equality compares all fields down the tree, including the overdue list element by element.
 */
package com.dordeza.spark.bean;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class CheckPayBean {

    /**
     * result : {"message":"timestamp is wrong","payStatus":0,"overdue":[{"canUse":0,"closePromoteTip":true,"experience":0,"lang":"en_us","overdue":1522311183000,"remain":0}]}
     * status : 0
     * timestamp : 1522157010163
     */

    private ResultBean result;
    private int status;
    /**
     * Kept as long because millisecond values such as the sample 1522157010163 exceed the int
     * maximum of 2147483647.
     */
    private long timestamp;

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Getter
    @EqualsAndHashCode
    @ToString
    public static class ResultBean {
        /**
         * message : timestamp is wrong
         * payStatus : 0
         * overdue : [{"canUse":0,"closePromoteTip":true,"experience":0,"lang":"en_us","overdue":1522311183000,"remain":0}]
         */

        private String message;
        private int payStatus;
        /**
         * May be null when never set; the generated equals and hashCode treat two null fields as
         * equal, and list equality needs the same entries in the same order.
         */
        private List<OverdueBean> overdue;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOverdue(List<OverdueBean> overdue) {
            this.overdue = overdue;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        @Getter
        @EqualsAndHashCode
        @ToString
        public static class OverdueBean {
            /**
             * canUse : 0
             * closePromoteTip : true
             * experience : 0
             * lang : en_us
             * overdue : 1522311183000
             * remain : 0
             */

            private int canUse;
            private boolean closePromoteTip;
            private int experience;
            private String lang;
            private long overdue;
            private long remain;

            public void setCanUse(int canUse) {
                this.canUse = canUse;
            }

            public void setClosePromoteTip(boolean closePromoteTip) {
                this.closePromoteTip = closePromoteTip;
            }

            public void setExperience(int experience) {
                this.experience = experience;
            }

            public void setLang(String lang) {
                this.lang = lang;
            }

            public void setOverdue(long overdue) {
                this.overdue = overdue;
            }

            public void setRemain(long remain) {
                this.remain = remain;
            }

        }
    }
}
