/*
 * Three speed steps with values of 1, 10 and 30; MEDIUM is the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum SpeedLevel {
    SLOW(1),
    MEDIUM(10),
    FAST(30);

    public static final SpeedLevel DEFAULT = MEDIUM;

    public final int speedValue;

    SpeedLevel(int speedValue) {
        this.speedValue = speedValue;
    }
}
