/*
 * LitePal key-value row that stores any value as raw bytes under a unique string key, with typed
 * helpers layered on the same bytes: strings use String.getBytes in the platform default charset,
 * integers go through ByteUtils, and booleans are stored as integers.
 */
package com.garsalia.db;

import com.garsalia.db.bytes.ByteUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

@ToString
public class StoreKeyValueModel extends LitePalSupport {
    @Setter
    @Getter
    @Column(unique = true)
    private String key;
    @Setter
    @Getter
    private byte[] value;

    public StoreKeyValueModel() {
    }

    public StoreKeyValueModel(String key) {
        this.key = key;
    }


    public String getString() {
        return value != null ? new String(value) : null;
    }

    public void setString(String value) {
        // A null argument throws NullPointerException here, while getString returns null when no
        // value is stored.
        this.value = value.getBytes();
    }

    public Integer getInteger() {
        // Returns null when no bytes are stored, so callers must handle an absent value.
        return value != null ? ByteUtils.bytesToInt(value) : null;
    }

    public void setInteger(Integer value) {
        this.value = ByteUtils.intToBytes(value);
    }

    // true 存为 0，false 存为 1
    public void setBoolean(boolean flag) {
        this.setInteger(!flag ? 1 : 0);
    }

    public boolean getBoolean() {
        // Unboxes getInteger, so a row with no stored value throws NullPointerException instead of
        // returning false.
        return this.getInteger() == 0;
    }
}
