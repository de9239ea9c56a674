/*
 * Stores and reads a first-launch flag in the private SharedPreferences file "data"; isFirstLaunch
 * returns true until setFirstLaunch has written a value.
 */
package com.dalredex.trainingattention.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    /**
     * 是否首次启动
     */
    public static boolean isFirstLaunch(Context context){
        SharedPreferences sp = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        // Both methods must use the same key spelling, isFirstLauch, or they would read and write
        // different entries.
        return sp.getBoolean("isFirstLauch",true);
    }

    /**
     * 设置是否首次启动
     */
    public static void setFirstLaunch(Context context, boolean flag){
        SharedPreferences.Editor editor = context.getSharedPreferences("data",Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstLauch",flag);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

}
