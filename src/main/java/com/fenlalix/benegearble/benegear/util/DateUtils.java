/*
 * Formats epoch milliseconds with the given pattern in the default time zone, creating a new
 * formatter on each call.
 */
package com.fenlalix.benegearble.benegear.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    public static String formatTime(String pattern, long milliseconds) {

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(milliseconds);
    }
}
