/*
 * A flat Lombok @Data reply; result reads null and status reads 0 until set.
 */
package com.garsalia.bean;

import lombok.Data;

/**
 * The reply that carries the URL of the autostart instructions page in result.
 */
@Data
public class PermissUrlBean {

    private String result;
    private int status;
    private long timestamp;
}
