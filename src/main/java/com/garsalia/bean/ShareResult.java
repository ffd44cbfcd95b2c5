/*
 * Lombok @Data generates accessors for the three flat reply fields.
 */
package com.garsalia.bean;

import lombok.Data;

/**
 * The reply to a share request; result is the URL of the shared records.
 */
@Data
public class ShareResult {

    private String result;
    private int status;
    private long timestamp;
}
