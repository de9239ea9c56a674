/*
 * Stand-in for Tencent Bugly's upgrade service (com.tencent.bugly.beta.Beta): its server cannot be
 * reached here and its served client does not load under Robolectric. The check answers as the
 * service does when there is no newer version.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.widget.Toast;

public class Beta {

    /** Checks for a newer version: there is none, and the user is told so. */
    public static void checkUpgrade() {
        Toast.makeText(currentApplication(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
