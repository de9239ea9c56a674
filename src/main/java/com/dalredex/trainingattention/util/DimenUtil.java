/*
 * Turns a dp size into whole pixels using the screen density.
 */
package com.dalredex.trainingattention.util;

import android.content.Context;

public class DimenUtil {
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
