/*
 * Plain data holder pairing a status and timestamp with a list of result entries; Lombok generates
 * accessors, equals, hashCode and toString for the outer class.
 */
package com.dordeza.spark.bean;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class SpokenDetailBean {

    private int status;
    private long timestamp;
    private List<ResultBean> result;

    /**
     * Only getters and setters are generated here, so entries compare by reference.
     */
    @Getter
    @Setter
    public static class ResultBean {

        private int classification;
        private int coursescount;
        private String cover;
        private long createtime;
        private String id;
        private String introduction;
        private boolean isfree;
        private int originalprice;
        private int price;
        private String providerid;
        private String title;
    }
}
