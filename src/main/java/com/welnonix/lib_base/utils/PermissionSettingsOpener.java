/*
 * Builds a package: URI for the app-details settings screen and starts that screen.
 */
package com.welnonix.lib_base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system screen where the user grants a package its permissions.
 */
public class PermissionSettingsOpener {

    public static void openPermissionSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        // NEW_TASK lets a non-activity context, such as the Application, start the screen without
        // an exception.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
