/*
 * Wind speed options mapping slow, medium and fast to floats, with MEDIUM at 6.8 as default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum WindSpeed {

  // @formatter:off
  SLOW(3.70f),
  MEDIUM(6.80f),
  FAST(14.0f)
  ;
  // @formatter:on

  public static final WindSpeed DEFAULT = MEDIUM;

  public final float value;

  private WindSpeed(float value) {
    this.value = value;
  }

}
