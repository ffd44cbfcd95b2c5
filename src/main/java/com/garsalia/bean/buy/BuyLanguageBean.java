/*
 * Lombok @Data generates accessors at every level. The introduction and the products sit side by
 * side in result, and each product's details arrive as a JSON string that must be parsed
 * separately.
 */
package com.garsalia.bean.buy;

import java.util.List;

import lombok.Data;

/**
 * The language packs on sale for one language, with the text and image that introduce them.
 */
@Data
public class BuyLanguageBean {

    private ResultBean result;
    private int status;
    private long timestamp;

    @Data
    public static class ResultBean {

        private IntroductionBean introduction;
        private List<ProductsBean> products;

        @Data
        public static class IntroductionBean {

            private String content;
            /**
             * Object key of the image on the product image host.
             */
            private String image;
        }

        @Data
        public static class ProductsBean {

            /**
             * An int here, while OrderIdBean carries a product id as a String, so comparing the
             * two needs a conversion.
             */
            private int id;
            /**
             * Price in fen.
             */
            private int price;
            /**
             * BuyLanguageInfoBean JSON: day, type, info.
             */
            private String info;
        }
    }
}
