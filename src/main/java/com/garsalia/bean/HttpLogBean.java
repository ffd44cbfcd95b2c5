/*
 * Error record with a message, an integer error code and a free-text remark, with all accessors
 * generated by Lombok.
 */
package com.garsalia.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 类描述： 错误的bean
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class HttpLogBean {

    private String msg;
    private int errorCode;
    private String remark;
}
