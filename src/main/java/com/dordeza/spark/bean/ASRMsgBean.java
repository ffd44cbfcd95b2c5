/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these four message fields.
 */
package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class ASRMsgBean {
    private String sid;
    private String msg;
    private int errorcode;
    private String remark;
}
