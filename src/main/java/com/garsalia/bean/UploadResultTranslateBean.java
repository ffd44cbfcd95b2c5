/*
 * Lombok-generated accessors model a JSON reply with status and timestamp around one entry object,
 * not a list, carrying the same fields as a history entry.
 */
package com.garsalia.bean;

import com.garsalia.db.TranslateResultModel;

import lombok.Data;

/**
 * <p>描述：上传完照片，返回的解析结果 json：
 * </p>
 */

@Data
public class UploadResultTranslateBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private String bucket;
        private long create_time;
        private String dest;
        private String destwav;
        private String info;
        private String ip;
        private String src;
        private String srcwav;
        private String user_id;
        /**
         * Typed with the db package's model, so changing that class changes this reply's shape.
         */
        private TranslateResultModel result;

    }
}
