/*
 * Machine-translation result holding the translated text and the source and target type codes.
 */
package com.garsalia.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 类描述： 机器翻译的一个实体内容
 */

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class MTResultBean {
    private String trans_nbest;
    /**
     * Boxed Integer, so an absent type stays null instead of defaulting to 0.
     */
    private Integer from_type;
    private  Integer to_type;
}
