/*
 * Reads vendor ROM version strings from Android system properties. Each of the five getters calls
 * the hidden android.os.SystemProperties.get(String) by reflection with one property key, logs the
 * outcome and returns the value. It returns null when the reflective lookup throws.
 */
package com.garsalia.translator.network;

import com.welnonix.lib_base.log.Logger;

import java.lang.reflect.Method;

public class RomVersionDetector {


    public String getEmuiVersion() {//华为
        String version = null;
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection. get
            // is static, so the receiver passed to invoke is ignored.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            version = (String) get.invoke(c, "ro.build.version.emui");
        } catch (Exception ignore) {
            Logger.log("获取EMUI 版本失败");
        }
        // A failed lookup is logged twice: once in the catch, then here with null.
        Logger.log("获取EMUI " + version);
        return version;
    }

    public String getMiuiVersion() {//小米
        String version = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            version = (String) get.invoke(c, "ro.miui.ui.version.name");
        } catch (Exception ignore) {
            Logger.log("获取MUI 版本失败");
        }
        Logger.log("获取MUI " + version);
        return version;
    }

    public String getFlymeVersion() {//魅族
        String version = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            // This is a general build display id key rather than a vendor-named one, so it can
            // hold a value on other ROMs too.
            version = (String) get.invoke(c, "ro.build.display.id");
        } catch (Exception ignore) {
            Logger.log("获取Flyme 版本失败");
        }
        Logger.log("获取Flyme " + version);
        return version;
    }

    public String getOppoVersion() {//欧珀
        String version = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            version = (String) get.invoke(c, "ro.build.version.opporom");
        } catch (Exception ignore) {
            Logger.log("获取oppo 版本失败");
        }
        Logger.log("获取oppo " + version);
        return version;
    }

    public String getVivoVersion() {//维沃
        String version = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            version = (String) get.invoke(c, "ro.vivo.os.version");
        } catch (Exception ignore) {
            Logger.log("获取vivo 版本失败");
        }
        Logger.log("获取vivo " + version);
        return version;
    }

}
