/*
 * Two-level bean for the tenant configuration: the outer object holds one ResultBean, and that
 * holds one untyped entry per language pair. Any pair missing from the source stays null, so
 * callers must null-check both getResult() and the pair getter before use.
 */
package com.cm.speech.sdk.beans;

/**
 * 租户配置：result 中按语言对（如 en_zh、zh_es_mx）给出各语言对的通道配置
 */
public class BaseConfigBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created without an outer instance. Each field name is the pair
     * key itself: two codes joined by an underscore, or three parts for the keys that end in
     * es_mx.
     */
    public static class ResultBean {
        /**
         * Typed as Object, so this bean imposes no shape on a pair's settings. Readers must
         * inspect or cast the value themselves, and a wrong cast fails only at run time with
         * ClassCastException.
         */
        private Object en_zh;
        private Object en_es;
        private Object en_kr;
        private Object jp_kr;
        private Object en_jp;
        private Object zh_jp;
        private Object jp_es;
        private Object jp_th;
        private Object zh_es_mx;
        private Object en_es_mx;
        private Object jp_es_mx;
        private Object kr_es_mx;
        private Object th_es_mx;

        /**
         * The getters and setters below only read and write the matching field, with no copying or
         * validation.
         */
        public Object getEn_zh() {
            return en_zh;
        }

        public void setEn_zh(Object en_zh) {
            this.en_zh = en_zh;
        }

        public Object getEn_es() {
            return en_es;
        }

        public void setEn_es(Object en_es) {
            this.en_es = en_es;
        }

        public Object getEn_kr() {
            return en_kr;
        }

        public void setEn_kr(Object en_kr) {
            this.en_kr = en_kr;
        }

        public Object getJp_kr() {
            return jp_kr;
        }

        public void setJp_kr(Object jp_kr) {
            this.jp_kr = jp_kr;
        }

        public Object getEn_jp() {
            return en_jp;
        }

        public void setEn_jp(Object en_jp) {
            this.en_jp = en_jp;
        }

        public Object getZh_jp() {
            return zh_jp;
        }

        public void setZh_jp(Object zh_jp) {
            this.zh_jp = zh_jp;
        }

        public Object getJp_es() {
            return jp_es;
        }

        public void setJp_es(Object jp_es) {
            this.jp_es = jp_es;
        }

        public Object getJp_th() {
            return jp_th;
        }

        public void setJp_th(Object jp_th) {
            this.jp_th = jp_th;
        }

        public Object getZh_es_mx() {
            return zh_es_mx;
        }

        public void setZh_es_mx(Object zh_es_mx) {
            this.zh_es_mx = zh_es_mx;
        }

        public Object getEn_es_mx() {
            return en_es_mx;
        }

        public void setEn_es_mx(Object en_es_mx) {
            this.en_es_mx = en_es_mx;
        }

        public Object getJp_es_mx() {
            return jp_es_mx;
        }

        public void setJp_es_mx(Object jp_es_mx) {
            this.jp_es_mx = jp_es_mx;
        }

        public Object getKr_es_mx() {
            return kr_es_mx;
        }

        public void setKr_es_mx(Object kr_es_mx) {
            this.kr_es_mx = kr_es_mx;
        }

        public Object getTh_es_mx() {
            return th_es_mx;
        }

        public void setTh_es_mx(Object th_es_mx) {
            this.th_es_mx = th_es_mx;
        }
    }
}
