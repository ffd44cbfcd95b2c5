/*
 * Caches the user's settings and login data in memory and persists each value as a row of the
 * LitePal StoreKeyValueModel table, found by the Key's string. Building the singleton runs
 * loadDefaults, which reads every key it needs, creates any missing row from the Key default, and
 * copies the values into userConfig and loginResult. updateValue writes one row and reloads
 * everything, saveLogin writes the login fields that way, and logout empties the table and drops
 * the singleton so the next getInstance starts from defaults.
 */
package com.garsalia.component;

import com.garsalia.bean.LoginResult;
import com.garsalia.db.StoreKeyValueModel;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.translator.AppFlags;

import org.litepal.LitePal;

public class UserConfigComponent {

    private static UserConfigComponent instance;
    /**
     * Its ResultBean is attached in the constructor before loadDefaults writes the login fields
     * into it.
     */
    private LoginResult loginResult=new LoginResult();;
    private Boolean loggedIn = false;
    private UserConfigInfo userConfig;
    /**
     * Held in memory only; they have no Key, so they are not stored and are lost when logout drops
     * the instance.
     */
    private String deviceSn,deviceName;

    public static UserConfigComponent getInstance() {

        if (instance == null) {
            synchronized (UserConfigComponent.class) {
                if (instance == null) {
                    instance = new UserConfigComponent();
                }
            }
        }
        return instance;
    }

    private UserConfigComponent() {
        loginResult.setResult(new LoginResult.ResultBean());
        userConfig = new UserConfigInfo();
        loadDefaults();
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public UserConfigInfo getUserConfig() {
        return userConfig;
    }

    public Boolean isLoggedIn() {
        return loggedIn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceSn() {
        return deviceSn;
    }


    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    // 存储所有本地key
    public enum Key {
        /**
         * Rows are matched by the string, not the constant name (Bucket is stored as "bucket", H2
         * as "isH2"), so changing a string leaves the old row behind and starts from the default.
         * The default's runtime class, Integer, String or Boolean, picks the typed column a new
         * row fills.
         */
        Token("Token", ""),
        DeviceBindCode("DeviceBindCode", ""),
        Phone("Phone", ""),
        UserId("UserId", ""),
        Bucket("bucket", ""),
        Image("image", ""),
        UserName("UserName", ""),
        IsLogin("IsLogin", false),
        isCanUseAsr("isCanUseAsr", true),
        /**
         * The build flag only matters when the row is first created; after that the stored value
         * wins.
         */
        H2("isH2", AppFlags.releaseBuild),
        bleScanContinuous("bleScanContinuous", false),
        musicSaveService("musicSaveService_1.1.8", true),
        VolumeSize("VolumeSize", 2),
        TextSize("TextSize", UserConfigInfo.TvSpEnum.Def.getType()),
        AudioQuality("AudioQuality", UserConfigInfo.AudioQualityType.K16.getType()),
        DeviceSleepTime("DeviceSleepTime", 180),
        BindDeviceInfo("BindDeviceInfo", ""),

        isOpenLight("isOpenLight", true),
        noise("noise",true),
        recordUIINew("recordUIINew",false),
        fromLanguage("fromLanguage","zh"),
        toLanguage("toLanguage","en"),

        Buy("buy", false),
        Tips("tips", false);

        public String key;
        public Object defaultValue;

        Key(String key, Object defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }

    // 加载默认数据到变量
    private void loadDefaults() {
        System.out.println("[queryDefault] init ");
        userConfig.setVolumeSize(findOrCreateModel(UserConfigComponent.Key.VolumeSize).getInteger());
        userConfig.setBindDeviceInfo(findOrCreateModel(UserConfigComponent.Key.BindDeviceInfo).getString());
        // 文字大小
        userConfig.setTextSize(findOrCreateModel(Key.TextSize).getInteger());
        userConfig.setOpenLight(findOrCreateModel(Key.isOpenLight).getBoolean());
        userConfig.setMusicSaveService(findOrCreateModel(Key.musicSaveService).getBoolean());
        userConfig.setBleScanContinuous(findOrCreateModel(Key.bleScanContinuous).getBoolean());
        userConfig.setCanUseAsr(findOrCreateModel(UserConfigComponent.Key.isCanUseAsr).getBoolean());
        userConfig.setBuy(findOrCreateModel(Key.Buy).getBoolean());
        userConfig.setTips(findOrCreateModel(Key.Tips).getBoolean());
        userConfig.setNoise(findOrCreateModel(UserConfigComponent.Key.noise).getBoolean());
        userConfig.setH2Enabled(findOrCreateModel(UserConfigComponent.Key.H2).getBoolean());
        userConfig.setRecordUiNew(findOrCreateModel(UserConfigComponent.Key.recordUIINew).getBoolean());
        userConfig.setFromLanguage(findOrCreateModel(UserConfigComponent.Key.fromLanguage).getString());
        userConfig.setToLanguage(findOrCreateModel(UserConfigComponent.Key.toLanguage).getString());
        // 登录信息
        loggedIn = findOrCreateModel(Key.IsLogin).getBoolean();
        loginResult.getResult().setAuthorization(findOrCreateModel(Key.Token).getString());
        loginResult.getResult().setDeviceBindCode(findOrCreateModel(Key.DeviceBindCode).getString());
        loginResult.getResult().setPhone(findOrCreateModel(Key.Phone).getString());
        loginResult.getResult().setUserId(findOrCreateModel(Key.UserId).getString());
        loginResult.getResult().setBucket(findOrCreateModel(Key.Bucket).getString());
        loginResult.getResult().setImage(findOrCreateModel(Key.Image).getString());
        loginResult.getResult().setUserName(findOrCreateModel(Key.UserName).getString());
    }

    /**
     * Each updateValue reloads every key, so this runs loadDefaults eight times; a null field in
     * result leaves the stored value unchanged because applyValue sets nothing for null.
     */
    public void saveLogin(LoginResult result) {
        updateValue(UserConfigComponent.Key.Token, result.getResult().getAuthorization());
        updateValue(Key.DeviceBindCode, result.getResult().getDeviceBindCode());
        updateValue(Key.Phone, result.getResult().getPhone());
        updateValue(Key.UserId, result.getResult().getUserId());
        updateValue(Key.Bucket, result.getResult().getBucket());
        updateValue(Key.Image, result.getResult().getImage());
        updateValue(Key.UserName, result.getResult().getUserName());
        updateValue(Key.IsLogin, true);
        loggedIn = true;
    }

    /**
     * Deletes every row, settings included, not just login data. With the instance null, the next
     * getInstance builds a new component whose loadDefaults recreates all rows from their
     * defaults, e.g. IsLogin false and Token ""; code still holding this instance keeps its old
     * cached objects.
     */
    public void logout() {
        this.loggedIn=false;
        LitePal.deleteAll(StoreKeyValueModel.class);
        instance = null;
    }


    /**
     * T only types the cast; the typed column is chosen by the default's runtime class. A new row
     * is saved and then queried again, so the caller gets the stored row.
     */
    private <T> StoreKeyValueModel findOrCreateModel(UserConfigComponent.Key key) {
        StoreKeyValueModel vsModel = LitePal.where("key = ?", key.key).findFirst(StoreKeyValueModel.class);
        if (vsModel == null) {
            vsModel = new StoreKeyValueModel(key.key);
            T defaultValue = (T) key.defaultValue;
            if (defaultValue instanceof Integer) {
                vsModel.setInteger((Integer) defaultValue);
            } else if (defaultValue instanceof String) {
                vsModel.setString((String) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                vsModel.setBoolean((Boolean) defaultValue);
            }
            vsModel.save();
            vsModel = LitePal.where("key = ?", key.key).findFirst(StoreKeyValueModel.class);
        }
        System.out.println("[queryDefault] vsModel "+(vsModel==null?"null":vsModel.toString()));
        return vsModel;
    }


    // 更新指定key的值
    public <T> void updateValue(UserConfigComponent.Key key, T newValue) {
        System.out.println("[queryDefault] update key "+key.key+" def:"+key.defaultValue);
        StoreKeyValueModel vsModel = LitePal.where("key = ?", key.key).findFirst(StoreKeyValueModel.class);
        System.out.println("[queryDefault] update vsModel "+(vsModel==null?"null":vsModel.toString()));
        applyValue(vsModel, newValue);
        vsModel.save();
        loadDefaults();
    }

    // 根据值类型写入对应字段，若类型不匹配则忽略
    private <T> void applyValue(StoreKeyValueModel model, T newValue) {
        if (newValue instanceof Integer) {
            model.setInteger((Integer) newValue);
        } else if (newValue instanceof String) {
            model.setString((String) newValue);
        } else if (newValue instanceof Boolean) {
            model.setBoolean((Boolean) newValue);
        }

    }


}
