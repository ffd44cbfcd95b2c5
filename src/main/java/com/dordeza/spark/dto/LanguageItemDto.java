/*
 * Mutable Lombok @Data holder for one language entry: display strings plus a selection flag.
 */
package com.dordeza.spark.dto;

import lombok.Data;

@Data
public class LanguageItemDto {
    private String home_list_language;
    private String language_one;
    private String language_two;
    private String title;
    private String navbar;
    private Boolean isSelect;
}
