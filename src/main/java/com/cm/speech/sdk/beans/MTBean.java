/*
 * Mutable translation-parameter bean: range is null until set, while from and to are ints that
 * default to 0, so an unset pair reads the same as an explicit 0,0.
 */
package com.cm.speech.sdk.beans;

import java.util.List;

/**
 * 翻译参数，如 {"range":[1,2],"from":0,"to":0}
 */
public class MTBean {
    private List<Integer> range;
    private int from;
    private int to;

    public List<Integer> getRange() {
        return range;
    }

    public void setRange(List<Integer> range) {
        this.range = range;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }
}
