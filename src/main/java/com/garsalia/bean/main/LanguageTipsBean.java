/*
 * Lombok @Data accessors for the two strings parsed from that JSON.
 */
package com.garsalia.bean.main;

import lombok.Data;

/**
 * The text of a language promotion row, carried as JSON in the promotion's word.
 */
@Data
public class LanguageTipsBean {

    private String title;
    private String msg;
}
