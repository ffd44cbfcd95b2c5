/*
 * Holds five boolean switches, each true until set otherwise; Lombok @Data generates the
 * accessors.
 */
package com.dordeza.spark.bean;

import lombok.Data;

/**
 * For boolean fields whose names start with is, Lombok drops that prefix, so isDev gets isDev()
 * and setDev(boolean).
 */
@Data
public class FileBean {

    /**
     * 是否检测应用升级
     */
    private boolean isUpdateApp = true;

    /**
     * true:配网流程跳蓝牙不跳转地图
     * false:配网流程跳地图不跳转蓝牙
     */
    private boolean isJump = true;

    /**
     * true每个账号默认添加Spark手机和Spark耳机
     */
    private boolean addDefTwo = true;

    /**
     * true开发版请求接口
     * false极速版请求接口
     */
    private boolean isDev = true;

    /**
     * 是否适用于老版本
     */
    private boolean isFistPermission = true;
}
