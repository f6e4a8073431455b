/*
 * Rain density options for RainProfile in which only the scale varies; spread and softness are
 * fixed at 1. FPS shares MEDIUM's scale of 55.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum RainDensity implements RainProfile {

  // @formatter:off
  HEAVY(100f),
  MEDIUM(55f),
  LIGHT(20f),
  FPS(55f)
  ;
  // @formatter:on

  public static final RainDensity DEFAULT = MEDIUM;

  public final float scale;

  private RainDensity(float scale) {
    this.scale = scale;
  }

  @Override
  public float getScale() {
    return scale;
  }

  @Override
  public float getSpread() {
    return 1f;
  }

  @Override
  public float getSoftness() {
    return 1f;
  }

}
