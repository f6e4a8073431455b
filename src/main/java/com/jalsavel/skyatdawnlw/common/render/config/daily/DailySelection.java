/*
 * Returns one enum constant per calendar day, reusing the value if it was saved today and
 * otherwise drawing and saving a fresh random constant.
 */
package com.jalsavel.skyatdawnlw.common.render.config.daily;

import android.content.SharedPreferences;

import com.jalsavel.skyatdawnlw.common.render.config.daily.prefs.EnumPreference;

import java.util.Random;

/**
 * Convenience class for storing a daily random selection for enums.
 */
abstract class DailySelection<E extends Enum<E>> extends EnumPreference<E> {

  public DailySelection(SharedPreferences prefs, String key, Class<E> enumType) {
    super(prefs, key, enumType);
  }

  public E getOrPickRandom() {
    E selection = getValue();
    // Null means nothing was saved today or the stored name matches no constant, so a new pick is
    // made and saved with today's date.
    if (selection == null) {
      selection = pickRandom();
      setValue(selection);
    }
    return selection;
  }

  E pickRandom() {
    E[] values = enumClass.getEnumConstants();
    // Each constant is equally likely.
    return values[new Random().nextInt(values.length)];
  }

}
