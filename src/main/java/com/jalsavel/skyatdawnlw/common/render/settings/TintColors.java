/*
 * Tint color presets that each hold a base RGB, a glow alpha and a glow RGB; COLOR_1 is the
 * default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum TintColors {
    /**
     * The four-argument form keeps a white glow, so COLOR_1 glows white at alpha 0.18 over a
     * bluish base.
     */
    COLOR_1(0.88f, 0.888f, 1f, 0.18f),
    COLOR_2(0.86f, 0.868f, 0.98f),
    COLOR_3(0.87f, 1f, 0.93f, 0.15f, 0.87f, 1f, 0.93f),
    COLOR_4(0.85f, 0.98f, 0.91f, 0f, 0.9f, 1f, 0.92f),
    /**
     * COLOR_6 is declared before COLOR_5, so ordinal() and values() order do not follow the
     * numbers in the names.
     */
    COLOR_6(0.9f, 0.815f, 0.78f, 0f, 0.9f, 0.815f, 0.78f),
    COLOR_5(1f, 1f, 1f),
    COLOR_DIM(0.88f, 0.88f, 1f);

    public static final TintColors DEFAULT = COLOR_1;

    public final float r;
    public final float g;
    public final float b;
    public final float glowAlpha;
    public final float glowR;
    public final float glowG;
    public final float glowB;

    /**
     * The three-argument presets get glow alpha 0 and a white glow through the chained
     * constructors.
     */
    TintColors(float r, float g, float b) {
        this(r, g, b, 0f);
    }

    TintColors(float r, float g, float b, float glowAlpha) {
        this(r, g, b, glowAlpha, 1f, 1f, 1f);
    }

    TintColors(float r, float g, float b, float glowAlpha, float glowR, float glowG, float glowB) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.glowAlpha = glowAlpha;
        this.glowR = glowR;
        this.glowG = glowG;
        this.glowB = glowB;
    }
}
