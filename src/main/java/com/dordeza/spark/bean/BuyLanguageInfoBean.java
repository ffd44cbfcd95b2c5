/*
 * Holds a numeric day, an int type and an info string behind hand-written accessors; Lombok adds
 * only toString, so equality stays by identity.
 */
package com.dordeza.spark.bean;

import lombok.ToString;

@ToString
public class BuyLanguageInfoBean {
    private double day;
    private int type;
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public double getDay() {
        return day;
    }

    /**
     * Takes an int, which widens into the double field.
     */
    public void setDay(int day) {
        this.day = day;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
