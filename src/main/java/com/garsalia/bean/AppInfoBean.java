/*
 * Lombok @Data generates the accessors, equals, hashCode and toString for these three reply
 * fields.
 */
package com.garsalia.bean;

import lombok.Data;

/**
 * The app config reply; result is the config JSON, DES-encrypted and Base64-encoded.
 */
@Data
public class AppInfoBean {

    private String result;
    private int status;
    private long timestamp;
}
