/*
 * Reads the country code of the app's current primary locale from the resource configuration.
 */
package com.dalredex.trainingattention.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class LocaleUtil {
    /**
     * 获取国家码
     */
    public static String getCountryCode(Context context) {

        Resources rs = context.getResources();
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return rs.getConfiguration().getLocales().get(0).getCountry();
        } else {
            return rs.getConfiguration().locale.getCountry();
        }
    }
}
