/*
 * Holds a user's settings (volume, audio quality, sleep time, bound device and nickname). Each
 * field starts from the defaultValue of the matching AccountComponent.SettingKey entry, and the
 * casts throw ClassCastException at construction if a default has another type. The getters and
 * setters read and replace the fields without checks, so null can be stored.
 */
package com.dordeza.spark.bean;

import com.dordeza.spark.component.AccountComponent;

public class UserConfigInfo {
    /**
     * Names K16, K08 and EMPTY, but nothing in this class ties them to the Integer audioQuality
     * field.
     */
    public enum AudioQualityType {
        K16, K08, EMPTY
    }

    //音量大小
    private Integer volumeSize = (Integer) AccountComponent.SettingKey.VolumeSize.defaultValue;
    //音频品质
    private Integer audioQuality = (Integer) AccountComponent.SettingKey.AudioQuality.defaultValue;
    //锁屏时间
    private Integer deviceSleepTime = (Integer) AccountComponent.SettingKey.DeviceSleepTime.defaultValue;
    //绑定设备
    private String bindDeviceInfo = (String) AccountComponent.SettingKey.BindDeviceInfo.defaultValue;
    //用户昵称
    private String userName = (String) AccountComponent.SettingKey.UserName.defaultValue;

    public void setAudioQuality(Integer audioQuality) {
        this.audioQuality = audioQuality;
    }

    public void setBindDeviceInfo(String bindDeviceInfo) {
        this.bindDeviceInfo = bindDeviceInfo;
    }

    public void setDeviceSleepTime(Integer deviceSleepTime) {
        this.deviceSleepTime = deviceSleepTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVolumeSize(Integer volumeSize) {
        this.volumeSize = volumeSize;
    }

    public Integer getVolumeSize() {
        return volumeSize;
    }

    public Integer getAudioQuality() {
        return audioQuality;
    }

    public Integer getDeviceSleepTime() {
        return deviceSleepTime;
    }

    public String getBindDeviceInfo() {
        return bindDeviceInfo;
    }

    public String getUserName() {
        return userName;
    }
}
