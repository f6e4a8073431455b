/*
 * Gives a short fixed vibration on request, if the device has a vibrator.
 */
package com.jalsavel.skyatdawnlw.common.util;

import android.content.Context;
import android.os.Vibrator;

/** Short vibration feedback. */
public class Haptics {

    private static final long DURATION_MS = 40;

    private final Vibrator vibrator;

    public Haptics(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        // A missing service or a device without a motor makes vibrate do nothing.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(DURATION_MS);
        }
    }
}
