/*
 * Carries three string fields for creating an order through plain getters and setters that do no
 * validation, so any field left unset stays null.
 */
package com.garsalia.bean.buy;

public class CreateOrderFrom {

    private String sn;
    private String products;
    private String system;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
