/*
 * Reads the app's version name from the package manager for the given context, returning an empty
 * string if the package lookup fails.
 */
package com.dalredex.trainingattention.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersion {

    /**
     * 应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is turned into an empty string, so callers get a non-throwing
            // result.
            return "";
        }
    }
}
