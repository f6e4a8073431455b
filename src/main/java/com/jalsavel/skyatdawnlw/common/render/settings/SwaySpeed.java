/*
 * Sway speed options exposing their scale through Pace, from 2.4 for SLOW to 7.0 for FAST.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum SwaySpeed implements Pace {

  // @formatter:off
  FAST  (7.0f),
  MEDIUM(4.5f),
  SLOW  (2.4f)
  ;
  // @formatter:on

  public static final SwaySpeed DEFAULT = MEDIUM;

  public final float scale;

  private SwaySpeed(float scale) {
    this.scale = scale;
  }

  @Override
  public float getScale() {
    return scale;
  }

}
