/*
 * Plain data holder for a startup advert image, with a get/set pair for each of five string fields
 * and no logic. Fields are filled only through the setters; nothing is validated or defaulted, so
 * any field not set stays null.
 */
package com.garsalia.bean;

/**
 * 类描述：开机广告图片的bean
 */
public class AdvertImageBean {

    private String start;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private String gotoUrl;

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    private String startTime;

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    private String imageUrl;

    public Object getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
