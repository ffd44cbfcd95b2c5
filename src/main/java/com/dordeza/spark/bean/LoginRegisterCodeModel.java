/*
 * Holds the phone and way strings that its comment shows as JSON keys; both are null until set,
 * and no format is checked.
 */
package com.dordeza.spark.bean;

public class LoginRegisterCodeModel {

    //    "phone": "string",
    //    "way": "string"
    private String phone;
    private String way;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public String getPhone() {
        return phone;
    }

    public String getWay() {
        return way;
    }
}
