/*
 * Lombok @Data generates the accessors; an unset result reads null and status reads 0.
 */
package com.garsalia.bean;

import lombok.Data;

/**
 * The reply that carries the after-sales or wallet page URL in result.
 */
@Data
public class BuyerAfterBean {

    private String result;
    private int status;
    private long timestamp;
}
