/*
 * Data holder for a set of device and network identifiers such as ICCID, MAC, SN and UID. Lombok's
 * @Setter produces the setters, while the hand-written getters take the place of those @Getter
 * would generate; @EqualsAndHashCode and @ToString cover all eight fields. Field names keep their
 * underscores, so getters read like getNet_type.
 */
package com.garsalia.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 类描述：中国北京接口
 */
@EqualsAndHashCode
@Setter
@Getter
@ToString
public class ChinaBeijinBean {

    private String iccid;
    private String mac;
    private String net_type;
    private String phone_ip;
    private String roaming;
    private String sim_iccid;
    private String sn;
    private String uid;

    public String getIccid() {
        return iccid;
    }

    public String getMac() {
        return mac;
    }

    public String getNet_type() {
        return net_type;
    }

    public String getPhone_ip() {
        return phone_ip;
    }

    public String getRoaming() {
        return roaming;
    }

    public String getSim_iccid() {
        return sim_iccid;
    }

    public String getSn() {
        return sn;
    }

    public String getUid() {
        return uid;
    }

}
