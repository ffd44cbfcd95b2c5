/*
 * Holds three plain strings, query, engine and trans, each null until its setter runs; no check
 * ties engine to any known value.
 */
package com.dordeza.spark.bean;

public class TranslateModel {
    private String query;
    private String engine;

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    private String trans;

    public String getQuery() {
        return query;
    }

    public String getTrans() {
        return trans;
    }

    public String getEngine() {
        return engine;
    }

}
