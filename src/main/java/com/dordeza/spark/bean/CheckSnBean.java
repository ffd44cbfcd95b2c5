/*
 * Holds a serial-number check response as mutable Lombok @Data beans: status, timestamp and a
 * nested ResultBean.
 */
package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class CheckSnBean {
    /**
     * result : {"features":0,"region":"EU","sn":"GSES180409000091","timeStamp":"through"}
     * status : 200
     * timestamp : 1523261305791
     */

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {
        /**
         * features : 0
         * region : EU
         * sn : GSES180409000091
         * timeStamp : through
         */

        private int features;
        private String region;
        private String sn;
        /**
         * A String, unlike the outer long timestamp, so non-numeric text fits.
         */
        private String timeStamp;
    }
}
