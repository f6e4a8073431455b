/*
 * Three sun color choices, with WHITE as the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum SunColor {
    WHITE,
    YELLOW,
    BLUE;

    public static final SunColor DEFAULT = WHITE;
}
