package com.jalsavel.skyatdawnlw.common.render.config.daily.prefs;

import android.content.SharedPreferences;

/**
 * A preference which represents a single enum from specified class. Paired with one SharedPreferences file and one key -
 * value needs to be stored as enum name.
 */
public class EnumPreference<E extends Enum<E>> extends DailyValueStore<E> {

  protected final Class<E> enumClass;

  public EnumPreference(SharedPreferences prefs, String key, Class<E> enumType) {
    super(prefs, key);
    this.enumClass = enumType;
  }

  @Override
  protected E readValue(SharedPreferences prefs, String key, E defaultValue) {
    // Null when the key is absent.
    String value = prefs.getString(key, null);
    E enumValue = null;
    try {
      // A stored name that no longer matches a constant is read as null, the same as no value.
      enumValue = value != null ? Enum.valueOf(enumClass, value) : null;
    } catch (IllegalArgumentException ignored) {
      // invalid enum value stored, keep as null
    }
    return enumValue;
  }

  @Override
  protected void writeValue(SharedPreferences.Editor editor, String key, E value) {
    // value must not be null, because name() is called on it; only the name is written.
    editor.putString(key, value.name());
  }

}
