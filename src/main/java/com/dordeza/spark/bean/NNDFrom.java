package com.dordeza.spark.bean;

import lombok.Data;

@Data
public class NNDFrom {

    /**
     * sn : 3233333
     * uid : sdasdfsdgdrhy
     * version : fgdfgfhjnxcvdgr
     */

    private String sn;
    private String uid;
    private String version;

}
