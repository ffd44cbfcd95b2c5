/*
 * Holds a title plus two int values, with Lombok-generated accessors and equality.
 */
package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class SpokenTitleBean {

    private String title;
    private int imgRes;
    private int toLanguage;
}
