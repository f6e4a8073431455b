/*
 * Scroll speed options holding an amount from 0 (STILL) to 0.09 (FAST); MEDIUM, at 0.045, is
 * default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum ScrollSpeed {

  // @formatter:off
  STILL(0),
  SLOW(0.015f),
  MEDIUM(0.045f),
  FAST(0.090f),
  ;
  // @formatter:on

  public static final ScrollSpeed DEFAULT = MEDIUM;

  public final float amount;

  private ScrollSpeed(float amount) {
    this.amount = amount;
  }

}
