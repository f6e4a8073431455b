/*
 * Lowers the requested colour depth of the libGDX surface on devices the system reports as low on
 * memory.
 */
package com.jalsavel.skyatdawnlw.common.util;

import android.app.ActivityManager;
import android.content.Context;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public final class ConfigHelper {

    private ConfigHelper() {
    }

    /** Asks for a 16-bit (RGB565) surface on low-memory devices. */
    public static void applyDeviceSettings(Context context, AndroidApplicationConfiguration cfg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.isLowRamDevice()) {
            // 5, 6 and 5 bits make 16 per pixel; other devices keep the config's own values.
            cfg.r = 5;
            cfg.g = 6;
            cfg.b = 5;
        }
    }
}
