/*
 * Gates debug logging on a fixed level; with logLevel at ERROR, which is above VERBOSE, debug
 * writes nothing.
 */
package com.dalredex.trainingattention.util;

import android.util.Log;

public class LogUtil {
    private static String logTag = "devtag";
    private static int logLevel = Log.ERROR;

    public static void debug(String tag, String msg) {
        if (logLevel <= Log.VERBOSE){
            Log.d(tag,msg);
        }
    }
}
