/*
 * Wraps one long in shared preferences with an in-memory cache; setValue commits to disk first,
 * then updates the cache.
 */
package com.jalsavel.skyatdawnlw.common.render.config.store;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

@SuppressLint("ApplySharedPref")
public class LongPreference {

  private final SharedPreferences prefs;
  private final String key;
  private final long defaultValue;

  private long value;

  public LongPreference(SharedPreferences prefs, String key, long defaultValue) {
    this.prefs = prefs;
    this.key = key;
    this.defaultValue = defaultValue;
    this.value = defaultValue;
  }

  public void setValue(long value) {
    prefs.edit().putLong(key, value).commit();
    this.value = value;
  }

  public long getValue() {
    // The default doubles as the not-loaded marker, so a stored value equal to the default is read
    // from prefs again on every call.
    if (value != defaultValue) return value;

    value = prefs.getLong(key, defaultValue);
    return value;
  }

}
