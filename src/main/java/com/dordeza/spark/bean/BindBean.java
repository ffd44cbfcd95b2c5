/*
 * Two string fields with Lombok @Data accessors, equals, hashCode and toString.
 */
package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class BindBean {
    private String resource;
    private String firmware;

}
