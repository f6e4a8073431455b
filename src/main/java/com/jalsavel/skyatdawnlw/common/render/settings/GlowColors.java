/*
 * Color presets that each hold a base RGB together with a glow alpha and a glow RGB, all in the
 * 0..1 range; COLOR_1 is the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum GlowColors {
    COLOR_1(1, 1, 1),
    COLOR_2(1, 0.9f, 0.92f, 0.15f, 1f, 0.95f, 0.95f),
    COLOR_3(0.95f, 0.8f, 0.86f, 0.15f, 0.95f, 0.86f, 0.9f);

    public static final GlowColors DEFAULT = COLOR_1;

    public final float r;
    public final float g;
    public final float b;
    public final float glowAlpha;
    public final float glowR;
    public final float glowG;
    public final float glowB;

    /**
     * The shorter constructors chain into the full one, so COLOR_1 ends up with glow alpha 0 and a
     * white glow (1, 1, 1).
     */
    GlowColors(float r, float g, float b) {
        this(r, g, b, 0f);
    }

    GlowColors(float r, float g, float b, float glowAlpha) {
        this(r, g, b, glowAlpha, 1f, 1f, 1f);
    }

    GlowColors(float r, float g, float b, float glowAlpha, float glowR, float glowG, float glowB) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.glowAlpha = glowAlpha;
        this.glowR = glowR;
        this.glowG = glowG;
        this.glowB = glowB;
    }
}
