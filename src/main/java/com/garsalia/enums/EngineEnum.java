/*
 * A single translation engine constant, with the numeric code stored in results and a display
 * name.
 */
package com.garsalia.enums;

/**
 * 翻译引擎，code 记录在翻译结果里
 */
public enum EngineEnum {
    /**
     * Results store the code, not the ordinal, so existing codes must stay fixed.
     */
    OVS(1, "OVS");

    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    EngineEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
