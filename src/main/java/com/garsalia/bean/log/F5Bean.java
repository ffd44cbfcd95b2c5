/*
 * Holds a message, an error code, an sn, two version strings and an f5 value. Lombok's @Data
 * generates accessors, named getErrorcode and setErrorcode after the lowercase field.
 */
package com.garsalia.bean.log;

import lombok.Data;

@Data
public class F5Bean {

    private String msg;
    private int errorcode;
    private String sn;
    private String devVersion;
    private String resVersion;
    private String f5;
}
