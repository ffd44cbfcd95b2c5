/*
 * Pairs a product entry from BuyLanguageBean's nested result types with an int type, using @Data
 * accessors.
 */
package com.dordeza.spark.bean;

import com.garsalia.bean.buy.BuyLanguageBean;

import lombok.Data;

@Data
public class BuyerLanguageTypeBean {
    private BuyLanguageBean.ResultBean.ProductsBean bean;
    private int type;
}
