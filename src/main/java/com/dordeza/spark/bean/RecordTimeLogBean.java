/*
 * Mutable holder for a single int time value, with Lombok-generated equals, hashCode and toString.
 */
package com.dordeza.spark.bean;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class RecordTimeLogBean {

    /**
     * time : 180
     */

    private int time;

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }


}
