package com.dordeza.spark.bean;

import lombok.Data;

/**
 * Description: 更新信息
 */
@Data
public class UpdateInfoBean {

    private String oldFirm; //固件版本
    private String oldRes; //资源版本
    private String newFirm; //最新固件版本
    private String newRes; //最新资源版本
    private String time; //时间
    private String sn;
}
