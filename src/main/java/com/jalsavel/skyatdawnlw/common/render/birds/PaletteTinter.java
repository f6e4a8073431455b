/*
 * Recomputes a depth-blended tint and passes it to the listener only when the preset object
 * changes.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.graphics.Color;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;

class PaletteTinter {

  private final ColorListener listener;
  private SkyPreset lastPalette;

  public PaletteTinter(ColorListener listener) {
    this.listener = listener;
  }

  /** Applies the palette tint if the palette changed (cached) */
  public void applyPalette(DepthLevel depth, RenderState state) {
    SkyPreset palette = state.soundTriggers.preset;
    // The preset is compared by reference. NEAR yields pure black, and farther levels mix in more
    // of the palette colour.
    if (palette != lastPalette) {
      Color tint = depth.blendColor(0, 0, 0,
          palette.red, palette.green, palette.blue);
      listener.accept(tint);
      lastPalette = palette;
    }
  }

  protected interface ColorListener {
    void accept(Color color);
  }
}
