/*
 * Three string fields with Lombok-generated accessors, equals, hashCode and toString.
 */
package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class AdverStudyBean {
    private String src;
    private String dest;
    private String img;
}
