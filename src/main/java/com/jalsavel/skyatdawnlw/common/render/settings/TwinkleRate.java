/*
 * Three twinkle rates of 0.2, 0.5 and 0.8; MEDIUM is the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum TwinkleRate {
    SLOW(0.2f),
    MEDIUM(0.5f),
    FAST(0.8f);

    public static final TwinkleRate DEFAULT = MEDIUM;

    public final float rate;

    TwinkleRate(float rate) {
        this.rate = rate;
    }
}
