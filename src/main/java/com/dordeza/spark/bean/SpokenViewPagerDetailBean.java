/*
 * Same status, timestamp and result-list shape as SpokenDetailBean, but each entry carries text,
 * audio, cover and ordering fields.
 */
package com.dordeza.spark.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class SpokenViewPagerDetailBean {

    private int status;
    private long timestamp;
    private List<ResultBean> result;

    @Getter
    @Setter
    public static class ResultBean implements Serializable {

        private String audio;
        private int chapterorder;
        private String coursesid;
        private String cover;
        private long createtime;
        private String desttext;
        private String id;
        private String introduction;
        private String srctext;
    }
}
