/*
 * Keeps the state of the connected device in one process-wide instance and forwards changes to two
 * optional listeners, always on the main thread through ThreadHelper.main. DeviceInfoListener gets
 * battery level, serial number changes and onReady, which needs code, model and serial number all
 * known: setDeviceCode, setDeviceModel and applyDeviceSn each check the other two, so whichever
 * arrives last triggers it, and a repeat fires it again. VolumeListener gets media volume, sleep
 * time and breath-light changes. reset clears the identifiers between connections.
 */
package com.garsalia.component;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.click.ThreadHelper;
import com.garsalia.commond.PrefsManager;
import com.garsalia.enums.DevTypeEnum;
import com.garsalia.translator.AppFlags;

public class DeviceComponent{
    private static DeviceComponent instance;
    private boolean connected = false;
    private int deviceType = DevTypeEnum.NONE.getType();
    private String deviceName = "未知", deviceAlias, deviceSn, deviceCode, deviceModel;
    private int batteryLevel, chargeState, mediaVolume, sleepTime, breathLight;
    private VolumeListener volumeListener;
    private DeviceInfoListener devInfoListener;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setDeviceAlias(String deviceAlias){
        this.deviceAlias = deviceAlias;
    }

    public void setChargeState(int chargeState){
        this.chargeState = chargeState;
    }

    /**
     * Same single slot as setOnDevInfoListener; whichever is called last wins, and null stops info
     * callbacks.
     */
    public void setListener(DeviceInfoListener listener){
        this.devInfoListener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getBatteryLevel(){
        return batteryLevel;
    }

    public String getDeviceSn(){
        return deviceSn;
    }

    public void setBreathLight(int state){
        this.breathLight = state;
        // Posted even when no listener is set; notifyBreathLightChanged checks for one on the main
        // thread.
        ThreadHelper.main(() -> notifyBreathLightChanged(state));
    }

    /**
     * The field is written at once on the caller's thread; the posted task carries the value
     * captured here, so the listener receives this call's value even if a later call has already
     * changed the field.
     */
    public void setSleepTime(int newSleepTime){
        this.sleepTime = newSleepTime;
        ThreadHelper.main(() -> notifySleepTimeChanged(newSleepTime));
    }

    /**
     * In release builds any name containing "翻译棒" is stored as a fixed English name; other names,
     * and all names in other builds, are stored as given.
     */
    public void setDeviceName(String name){
        Logger.log("【设备名称 】 %s",name);
        if(AppFlags.releaseBuild && name.contains("翻译棒")){
            Logger.log("【设备名称 】 设备成 CM Translator");
            this.deviceName = "CM Translator";
            return;
        }
        this.deviceName = name;
    }

    public String getDeviceName() {
        if(AppFlags.releaseBuild && deviceName.contains("翻译棒")){
            return "CM Translator";
        }
        return deviceName;
    }

    public void setDeviceCode(String code){
        this.deviceCode = code;
        // onReady needs all three identifiers plus a listener; the lambda is posted whenever they
        // are all present after this call.
        if(deviceCode != null && deviceModel != null && deviceSn != null && devInfoListener != null){
            ThreadHelper.main(() -> notifyCodeReady());
        }
    }

    private void notifyCodeReady(){
        devInfoListener.onReady();
    }

    public void setDeviceModel(String model){
        this.deviceModel = model;
        if(deviceCode != null && deviceModel != null && deviceSn != null && devInfoListener != null){
            ThreadHelper.main(() -> notifyModelReady());
        }
    }

    private void notifyModelReady(){
        devInfoListener.onReady();
    }

    /**
     * Expects at least five characters: the type flag is characters 1 to 4 of the raw value, taken
     * before any X prefix is dropped. Example: "XB02A77" gives flag "B02A", TYPE_LITE and deviceSn
     * "B02A77"; "ZB02A77" also gives TYPE_LITE but keeps all seven characters; any other flag
     * gives TYPE_BASE.
     */
    public void applyDeviceSn(String sn){
        String flag = sn.substring(1,5);
        deviceSn = String.valueOf(sn.charAt(0)).equals("X") ? sn.substring(1) : sn;
        if(flag.equals("B02A")){
            deviceType = DevTypeEnum.TYPE_LITE.getType();
        }else{
            deviceType = DevTypeEnum.TYPE_BASE.getType();
        }
        Logger.log("[devInfo] 设置设备的类型  %s %s",deviceType,DevTypeEnum.getName(deviceType));
        // Goes through setDeviceType so the type is also saved under LAST_DEV_AREA; the field was
        // already assigned above.
        DeviceComponent.getInstance().setDeviceType(deviceType);
        System.out.println("[设备SN]  listener == null??" + devInfoListener);
        // deviceSn was just set, so only code, model and the listener are checked here.
        if(deviceCode != null && deviceModel != null && devInfoListener != null){
            ThreadHelper.main(() -> notifySnReady());
        }

        // Fires on every call with a listener, whether or not onReady does; the task reads
        // deviceSn when it runs on the main thread.
        if(devInfoListener != null){
            ThreadHelper.main(() -> notifyAliasChanged());
        }

    }

    private void notifySnReady(){
        devInfoListener.onReady();
    }

    private void notifyAliasChanged(){
        devInfoListener.onDeviceSnChanged(deviceSn);
    }

    public void setDeviceType(int type){
        this.deviceType = type;
        // Persisted on every call; reset assigns the field directly, so the stored value survives
        // a reset.
        PrefsManager.getInstance().getPrefs().putInt("LAST_DEV_AREA",type);
    }

    public void setBatteryLevel(int batteryLevel){
        this.batteryLevel = batteryLevel;
        if(devInfoListener != null){
            ThreadHelper.main(() -> notifyBatteryLevelChanged(batteryLevel));
        }
    }

    private void notifyBatteryLevelChanged(int s){
        devInfoListener.onBatteryLevelChanged(s);
    }

    public void setMediaVolume(int volume){
        this.mediaVolume = volume;
        if(volumeListener != null){
            ThreadHelper.main(()-> notifyMediaVolumeChanged(volume));
        }
    }

    private void notifyMediaVolumeChanged(int volume){
        volumeListener.onVolumeChanged(volume);
    }

    private void notifySleepTimeChanged(int sleepTime){
        if(volumeListener != null){
            volumeListener.onSleepTimeChanged(sleepTime);
        }
    }

    private void notifyBreathLightChanged(int state){
        if(volumeListener != null){
            volumeListener.onBreathLightChanged(state);
        }
    }

    public void setOnModifyVolumeListener(VolumeListener listener){
        this.volumeListener = listener;
    }

    public void setOnDevInfoListener(DeviceInfoListener listener){
        this.devInfoListener = listener;
    }

    /**
     * The identifiers become null, so the readiness check in the setters waits for the next
     * device's values. Charge state, media volume, sleep time, breath light, alias and
     * listeners are kept.
     */
    public void reset(){
        connected = false;
        deviceName = "未知";
        batteryLevel = 0;
        deviceSn = null;
        deviceCode = null;
        deviceModel = null;
        // Assigned directly rather than through setDeviceType, so the preference keeps the last
        // real type.
        deviceType = DevTypeEnum.NONE.getType();
    }

    public String getDeviceCode(){
        return deviceCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getChargeState() {
        return chargeState;
    }

    public int getDeviceType(){
        return deviceType;
    }

    /**
     * Same double-checked lazy creation as the other components.
     */
    public static DeviceComponent getInstance(){
        if(instance == null){
            synchronized (DeviceComponent.class){
                if(instance == null){
                    instance = new DeviceComponent();
                }
            }
        }
        return instance;
    }

    public interface VolumeListener{
        void onVolumeChanged(int volume); // 媒体音量
        void onSleepTimeChanged(int value); // 休眠时间 (秒)
        void onBreathLightChanged(int value); // 呼吸灯开关
    }

    public interface DeviceInfoListener{
        void onBatteryLevelChanged(int batteryLevel);
        void onDeviceSnChanged(String sn);
        void onReady();
    }
}
