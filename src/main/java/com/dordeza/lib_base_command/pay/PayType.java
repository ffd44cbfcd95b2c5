/*
 * Payment methods; getName gives the lowercase key for each, "wechat" or "google".
 */
package com.dordeza.lib_base_command.pay;

/**
 * 支付方式
 */
public enum PayType {
    WeChat("wechat"),
    Google("google");

    private String name;

    PayType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
