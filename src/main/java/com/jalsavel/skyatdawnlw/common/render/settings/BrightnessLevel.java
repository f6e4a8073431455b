/*
 * Four brightness steps, each carrying a multiplier that falls from 1.0 to 0.55; BRIGHT is the
 * default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum BrightnessLevel {
    BRIGHT(1f),
    NORMAL(0.85f),
    DIM(0.7f),
    DIMMER(0.55f);

    public static final BrightnessLevel DEFAULT = BRIGHT;

    public final float brightness;

    BrightnessLevel(float brightness) {
        this.brightness = brightness;
    }
}
