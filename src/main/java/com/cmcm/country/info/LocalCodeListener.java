package com.cmcm.country.info;

/**
 * Receives the collected info as Base64-encoded JSON.
 */
public interface LocalCodeListener {
    void onSuccess(String code);
}
