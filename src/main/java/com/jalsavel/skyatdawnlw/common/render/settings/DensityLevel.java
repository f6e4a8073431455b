/*
 * Three density steps mapping to counts of 40, 80 and 120; MEDIUM is the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum DensityLevel {
    LESS(40),
    MEDIUM(80),
    MORE(120);

    public static final DensityLevel DEFAULT = MEDIUM;

    public final int count;

    DensityLevel(int count) {
        this.count = count;
    }
}
