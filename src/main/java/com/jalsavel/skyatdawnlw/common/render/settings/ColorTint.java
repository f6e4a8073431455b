/*
 * Color tints giving an RGB multiplier plus an optional glow alpha and glow RGB; the shorter
 * constructors chain to the full one, filling in defaults.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum ColorTint {

  //            red       green    blue     shadow   glow     haze     gloss
  COLOR_1  (  1f,       1f,       1f),
  COLOR_2  (  0.98f,    0.98f,    1f,      0.2f,    0.88f,   0.89f,   1.00f),
  COLOR_3  (  1.00f,    1.00f,    1.00f,   0.2f,    1.00f,   0.90f,   0.88f),
  ;

  public static final ColorTint DEFAULT = COLOR_1;

  public final float red, green, blue;
  public final float glowAlpha, glowR, glowG, glowB;

  /**
   * The three-argument form sets glowAlpha to 0 and glow color to white, as used by COLOR_1.
   */
  private ColorTint(float red, float green, float blue) {
    this(red, green, blue, 0f);
  }

  /**
   * Given only glowAlpha, the glow color defaults to 1, 1, 1.
   */
  private ColorTint(float red, float green, float blue, float glowAlpha) {
    this(red, green, blue, glowAlpha, 1f, 1f, 1f);
  }

  private ColorTint(float red, float green, float blue,
                    float glowAlpha, float glowR, float glowG, float glowB) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.glowAlpha = glowAlpha;
    this.glowR = glowR;
    this.glowG = glowG;
    this.glowB = glowB;
  }
}
