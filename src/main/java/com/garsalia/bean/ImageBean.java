/*
 * Lombok @Data generates the accessors, equals, hashCode and toString for result, status and
 * timestamp.
 */
package com.garsalia.bean;

import lombok.Data;

/**
 * The reply to an avatar upload; result is the object key of the stored image.
 */
@Data
public class ImageBean {

    private String result;
    private int status;
    private long timestamp;
}
