/*
 * Immutable-style item for the main screen's pull-up drawer, created only through its nested
 * Builder because the constructor is private. The builder holds seven values, each chainable
 * setter stores one and returns the builder, and build copies them all into a new bean. Lombok
 * still adds public setters, so a built item can be changed afterwards.
 */
package com.garsalia.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 类描述：主页面上滑抽屉   实体
 */

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class DrawRyItemBean {
    private int res;
    private String title;
    private int tag;

    private int bleStatus;
    private int power;

    private int showRecord;

    //是否展示红点 0:不展示   1:展示
    private int showRed;

    /**
     * Copies every builder field through the Lombok setters; a field added later must be copied
     * here too or it stays at its default.
     */
    private DrawRyItemBean(DrawRyItemBean.Builder builder) {
        setRes(builder.res);
        setTitle(builder.title);
        setTag(builder.tag);
        setBleStatus(builder.bleStatus);
        setPower(builder.power);
        setShowRecord(builder.showRecord);
        setShowRed(builder.showRed);
    }


    public static final class Builder{
        private int res;
        private String title;
        private int tag;
        private int bleStatus;
        private int power;
        private int showRecord;
        /**
         * Any field not given to the builder keeps its Java default, e.g. new
         * Builder().res(x).title("a").build() yields tag 0, power 0, showRed 0 and no red dot.
         */
        private int showRed;    //默认为0，表示不需要展示

        public Builder() {
        }

        /**
         * 加入资源
         * @param val
         * @return
         */
        public Builder res(int val) {
            res = val;
            return this;
        }

        /**
         * 加入title
         * @param val
         * @return
         */
        public Builder title(String val) {
            title = val;
            return this;
        }

        /**
         * 加入标记
         * @param val
         * @return
         */
        public Builder tag(int val) {
            tag = val;
            return this;
        }

        /**
         * 加入蓝牙状态
         * @param val
         * @return
         */
        public Builder bleStatus(int val) {
            bleStatus = val;
            return this;
        }

        /**
         * 加入power
         * @param val
         * @return
         */
        public Builder power(int val) {
            power = val;
            return this;
        }

        /**
         * 加入showRecord
         * @param val
         * @return
         */
        public Builder showRecord(int val) {
            showRecord = val;
            return this;
        }

        /**
         * 加入是否展示红点
         * @param val
         * @return
         */
        public Builder showRed(int val) {
            showRed = val;
            return this;
        }

        /**
         * Each call makes a fresh bean from the builder's current values, so one builder can
         * produce several items.
         */
        public DrawRyItemBean build() {
            return new DrawRyItemBean(this);
        }


    }
}
