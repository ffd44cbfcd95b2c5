/*
 * Holds a count and a list of TranslateResult records; nothing ties count to the list's size, and
 * both stay null until set.
 */
package com.dordeza.spark.bean;

import java.util.List;

public class GetTranslateResult {

    //   "count": 1,
    private Integer count;
    //"data":
    private List<TranslateResult> data;

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setData(List<TranslateResult> data) {
        this.data = data;
    }

    public Integer getCount() {
        return count;
    }

    public List<TranslateResult> getData() {
        return data;
    }
}
