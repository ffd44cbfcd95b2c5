/*
 * Plain mutable form with three String fields, sn, products and system, each read and written
 * through hand-written getters and setters.
 */
package com.dordeza.spark.bean;

/**
 * With no equals or hashCode override, two forms holding the same values still compare unequal.
 */
public class CreateOrderFrom {

    /**
     * sn : GSES180318000001
     * products : 7d_promote
     * system : ANDROID
     */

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
