/*
 * Wraps a status, a timestamp and a list of per-language entries, each with counts, flags and
 * times. With Lombok @Data, equality compares every field, the list included.
 */
package com.garsalia.bean.main;

import java.util.List;

import lombok.Data;

@Data
public class OverDueBean {

    private int status;
    private long timestamp;
    private List<ResultBean> result;

    @Data
    public static class ResultBean {

        private int canUse;
        private boolean closePromoteTip;
        private int experience;
        private String lang;
        private long overdue;
        private long remain;
    }
}
