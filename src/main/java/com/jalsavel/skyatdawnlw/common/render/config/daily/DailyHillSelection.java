/*
 * Stores today's hill scene choice in its own preferences file, named from the given prefix plus a
 * fixed suffix.
 */
package com.jalsavel.skyatdawnlw.common.render.config.daily;

import android.content.Context;

public class DailyHillSelection extends DailySelection<HillScene> {

  public DailyHillSelection(Context context, String prefsName) {
    super(context.getSharedPreferences(prefsName + "_dailyhillscene", Context.MODE_PRIVATE),
        "DAILY_HILL_SELECTION", HillScene.class);
  }

}
