/*
 * Holds one snapshot of user settings whose fields start from the defaults declared on
 * UserConfigComponent.Key, so a new instance matches those defaults until setters change it. The
 * class only stores values: it neither reads nor writes any storage and checks nothing on set.
 * Three nested enums pair codes with labels for sleep-time choices, a three-step size scale and
 * audio quality levels.
 */
package com.garsalia.dto;

import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;

public class UserConfigInfo {

    /**
     * Each cast runs on every construction; if a key's default is not of the field's type, new
     * UserConfigInfo() throws ClassCastException.
     */
    private Boolean canUseAsr = (Boolean) UserConfigComponent.Key.isCanUseAsr.defaultValue;
    private Boolean h2Enabled = (Boolean) UserConfigComponent.Key.H2.defaultValue;
    private Boolean bleScanContinuous = (Boolean) UserConfigComponent.Key.bleScanContinuous.defaultValue;
    private Boolean musicSaveService = (Boolean) UserConfigComponent.Key.musicSaveService.defaultValue;
    private Integer volumeSize = (Integer) UserConfigComponent.Key.VolumeSize.defaultValue;
    private Integer textSize = (Integer) UserConfigComponent.Key.TextSize.defaultValue;
    private Integer audioQuality = (Integer) UserConfigComponent.Key.AudioQuality.defaultValue;
    private Integer deviceSleepTime = (Integer) UserConfigComponent.Key.DeviceSleepTime.defaultValue;
    private String bindDeviceInfo = (String) UserConfigComponent.Key.BindDeviceInfo.defaultValue;
    private String fromLanguage = (String) UserConfigComponent.Key.fromLanguage.defaultValue;
    private String toLanguage = (String) UserConfigComponent.Key.toLanguage.defaultValue;
    private Boolean buy = (Boolean) UserConfigComponent.Key.Buy.defaultValue;
    private Boolean isOpenLight = (Boolean) UserConfigComponent.Key.isOpenLight.defaultValue;
    private Boolean noise = (Boolean) UserConfigComponent.Key.noise.defaultValue;
    private Boolean recordUiNew = (Boolean) UserConfigComponent.Key.recordUIINew.defaultValue;
    private Boolean tips = (Boolean) UserConfigComponent.Key.Tips.defaultValue;
    /**
     * Whether the user disconnected the device on purpose; no key stores it and nothing sets it.
     */
    private Boolean activeDisconnected = false;


    /**
     * Empty because the field initializers already give each field its starting value, which is
     * the key default for all but activeDisconnected.
     */
    public UserConfigInfo() {

    }

    /**
     * The constants load their labels from MyApplication.appContext resources when the enum is
     * first initialized, so the context must exist by then, and the labels stay in the language
     * active at that moment.
     */
    public enum DeviceSleepTimeEnum {

        THREE(180,MyApplication.appContext.getResources().getString(R.string.time_3)),
        FIVE(300,MyApplication.appContext.getResources().getString(R.string.time_5)),
        TEN(600,MyApplication.appContext.getResources().getString(R.string.time_10)),
        FIFTEEN(900,MyApplication.appContext.getResources().getString(R.string.time_15)),
        /**
         * EMPTY uses code 0 and an empty label, so it needs no resource lookup.
         */
        EMPTY(0,""),;
        ;

        private Integer code;
        private String msg;

        public Integer getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        DeviceSleepTimeEnum(Integer code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Types 0, 1 and 2 carry the labels default, medium and large.
     */
    public enum TvSpEnum {

        Def(0,"默认"),
        MIDDLE(1,"中"),
        BIG(2,"大"),
        ;

        private int type;
        private String msg;

        public int getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        TvSpEnum(int type, String msg) {
            this.type = type;
            this.msg = msg;
        }
    }

    /**
     * K16 has type 0 and K08 has type 1; EMPTY uses -1 with an empty label.
     */
    public enum AudioQualityType {

        K16(0,"高清"),
        K08(1,"普通"),
        EMPTY(-1,""),
        ;

        private int type;
        private String msg;

        public int getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        AudioQualityType(int type, String msg) {
            this.type = type;
            this.msg = msg;
        }
    }

    public void setCanUseAsr(Boolean canUseAsr) {
        this.canUseAsr = canUseAsr;
    }

    /**
     * Stores the value as given, null included, with no range check.
     */
    public void setVolumeSize(Integer volumeSize) {
        this.volumeSize = volumeSize;
    }

    public void setBindDeviceInfo(String bindDeviceInfo) {
        this.bindDeviceInfo = bindDeviceInfo;
    }

    public void setH2Enabled(Boolean h2Enabled) {
        this.h2Enabled = h2Enabled;
    }

    public void setTextSize(Integer textSize) {
        this.textSize = textSize;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public void setBleScanContinuous(Boolean bleScanContinuous) {
        this.bleScanContinuous = bleScanContinuous;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    public void setMusicSaveService(Boolean musicSaveService) {
        this.musicSaveService = musicSaveService;
    }

    public void setBuy(Boolean buy) {
        this.buy = buy;
    }

    /**
     * Writes the isOpenLight field; the setter's name drops the field's is prefix.
     */
    public void setOpenLight(Boolean isOpenLight){this.isOpenLight = isOpenLight;}

    public void setNoise(Boolean noise) {
        this.noise = noise;
    }

    public void setRecordUiNew(Boolean recordUiNew) {
        this.recordUiNew = recordUiNew;
    }

    public void setTips(Boolean tips) {
        this.tips = tips;
    }

    public Boolean getH2Enabled() {
        return h2Enabled;
    }


    public Boolean getBleScanContinuous() {
        return bleScanContinuous;
    }

    public Boolean getMusicSaveService() {
        return musicSaveService;
    }

    /**
     * Can return null once setVolumeSize(null) has been called, so unboxing callers should check
     * first.
     */
    public Integer getVolumeSize() {
        return volumeSize;
    }

    public Integer getTextSize() {
        return textSize;
    }

    public Integer getAudioQuality() {
        return audioQuality;
    }

    public String getBindDeviceInfo() {
        return bindDeviceInfo;
    }

    public String getFromLanguage() {
        return fromLanguage;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    public Boolean getNoise() {
        return noise;
    }

    public Boolean getRecordUiNew() {
        return recordUiNew;
    }

    public Boolean getTips() {
        return tips;
    }

    public Boolean isActiveDisconnected() {
        return activeDisconnected;
    }
}
