/*
 * Thunder sky choices, each mapped to one of the four THUNDER sky presets, with THUNDER_1 as
 * default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum ThunderSky {

  // @formatter:off
  THUNDER_1(SkyPreset.THUNDER_1),
  THUNDER_2(SkyPreset.THUNDER_2),
  THUNDER_3(SkyPreset.THUNDER_3),
  THUNDER_4(SkyPreset.THUNDER_4),
  ;
  // @formatter:on

  public static final ThunderSky DEFAULT = THUNDER_1;

  public final SkyPreset sky;

  private ThunderSky(SkyPreset sky) {
    this.sky = sky;
  }

}
