/*
 * Sky modes, each either tied to one fixed sky preset or, when the preset is null, flagged as
 * dynamic.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum SkyMode {

  // @formatter:off
  STATIC_EARLY_DAWN(SkyPreset.EARLY_DAWN),
  STATIC_DAWN      (SkyPreset.DAWN),
  STATIC_AFTERNOON (SkyPreset.AFTERNOON),
  STATIC_EVENING   (SkyPreset.EVENING),
  STATIC_NIGHT     (SkyPreset.NIGHT),
  STATIC_NIGHT_AURORA(SkyPreset.NIGHT_AURORA),
  DYNAMIC_AUTO_TIME(null),
  DYNAMIC_MANUAL_TIME(null),
  THUNDER          (null)
  ;
  // @formatter:on

  public final SkyPreset sky;
  public final boolean dynamic;

  private SkyMode(SkyPreset sky) {
    this.sky = sky;
    // The flag is derived rather than passed in: the three modes with a null preset, THUNDER
    // included, get true.
    this.dynamic = (sky == null);
  }
}
