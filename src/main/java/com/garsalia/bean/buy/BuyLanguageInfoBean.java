/*
 * Holds a day count, a numeric type and an info string behind getters and setters; Lombok's
 * @ToString generates a string form that lists the fields.
 */
package com.garsalia.bean.buy;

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
     * Takes an int that is widened to double on storage, so values set here are whole numbers even
     * though getDay returns a double.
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
