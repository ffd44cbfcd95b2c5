/*
 * Mutable form for an order id, receipt and product id, with Lombok-generated accessors.
 */
package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class CheckPayForm {

    /**
     * orderId : 12
     * googleReceipt : 33/33/33/222
     */

    private long orderId;
    private String googleReceipt;
    private String googleProductId;
}
