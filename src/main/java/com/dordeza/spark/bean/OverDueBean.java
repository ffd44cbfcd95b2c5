/*
 * Holds an overdue-query response: a status, a timestamp and a list of ResultBean entries, one per
 * record in the result array. Lombok generates the getters and value-based equals, hashCode and
 * toString, while the setters are hand-written. ResultBean has the same fields as
 * CheckPayBean.ResultBean.OverdueBean but is a separate class, so the generated equals never
 * reports an instance of one equal to an instance of the other.
 */
package com.dordeza.spark.bean;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class OverDueBean {


    /**
     * status : 200
     * timestamp : 1522734941945
     * result : [{"canUse":0,"closePromoteTip":true,"experience":0,"lang":"en_us","overdue":0,"remain":0},{"canUse":0,"closePromoteTip":true,"experience":0,"lang":"en_us","overdue":1522312000000,"remain":0},{"canUse":0,"closePromoteTip":true,"experience":0,"lang":"en_us","overdue":1520452800000,"remain":0}]
     */

    private int status;
    private long timestamp;
    /**
     * Order matters for equality, and a null list is not equal to an empty one.
     */
    private List<ResultBean> result;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    @Getter
    @EqualsAndHashCode
    @ToString
    public static class ResultBean {
        /**
         * canUse : 0
         * closePromoteTip : true
         * experience : 0
         * lang : en_us
         * overdue : 0
         * remain : 0
         */

        private int canUse;
        private boolean closePromoteTip;
        private int experience;
        private String lang;
        /**
         * Long, since values like 1522312000000 exceed the int range.
         */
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
