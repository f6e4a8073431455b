/*
 * Sun position options as fractions from 0.0 to 1.0 in quarter steps, with POSITION_1 at 0 as
 * default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum SunPosition {

  // @formatter:off
  POSITION_1(0.0f),
  POSITION_2(0.25f),
  POSITION_3(0.5f),
  POSITION_4(0.75f),
  POSITION_5(1.0f),
  ;
  // @formatter:on

  public static final SunPosition DEFAULT = POSITION_1;

  public final float fraction;

  private SunPosition(float fraction) {
    this.fraction = fraction;
  }
}
