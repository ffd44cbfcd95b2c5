/*
 * Carries one language entry: five String fields, an int status and a Boolean isSelect. Lombok
 * @Data generates equals, hashCode and toString and skips any accessor already written by hand, so
 * the explicit getters and setters below are the ones in use.
 */
package com.garsalia.dto;

import lombok.Data;

/**
 * desc   : 支持语言dto
 */
@Data
public class LanguageItemDto {

    private String title;

    private String showTitle;

    private String from;

    private String to;

    private int status;

    /**
     * Boxed, so it starts as null; unboxing getIsSelect() before any setIsSelect call throws
     * NullPointerException.
     */
    private Boolean isSelect;

    private String hasTime;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setHasTime(String hasTime) {
        this.hasTime = hasTime;
    }

    public String getTitle() {
        return title;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int getStatus() {
        return status;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public String getHasTime() {
        return hasTime;
    }
}
