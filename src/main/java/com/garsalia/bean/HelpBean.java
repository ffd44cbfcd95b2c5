/*
 * Lombok @Data generates accessors at both levels; result is a list and reads null until set.
 */
package com.garsalia.bean;

import java.util.List;

import lombok.Data;

/**
 * The help topics, each a title and the URL of its page.
 */
@Data
public class HelpBean {

    private List<ResultBean> result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private String title;
        private String url;
    }
}
