/*
 * Five ways of choosing the moon phase; BATTERY is the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum MoonPhaseMode {
    BATTERY,
    REAL_LIFE,
    STATIC_FULL,
    STATIC_HALF,
    STATIC_CRESCENT;

    public static final MoonPhaseMode DEFAULT = BATTERY;
}
