/*
 * Mutable bean for an image entry with a start string, a startTime string, two image names and a
 * goto value, exposed through hand-written getters and setters.
 */
package com.dordeza.spark.bean;

public class ImageBean {

    /**
     * start : 2018-01-18 10:06:00
     * startTime : 1516241160000
     * image : 78DCB742C545A7FCFBE37FB85C24AEC6.png
     * imageUrl : 0744BB914DB64A71A6E55E5718354DFE.png
     * gotoUrl : 14141414
     */

    private String start;
    private String startTime;
    private String image;
    private String imageUrl;
    private String gotoUrl;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }
    /**
     * Declared to return Object though the field is a String, so callers need a cast or toString
     * to use it as text.
     */
    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    /**
     * Same Object return type as getStartTime.
     */
    public Object getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
