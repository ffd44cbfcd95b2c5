/*
 * Lombok @Data gives these fields accessors and value equality; an unset status reads 0, not 200.
 */
package com.garsalia.bean;

import lombok.Data;

/**
 * The reply of a call that returns no data: status 200 on success, else another status and a
 * message.
 */
@Data
public class BaseHttpResponse {

    private int status;
    private String message;
    private long timestamp;
}
