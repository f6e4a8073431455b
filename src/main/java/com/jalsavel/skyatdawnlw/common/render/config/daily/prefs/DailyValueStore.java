/*
 * Persists a value in shared preferences together with the date it was written, and hands it back
 * only on that same calendar day. setValue writes the value and a yyyyMMdd stamp under a companion
 * key in one commit. getValue checks the stamp through wasSetToday and returns null when it is
 * missing, unparsable or from another day. Subclasses choose how the value is encoded through
 * readValue and writeValue.
 */
package com.jalsavel.skyatdawnlw.common.render.config.daily.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import timber.log.Timber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ApplySharedPref")
public abstract class DailyValueStore<T> {

  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

  private final SharedPreferences prefs;
  private final String key;
  private final String dateKey;

  public DailyValueStore(SharedPreferences prefs, String key) {
    this.prefs = prefs;
    this.key = key;
    // For example, key DAILY_HILL_SELECTION keeps its date under DAILY_HILL_SELECTION_TODAY_DATE.
    this.dateKey = key + "_TODAY_DATE";
  }

  public boolean wasSetToday() {
    boolean setToday = false;
    String storedDate = prefs.getString(dateKey, null);
    if (storedDate != null) {
      try {
        Date date = DATE_FORMAT.parse(storedDate);
        setToday = isSameDay(date);
      } catch (ParseException e) {
        Timber.e(e, "Error parsing stored date: " + storedDate);
      }
    }
    return setToday;
  }

  public static boolean isSameDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    // Both year and day of year must match, in the default time zone, so the same date one year
    // earlier does not count.
    int today = calendar.get(Calendar.DAY_OF_YEAR);
    int year = calendar.get(Calendar.YEAR);
    calendar.setTime(date);
    return calendar.get(Calendar.DAY_OF_YEAR) == today && calendar.get(Calendar.YEAR) == year;
  }

  public final T getValue() {
    T value = null;
    if (wasSetToday()) {
      value = readValue(prefs, key, null);
    }
    return value;
  }

  public void setValue(T value) {
    SharedPreferences.Editor editor = prefs.edit().putString(dateKey, DATE_FORMAT.format(new Date()));
    writeValue(editor, key, value);
    editor.commit();
  }

  protected abstract T readValue(SharedPreferences prefs, String key, T defaultValue);

  protected abstract void writeValue(SharedPreferences.Editor editor, String key, T value);

}
