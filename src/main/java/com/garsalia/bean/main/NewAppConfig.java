/*
 * Lombok @Data generates accessors, equals, hashCode and toString at every level of this tree.
 * NewAppConfig lists LanguageBeans, each LanguageBean holds TargetsBeans, and a paid target's
 * IapBean lists ProductsBeans.
 */
package com.garsalia.bean.main;

import java.util.List;

import lombok.Data;

/**
 * The app config of the newer config service: the source languages, each with its target
 * languages, their codes, voices and, for paid targets, the in-app products.
 */
@Data
public class NewAppConfig {

    /**
     * true while the newer config is not in use; the older AppConfigBean lists apply then.
     */
    private boolean disabled;
    /**
     * Like disabled, a primitive boolean, so Lombok names the getter isGlobal and an absent value
     * reads false.
     */
    private boolean global;
    /**
     * getLanguage here returns this list, while LanguageBean.getLanguage returns a String.
     */
    private List<LanguageBean> language;

    @Data
    public static class LanguageBean {

        private String language;
        private String code;
        private String title;
        private String sign;
        private String mark;
        private TtsBean tts;
        private List<TargetsBean> targets;

        @Data
        public static class TtsBean {

            private String name;
            private String locale;
            private String gender;
        }

        @Data
        public static class TargetsBean {

            private String language;
            private String code;
            private String title;
            private String sign;
            /**
             * Free time in seconds.
             */
            private long expiration;
            /**
             * TtsBeanX repeats TtsBean's fields as a separate type, so one cannot be assigned to
             * the other.
             */
            private TtsBeanX tts;
            /**
             * null for a free target.
             */
            private IapBean iap;

            @Data
            public static class TtsBeanX {

                private String name;
                private String locale;
                private String gender;
            }

            @Data
            public static class IapBean {

                private String description;
                private String image;
                /**
                 * Reached only through a non-null iap, so free targets have no product list.
                 */
                private List<ProductsBean> products;

                @Data
                public static class ProductsBean {

                    private String identifier;
                    private String info;
                    /**
                     * A String here, while the price in BuyLanguageBean is an int in fen.
                     */
                    private String price;
                }
            }
        }
    }
}
