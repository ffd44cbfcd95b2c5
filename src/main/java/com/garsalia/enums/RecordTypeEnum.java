/*
 * Pairs each recording format with an int type code and a lowercase name, g722 for 0 and wav for
 * 1.
 */
package com.garsalia.enums;

public enum RecordTypeEnum {
    G722(0,"g722"),
    WAV(1,"wav");
    private int type;
    private String fileName;

    public int getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    RecordTypeEnum(int type, String fileName) {
        this.type = type;
        this.fileName = fileName;
    }
}
