/*
 * Three frequency choices whose interval rises from 1 for FREQUENT to 10 for INFREQUENT; FREQUENT
 * is the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum Frequency {
    FREQUENT(1f),
    MEDIUM(4f),
    INFREQUENT(10f);

    public static final Frequency DEFAULT = FREQUENT;

    public final float interval;

    Frequency(float interval) {
        this.interval = interval;
    }
}
