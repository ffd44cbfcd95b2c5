/*
 * Lombok @Data generates accessors, equals, hashCode and toString for the outer bean and the
 * nested result alike.
 */
package com.garsalia.bean.main;

import lombok.Data;

@Data
public class CheckSnBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private int features;
        private String region;
        private String sn;
        /**
         * Held as a String, unlike the outer long timestamp.
         */
        private String timeStamp;
    }
}
