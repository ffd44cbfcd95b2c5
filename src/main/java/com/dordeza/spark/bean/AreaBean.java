/*
 * Pairs a name with a code string, and Lombok @Data generates the accessors and value-based
 * equality.
 */
package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class AreaBean {

    private String areaName;
    private String code;
}
