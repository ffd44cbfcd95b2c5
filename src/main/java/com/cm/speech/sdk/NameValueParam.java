/*
 * Immutable name/value pair ordered by name only, so sorting a list puts parameters in name order.
 */
package com.cm.speech.sdk;

/**
 * 签名参数，按参数名排序
 */
class NameValueParam implements Comparable<NameValueParam> {
    private final String name;
    private final String value;

    NameValueParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(NameValueParam other) {
        // Plain String order: "Zeta" sorts before "alpha", and two params with the same name
        // compare equal whatever their values.
        return name.compareTo(other.name);
    }
}
