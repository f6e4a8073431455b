/*
 * Keeps the night scene picked for the current day in a dedicated preferences file whose name is
 * built from the given prefs name.
 */
package com.jalsavel.skyatdawnlw.common.render.config.daily;

import android.content.Context;

public class DailyNightSelection extends DailySelection<NightScene> {

  public DailyNightSelection(Context context, String prefsName) {
    super(context.getSharedPreferences(
        prefsName + "_dailynightsky", Context.MODE_PRIVATE),
        "DAILY_NIGHT_SELECTION", NightScene.class);
  }

}
