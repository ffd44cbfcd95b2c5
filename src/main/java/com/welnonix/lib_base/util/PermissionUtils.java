/*
 * Answers whether the app holds fine or coarse location permission: the result is true when either
 * of the two checks returns PERMISSION_GRANTED.
 */
package com.welnonix.lib_base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Either location permission will do; the Bluetooth scan needs one of them.
     */
    public static boolean hasLocationPermission(Context context) {
        // The coarse check runs only when fine location is not granted, because || stops at the
        // first true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
