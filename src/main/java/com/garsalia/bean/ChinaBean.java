/*
 * Nests the activation fields in ResultBean; Lombok @Data generates accessors at both levels.
 */
package com.garsalia.bean;

import lombok.Data;

/**
 * The device activation reply. result.status: 0 not activated, 1 activated, 2 trial with
 * remain_time seconds left, 3 locked.
 */
@Data
public class ChinaBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private int status;
        /**
         * Lombok keeps the underscore, giving getRemain_time and setRemain_time.
         */
        private int remain_time;
    }
}
