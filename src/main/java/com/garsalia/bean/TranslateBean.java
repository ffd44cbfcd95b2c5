/*
 * Lombok @Data on each class generates getters, setters, equals, hashCode and toString, so the
 * nested classes model a JSON payload: status and timestamp beside a result holding a count and a
 * list of entries.
 */
package com.garsalia.bean;

import java.util.List;

import lombok.Data;

/**
 * <p>描述：翻译历史记录列表数据 json： </p>
 */

@Data
public class TranslateBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private int count;
        private List<DataBean> data;

        @Data
        public static class DataBean {

            private String bucket;
            private long create_time;
            private String dest;
            private String destwav;
            private String info;
            private String ip;
            private String src;
            private String srcwav;
            private String user_id;

        }
    }
}
