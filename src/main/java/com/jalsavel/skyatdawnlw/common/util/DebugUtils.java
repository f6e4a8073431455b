/*
 * Tells whether the installed app carries the debuggable flag.
 */
package com.jalsavel.skyatdawnlw.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugUtils {

    private DebugUtils() {
    }

    /** @return whether the app is built debuggable */
    public static boolean isDebug(Context context) {
        // Nonzero only when the FLAG_DEBUGGABLE bit is set among the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
