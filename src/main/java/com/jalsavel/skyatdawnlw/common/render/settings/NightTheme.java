/*
 * Three night theme choices, with DREAM_NIGHT as the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum NightTheme {
    DREAM_NIGHT,
    AURORA_NIGHT,
    DAILY_RANDOM;

    public static final NightTheme DEFAULT = DREAM_NIGHT;
}
