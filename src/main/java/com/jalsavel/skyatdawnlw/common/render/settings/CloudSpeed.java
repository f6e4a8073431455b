/*
 * Cloud speed options mapping slow, medium and fast to floats, with MEDIUM at 3.75 as default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum CloudSpeed {

  // @formatter:off
  SLOW(1.8f),
  MEDIUM(3.75f),
  FAST(7.0f)
  ;
  // @formatter:on

  public static final CloudSpeed DEFAULT = MEDIUM;

  public final float value;

  private CloudSpeed(float value) {
    this.value = value;
  }

}
