/*
 * Record of a failing request, holding its URL and the error code; Lombok supplies accessors,
 * equality and toString.
 */
package com.garsalia.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 类描述：错误的bean
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class HttpLogAdvertBean {

    private String url;
    private int errorCode;
}
