package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.graphics.Color;

/** Represents the distance from the viewer */
public enum DepthLevel {
  NEAR(1), FAR(0.84f), FARTHER(0.63f);

  public final float scale;

  private DepthLevel(float scale) {
    this.scale = scale;
  }

  /**
   * Blends two colors based on the scale.
   * @param red main
   * @param green main
   * @param blue main
   */
  Color blendColor(float red, float green, float blue, float red1, float green1, float blue1) {
    // The weight for the first color is scale^2.4: NEAR gives 1, FAR about 0.66, FARTHER about
    // 0.33.
    float fixed = (float) Math.pow(scale, 2.4f);
    float k = 1 - fixed;
    return new Color(red * fixed + red1 * k,
        green * fixed + green1 * k,
        blue * fixed + blue1 * k, 1);
  }

  /**
   * scale is the weight of a.
   */
  float mix(float a, float b) {
    return a * scale + (1-scale) * b;
  }
}
