/*
 * Holds one settings row built through one of two constructors; @Data supplies getters, the
 * remaining setters, equals, hashCode and toString, but no no-argument constructor, since explicit
 * ones exist.
 */
package com.garsalia.dto;

import lombok.Data;

/**
 * desc   : 设置item对象
 */
@Data
public class SettingItemDto {

    private String title;

    private String msg;

    private int showRightImg;

    private int tag;

    private int red;

    /**
     * Leaves red at its default of 0.
     */
    public SettingItemDto(String title, String msg, int showRightImg, int tag) {
        this.title = title;
        this.tag = tag;
        this.msg = msg;
        this.showRightImg = showRightImg;
    }

    public SettingItemDto(String title, String msg, int showRightImg, int tag, int red) {
        this.title = title;
        this.tag = tag;
        this.msg = msg;
        this.showRightImg = showRightImg;
        this.red = red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
