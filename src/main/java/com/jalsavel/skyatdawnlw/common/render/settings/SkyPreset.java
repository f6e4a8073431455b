/*
 * Sky presets storing a base color as red, green and blue floats, plus dark and nightOnly flags.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

import com.badlogic.gdx.graphics.Color;

public enum SkyPreset {
  EARLY_DAWN(new Color(0x745b63ff)),
  DAWN(new Color(0xac693bff)),
  AFTERNOON(new Color(0x038babff)),
  EVENING(new Color(0x4d292dff), true, false),
  NIGHT(new Color(0x2f72a6ff), true, true),
  NIGHT_AURORA(new Color(0x2f72a6ff), true, true),
  THUNDER_1(new Color(0x38687dff)),
  THUNDER_2(new Color(0x39495dff)),
  THUNDER_3(new Color(0x59435cff)),
  THUNDER_4(new Color(0x4f4f4fff)),
  ;

  public final float red;
  public final float green;
  public final float blue;
  public final boolean dark;
  public final boolean nightOnly;

  private SkyPreset(Color color) {
    // Single-color constants are neither dark nor night-only; EVENING is dark but not night-only.
    this(color, false, false);
  }

  private SkyPreset(Color color, boolean dark, boolean nightOnly) {
    // Only r, g and b are kept, so the alpha byte of each packed RGBA int is dropped.
    this.red = color.r;
    this.green = color.g;
    this.blue = color.b;
    this.dark = dark;
    this.nightOnly = nightOnly;
  }

}
