/*
 * Entry of tag, title and optional message, with Lombok accessors, equality and toString.
 */
package com.garsalia.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class LaboratoryBean {
    private int tag;
    private String title;
    private String msg;

    /**
     * Leaves msg null, so callers of getMsg must handle a missing message.
     */
    public LaboratoryBean(int tag, String title) {
        this.tag = tag;
        this.title = title;
    }

    public LaboratoryBean(int tag, String title, String msg) {
        this.tag = tag;
        this.title = title;
        this.msg = msg;
    }
}
