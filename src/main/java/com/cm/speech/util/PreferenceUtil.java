/*
 * Stores, reads and removes single values in a named private SharedPreferences file, choosing the
 * typed accessor from the value's runtime class. Supported types are String, Integer, Boolean,
 * Float and Long; each write is committed synchronously.
 */
package com.cm.speech.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.speech.ashmem.log.CLog;

/**
 * 本机SharePreference工具类，处理修改，增加，删除等功能
 */
public class PreferenceUtil {

    /**
     * Any null argument makes the call a logged no-op.
     */
    public static void put(Context context, String keyPreferences, String key, Object value) {
        if (context == null || value == null || keyPreferences == null || key == null) {
            CLog.d("CommSharePreferenceUtil", "CommSharePreferenceUtil setparam param is null");
            return;
        }
        String type = value.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(keyPreferences,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A value of any other type matches no branch, so commit runs with nothing changed.
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        editor.commit();
    }

    /**
     * defaultObject must be non-null, because its class picks the accessor and a null would throw.
     * A null context returns "" whatever the type, and an unsupported type returns null.
     */
    public static Object get(Context context, String keyPreferences, String key,
                             Object defaultObject) {

        if (context == null) {
            CLog.d("CommSharePreferenceUtil", "context为空");
            return "";
        }

        String type = defaultObject.getClass().getSimpleName();

        SharedPreferences sp = context.getSharedPreferences(keyPreferences,
                Context.MODE_PRIVATE);


        // If the stored value has a different type from the default, the SharedPreferences getter
        // throws ClassCastException.
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 移除指定key的值
     */
    public static void remove(Context context, String keyPreferences,
                              String key) {
        if (context != null) {

            SharedPreferences sp = context.getSharedPreferences(keyPreferences,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // commit writes synchronously; its success flag is ignored.
            editor.remove(key);
            editor.commit();
        } else {
            CLog.d("CommSharePreferenceUtil", "移除失败 ， context为空");
        }
    }
}
