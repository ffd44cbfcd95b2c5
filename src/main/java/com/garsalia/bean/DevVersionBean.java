/*
 * Lombok @Data generates accessors at every level, so the firmware key is read as
 * getResult().getFirmware().getFile(), with a null check needed at each step.
 */
package com.garsalia.bean;

import lombok.Data;

/**
 * The firmware and resource files of one device release, as object keys in bucket.
 */
@Data
public class DevVersionBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private String bucket;
        private FileBean firmware;
        private FileBean resource;

        @Data
        public static class FileBean {

            private String file;
            private String release;
        }
    }
}
