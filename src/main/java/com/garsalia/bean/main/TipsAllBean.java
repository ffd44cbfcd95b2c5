/*
 * Lombok @Data generates accessors at each level; langPromote sits inside result and is reached
 * through getResult().getLangPromote().
 */
package com.garsalia.bean.main;

import java.util.List;

import lombok.Data;

/**
 * The language promotions to show in the feed.
 */
@Data
public class TipsAllBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        /**
         * Null until set, so check it before iterating.
         */
        private List<LangPromoteBean> langPromote;

        @Data
        public static class LangPromoteBean {

            private String lang;
            /**
             * LanguageTipsBean JSON.
             */
            private String word;
            /**
             * Object keys of the image and the audio in the user's bucket.
             */
            private String image;
            private String audio;
        }
    }
}
