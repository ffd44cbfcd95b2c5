/*
 * Maps the two package kinds to the type number used in product info and to the label shown after
 * the day count.
 */
package com.garsalia.enums;

/**
 * 语言包的类型，value 对应商品 info 里的 type，name 接在天数后面显示
 */
public enum LangPackageType {
    /**
     * value happens to equal the ordinal here, but comparisons with product info use value.
     */
    EXPERIENCE(0, "体验包"),
    PACKAGE(1, "语言包");

    private int value;
    private String name;

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    LangPackageType(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
