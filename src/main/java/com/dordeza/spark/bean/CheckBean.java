/*
 * Carries several double scores, a confidence and a list of per-title status entries through plain
 * getters and setters; nothing is computed here, so each value is whatever the caller last set.
 */
package com.dordeza.spark.bean;

import java.util.List;

public class CheckBean {

    /**
     * Doubles default to 0.0 when never set, so an unset score looks the same as a real zero.
     */
    private double lcsSimilarity;
    private double pinyinSimilarity;
    private double charBasedSimilarity;
    private double similarity;
    private double confidence;
    /**
     * Stays null until setLcs is called, and the getter hands back the stored reference itself.
     */
    private List<LcsBean> lcs;


    public double getLcsSimilarity() {
        return lcsSimilarity;
    }

    public void setLcsSimilarity(double lcsSimilarity) {
        this.lcsSimilarity = lcsSimilarity;
    }

    public double getPinyinSimilarity() {
        return pinyinSimilarity;
    }

    public void setPinyinSimilarity(double pinyinSimilarity) {
        this.pinyinSimilarity = pinyinSimilarity;
    }

    public double getCharBasedSimilarity() {
        return charBasedSimilarity;
    }

    public void setCharBasedSimilarity(double charBasedSimilarity) {
        this.charBasedSimilarity = charBasedSimilarity;
    }

    public double getSimilarity() {
        return similarity;
    }

    public void setSimilarity(double similarity) {
        this.similarity = similarity;
    }

    public double getConfidence() {
        return confidence;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public List<LcsBean> getLcs() {
        return lcs;
    }

    public void setLcs(List<LcsBean> lcs) {
        this.lcs = lcs;
    }

    /**
     * Static nested class, so it can be built without an outer CheckBean; it holds a title and a
     * boolean status.
     */
    public static class LcsBean {

        private String title;
        /**
         * Defaults to false until set.
         */
        private boolean status;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
