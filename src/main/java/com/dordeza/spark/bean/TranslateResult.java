/*
 * Holds one record with the keys its comment shows (create_time, dest, info, src and user_id),
 * plus bucket, which that sample lacks; every accessor only stores or returns its field.
 */
package com.dordeza.spark.bean;

public class TranslateResult {

    //create_time": 1665068599, "dest": "位", "info": "您好世界", "src": "hello world", "user_id": "sample_user01"
    private Long create_time;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String dest;
    private String info;
    private String src;
    private String user_id;
    private String bucket;

    /**
     * create_time is a boxed Long, so a record without it yields null here, and unboxing that into
     * a long throws NullPointerException.
     */
    public Long getCreate_time() {
        return create_time;
    }

    public String getDest() {
        return dest;
    }

    public String getInfo() {
        return info;
    }

    public String getSrc() {
        return src;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getBucket() {
        return bucket;
    }

}
