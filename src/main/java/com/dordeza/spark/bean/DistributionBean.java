/*
 * Holds a response whose result stays raw String text, unparsed; Lombok @Data adds accessors.
 */
package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class DistributionBean {

    /**
     * result : {culum:213,G,-1,S,1,D,-1,B,1,A,1,C,10,J,111}
     * status : 200
     * timestamp : 1513499851563
     */

    private String result;
    private int status;
    private long timestamp;
}
