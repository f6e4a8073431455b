/*
 * Maps each sky preset to a time of day; SkyRenderer reads the dirty flag on the settings' manual
 * times to re-resolve, then clears it.
 */
package com.jalsavel.skyatdawnlw.common.render.sky;

import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.time.TimeOfDay;

import java.util.HashMap;

public class SkyTimeMap extends HashMap<SkyPreset, TimeOfDay> {
  public boolean dirty = false;
}
