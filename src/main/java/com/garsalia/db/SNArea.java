/*
 * LitePal table row linking a unique sn string to area, network, region status, time and device
 * data, with Lombok accessors; the unique sn column allows at most one row per value.
 */
package com.garsalia.db;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

@Setter
@ToString
public class SNArea extends LitePalSupport {
    @Getter
    @Column(unique = true)
    private String sn; //SN号
    @Getter
    private String area;//挂靠站点
    @Getter
    private String interArea;//内网环境
    @Getter
    private int chinaStatus;// 国内/海外状态
    @Getter
    private long time;// 挂靠时间
    @Getter
    private int recordDev;// 录音设备类型
}
