/*
 * Sorts language rows into four categories, each holding an int code and a label. Each row
 * delegate in this package claims a row when getTypeFrom returns its own category's code.
 */
package com.garsalia.adapter.language_title;

import com.garsalia.component.DeviceComponent;
import com.garsalia.dto.LanguageItemDto;

public enum LanguageTitleType {
    TYPE_NONE(1, "默认"),
    TYPE_NEW(2, "新语种"),
    TYPE_OVER(3, "到期"),
    TYPE_USER(4, "使用中");

    private int type;
    private String msg;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    LanguageTitleType(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
    /**
     * 根据语种条目的状态判断属于哪个类型
     */
    public static int getTypeFrom(LanguageItemDto dto) {
        // The connection check comes first, so while the device is disconnected every item reads
        // as TYPE_NONE, whatever its status.
        if (!DeviceComponent.getInstance().isConnected()) {
            return TYPE_NONE.getType();
        }
        // Status numbers are not the type codes. Status 1 gives code 2 (NEW), 2 gives 4 (USER) and
        // 3 gives 3 (OVER). Status 0 and any other value give code 1 (NONE).
        if (dto.getStatus() == 0) {
            return TYPE_NONE.getType();
        } else if (dto.getStatus() == 1) {
            return TYPE_NEW.getType();
        } else if (dto.getStatus() == 2) {
            return TYPE_USER.getType();
        } else if (dto.getStatus() == 3) {
            return TYPE_OVER.getType();
        } else {
            return TYPE_NONE.getType();
        }
    }
}
