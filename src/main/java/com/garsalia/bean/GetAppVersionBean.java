/*
 * Lombok @Data generates accessors at every level; the support list sits inside result beside the
 * version fields.
 */
package com.garsalia.bean;

import java.util.List;

import lombok.Data;

/**
 * The app version reply (release, downloadUrl, mustUpgrade) and, for the firmware check, the
 * device releases that this app release supports.
 */
@Data
public class GetAppVersionBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private String release;
        private String downloadUrl;
        /**
         * A primitive boolean, so Lombok names the getter isMustUpgrade, and an absent value reads
         * false.
         */
        private boolean mustUpgrade;
        /**
         * Null until set, so check it before looping.
         */
        private List<AppSupportReleaseBean> appSupportRelease;

        @Data
        public static class AppSupportReleaseBean {

            private String manufacturer;
            private String project;
            /**
             * "resource-firmware", e.g. "R1-1.3.1A".
             */
            private String latest;
        }
    }
}
