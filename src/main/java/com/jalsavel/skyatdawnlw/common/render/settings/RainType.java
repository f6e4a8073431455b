/*
 * Rain type options holding count, speed and alpha, which the RainProfile methods return as scale,
 * spread and softness respectively.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum RainType implements RainProfile {

  // @formatter:off
  DOWNPOUR(435, 0.47f, 0.93f),
  HEAVY   (360, 0.38f, 0.80f),
  MEDIUM  (250, 0.36f, 0.75f),
  LIGHT   (150, 0.34f, 0.70f),
  /**
   * FPS has the same count as MEDIUM, 250, but slightly lower speed and alpha values.
   */
  FPS     (250, 0.35f, 0.75f)
  ;
  // @formatter:on

  public static final RainType DEFAULT = HEAVY;

  public final float count;
  public final float speed;
  public final float alpha;

  private RainType(float count, float speed, float alpha) {
    this.count = count;
    this.speed = speed;
    this.alpha = alpha;
  }

  @Override
  public float getScale() {
    return count;
  }

  @Override
  public float getSpread() {
    return speed;
  }

  @Override
  public float getSoftness() {
    return alpha;
  }

}
