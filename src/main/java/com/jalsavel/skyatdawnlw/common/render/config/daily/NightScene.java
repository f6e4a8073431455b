/*
 * Lists night scenes for daily selection, each tied to the sky preset that getSky returns.
 */
package com.jalsavel.skyatdawnlw.common.render.config.daily;

import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;

public enum NightScene {
  DREAM_NIGHT(SkyPreset.NIGHT),
  AURORA_NIGHT(SkyPreset.NIGHT_AURORA);

  private final SkyPreset sky;

  private NightScene(SkyPreset sky) {
    this.sky = sky;
  }

  public SkyPreset getSky() {
    return sky;
  }

}
