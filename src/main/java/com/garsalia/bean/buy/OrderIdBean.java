/*
 * A flat Lombok @Data reply; callers must test result for null first.
 */
package com.garsalia.bean.buy;

import lombok.Data;

/**
 * The product id when the product is still on sale; result is null when it is not.
 */
@Data
public class OrderIdBean {

    private String result;
    private int status;
    private long timestamp;
}
