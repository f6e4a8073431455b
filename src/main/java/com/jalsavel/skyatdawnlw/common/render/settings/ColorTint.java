package com.jalsavel.skyatdawnlw.common.render.settings;

public enum ColorTint {

  //            red       green    blue     shadow   glow     haze     gloss
  COLOR_1  (  1f,       1f,       1f),
  COLOR_2  (  0.98f,    0.98f,    1f,      0.2f,    0.88f,   0.89f,   1.00f),
  COLOR_3  (  1.00f,    1.00f,    1.00f,   0.2f,    1.00f,   0.90f,   0.88f),
  ;

  public static final ColorTint DEFAULT = COLOR_1;

  public final float red, green, blue;
  public final float shadow, glow, haze, gloss;

  private ColorTint(float red, float green, float blue) {
    this(red, green, blue, 0f);
  }

  private ColorTint(float red, float green, float blue, float shadow) {
    this(red, green, blue, shadow, 1f, 1f, 1f);
  }

  private ColorTint(float red, float green, float blue,
                    float shadow, float glow, float haze, float gloss) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.shadow = shadow;
    this.glow = glow;
    this.haze = haze;
    this.gloss = gloss;
  }
}
