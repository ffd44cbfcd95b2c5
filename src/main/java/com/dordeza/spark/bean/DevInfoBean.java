/*
 * Mutable pair of an int type and a String data value, with hand-written accessors and
 * Lombok-generated equals, hashCode and toString.
 */
package com.dordeza.spark.bean;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class DevInfoBean {

    private int type;
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
