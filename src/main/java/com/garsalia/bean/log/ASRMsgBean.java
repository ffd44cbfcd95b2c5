/*
 * Holds a sid, a message and an error code, with accessors generated by Lombok's @Data.
 */
package com.garsalia.bean.log;

import lombok.Data;

@Data
public class ASRMsgBean {

    private String sid;
    private String msg;
    private int errorCode;
}
