/*
 * Pairs a failure code with readable text; it does not extend Throwable, so it is passed to
 * callers as a value and cannot be thrown or caught.
 */
package com.dordeza.lib_ble.baseble.exception;

import com.dordeza.lib_ble.baseble.common.BleExceptionCode;

/**
 * BLE 操作失败的原因
 */
public class BleException {

    private final BleExceptionCode code;
    private final String description;

    public BleException(BleExceptionCode code, String description) {
        this.code = code;
        this.description = description;
    }

    public BleExceptionCode getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
