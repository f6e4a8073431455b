/*
 * Volume levels from 0.05 to 1.0, rising steeply above VOLUME_3; the default VOLUME_4 is 0.7.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum Volume {

  // @formatter:off
  VOLUME_1(0.05f),
  VOLUME_2(0.10f),
  VOLUME_3(0.30f),
  VOLUME_4(0.70f),
  VOLUME_5(1.00f)
  ;
  // @formatter:on

  public static final Volume DEFAULT = VOLUME_4;

  public final float level;

  private Volume(float level) {
    this.level = level;
  }
}
