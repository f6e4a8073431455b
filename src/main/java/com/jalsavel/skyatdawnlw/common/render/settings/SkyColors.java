/*
 * Sky color presets that each hold a base RGB, a glow alpha and a glow RGB; COLOR_5, plain white,
 * is the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum SkyColors {
    COLOR_1(1f, 0.82f, 0.86f, 0.3f, 1f, 0.82f, 0.86f),
    COLOR_2(1f, 0.8f, 0.86f, 0f, 1f, 0.8f, 0.86f),
    COLOR_3(0.78f, 0.85f, 1f, 0.3f, 0.78f, 0.85f, 1f),
    COLOR_4(0.85f, 0.78f, 1f, 0f, 0.85f, 0.78f, 1f),
    /**
     * The three-argument form chains to glow alpha 0 with a white glow, which leaves COLOR_5 all
     * ones and without glow.
     */
    COLOR_5(1f, 1f, 1f),
    COLOR_6(1f, 0.95f, 0.8f, 0.2f, 1f, 0.95f, 0.8f),
    COLOR_7(1f, 0.94f, 0.75f, 0f, 1f, 0.94f, 0.75f);

    public static final SkyColors DEFAULT = COLOR_5;

    public final float r;
    public final float g;
    public final float b;
    public final float glowAlpha;
    public final float glowR;
    public final float glowG;
    public final float glowB;

    /**
     * Each shorter constructor fills in one more default before reaching the full one: first glow
     * alpha 0, then glow RGB 1, 1, 1.
     */
    SkyColors(float r, float g, float b) {
        this(r, g, b, 0f);
    }

    SkyColors(float r, float g, float b, float glowAlpha) {
        this(r, g, b, glowAlpha, 1f, 1f, 1f);
    }

    SkyColors(float r, float g, float b, float glowAlpha, float glowR, float glowG, float glowB) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.glowAlpha = glowAlpha;
        this.glowR = glowR;
        this.glowG = glowG;
        this.glowB = glowB;
    }
}
