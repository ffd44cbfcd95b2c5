/*
 * Plain Lombok bean with generated getters, setters and toString; errCode, a primitive int,
 * defaults to 0.
 */
package com.garsalia.bean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class WxBean {
    private String code;
    private String country;
    private String lang;
    private String state;
    private String url;
    private int errCode;
}
