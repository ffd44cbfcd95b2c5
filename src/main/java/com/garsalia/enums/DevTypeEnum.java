/*
 * Maps device type codes 0 to 5 to Chinese labels; getName scans values() in order and returns the
 * label of the first code that matches, or the fixed string "查询异常" for any other code.
 */
package com.garsalia.enums;

public enum DevTypeEnum {

    NONE(0,"未连接"),
    TYPE_BASE(1,"基础版"),
    TYPE_RECORD(2,"录音版"),
    TYPE_LITE(3,"青春版"),
    TYPE_TAIWAN(4,"台湾版本"),
    TYPE_INTEGER(5,"非国际版");

    private String info;
    private int type;

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    DevTypeEnum(int type,String info) {
        this.info = info;
        this.type= type;
    }

    public static String getName(int type){
        for (DevTypeEnum er : DevTypeEnum.values()) {
            if (er.getType() == type) {
                return er.getInfo();
            }
        }
        return "查询异常";
    }
}
