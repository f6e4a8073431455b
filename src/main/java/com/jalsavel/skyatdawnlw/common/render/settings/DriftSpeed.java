/*
 * Drift speed options mapping slow, medium and fast to floats, with MEDIUM at 2.5 as default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum DriftSpeed {

  // @formatter:off
  SLOW(0.7f),
  MEDIUM(2.5f),
  FAST(5.5f)
  ;
  // @formatter:on

  public static final DriftSpeed DEFAULT = MEDIUM;

  public final float value;

  private DriftSpeed(float value) {
    this.value = value;
  }

}
