/*
 * Turns a Calendar moment into the SkyPreset to show, using one strategy picked from a SkyMode.
 * Static modes always return a single preset. Automatic mode derives day periods from the tracked
 * location's sun times, and manual mode follows a user schedule. Both dynamic modes then swap
 * NIGHT for the configured night variant. Thunder mode returns the configured thunder sky, and
 * DawnStrategy answers until setStrategy is first called.
 */
package com.jalsavel.skyatdawnlw.common.render.sky;

import android.content.Context;

import util.log.Logger;

import com.jalsavel.skyatdawnlw.common.LocationTracker;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.config.daily.DailyNightSelection;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyMode;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.draw.GeoPoint;
import com.jalsavel.skyatdawnlw.common.time.CachedTimeOfDayLookup;
import com.jalsavel.skyatdawnlw.common.time.DayPeriods;
import com.jalsavel.skyatdawnlw.common.time.FixedTimeOfDayCalculator;
import com.jalsavel.skyatdawnlw.common.time.SunTimesCalculator;
import com.jalsavel.skyatdawnlw.common.time.TimeOfDay;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SkyTimeResolver {

  private final Context context;
  /**
   * Default used before the first setStrategy call.
   */
  private SkyTimeStrategy strategy = new DawnStrategy();
  private SkyMode mode;
  private final DailyNightSelection dailyNight;
  private final CachedTimeOfDayLookup timeOfDayCache;
  private final RenderSettings config;

  public SkyTimeResolver(Context context, RenderSettings config) {
    this.context = context;
    this.config = config;
    // The daily-night selection and the time-of-day cache are built once and shared by every
    // strategy created later.
    this.dailyNight = new DailyNightSelection(context, config.getPrefsName());
    this.timeOfDayCache = new CachedTimeOfDayLookup(context);
  }

  public void setStrategy(SkyMode mode) {
    SkyTimeStrategy newStrategy = null;
    switch (mode) {
      case STATIC_EARLY_DAWN:
        newStrategy = new EarlyDawnStrategy();
        break;

      case STATIC_DAWN:
        newStrategy = new DawnStrategy();
        break;

      case STATIC_AFTERNOON:
        newStrategy = new AfternoonStrategy();
        break;

      case STATIC_EVENING:
        newStrategy = new EveningStrategy();
        break;

      case STATIC_NIGHT:
        newStrategy = new NightStrategy();
        break;

          case STATIC_NIGHT_AURORA:
            newStrategy = new AuroraNightStrategy();
            break;

          case DYNAMIC_AUTO_TIME:
        newStrategy = new DynamicStrategy(new LocationTimeStrategy(config.locationTracker), dailyNight,
            config);
        break;

      case DYNAMIC_MANUAL_TIME:
        newStrategy = new DynamicStrategy(
            new ManualTimeStrategy(config), dailyNight, config);
        break;

      case THUNDER:
        newStrategy = new ThunderStrategy(config);
        break;

      default:
        throw new IllegalStateException("Illegal sky time strategy: " + mode.name());
    }

    // A new strategy is built on every call, but it replaces the current one only when the mode
    // differs from the last one applied. mode starts null, so the first call always switches. The
    // old strategy stops before the new one starts; no strategy here overrides these hooks.
    if (mode != this.mode) {
      this.mode = mode;
      strategy.onStop();
      strategy = newStrategy;
      strategy.onStart();
    }
  }

  public SkyPreset resolveSkyTime(Calendar date) {
    return strategy.resolve(date);
  }

  /**
   * Strategies are inner classes so they can use the resolver's shared cache and daily-night
   * selection.
   */
  private abstract class SkyTimeStrategy {
    public abstract SkyPreset resolve(Calendar date);

    public void onStop() {
    }

    public void onStart() {
    }
  }

  private abstract class FixedSkyStrategy extends SkyTimeStrategy {
    private SkyPreset skyTime;

    public FixedSkyStrategy(SkyPreset skyTime) {
      this.skyTime = skyTime;
    }

    @Override
    public SkyPreset resolve(Calendar date) {
      return skyTime;
    }
  }

  private class EarlyDawnStrategy extends FixedSkyStrategy {
    public EarlyDawnStrategy() {
      super(SkyPreset.EARLY_DAWN);
    }
  }

  private class DawnStrategy extends FixedSkyStrategy {
    public DawnStrategy() {
      super(SkyPreset.DAWN);
    }
  }

  private class AfternoonStrategy extends FixedSkyStrategy {
    public AfternoonStrategy() {
      super(SkyPreset.AFTERNOON);
    }
  }

  private class EveningStrategy extends FixedSkyStrategy {
    public EveningStrategy() {
      super(SkyPreset.EVENING);
    }
  }

  private class NightStrategy extends FixedSkyStrategy {
    public NightStrategy() {
      super(SkyPreset.NIGHT);
    }
  }

  private class AuroraNightStrategy extends FixedSkyStrategy {
    public AuroraNightStrategy() {
      super(SkyPreset.NIGHT_AURORA);
    }
  }

  private class LocationTimeStrategy extends SkyTimeStrategy {
    private LocationTracker location;

    public LocationTimeStrategy(LocationTracker location) {
      this.location = location;
    }

    @Override
    public SkyPreset resolve(Calendar date) {
      DayPeriods timeOfDay = computeDayTime(date, location.getCurrentLocation());
      // If the computed periods fall on a different day than the input, fixed default periods for
      // that date are used instead.
      if (!timeOfDay.isSameDay(date)) {
        Logger.debug("Resolved time of day is not on the same day with the input date, falling back.");
        timeOfDay = defaultDayTime(date);
      }
      return skyTimeAt(date, timeOfDay);
    }

    private DayPeriods computeDayTime(Calendar date, GeoPoint loc) {
      DayPeriods timeOfDay;

      // Lookup order is cached periods for the date and location, then a fresh sun-times
      // calculation. A null location or a calculation exception falls through to fixed default
      // periods.
      if (loc != null) {
        timeOfDay = timeOfDayCache.findTimeOfDay(date, loc);
        if (timeOfDay != null) {
          return timeOfDay;
        } else {
          try {
            timeOfDay = new SunTimesCalculator().calculate(date, loc);
            return timeOfDay;
          } catch (Exception e) {
            Logger.error(e, "Error calculating time of day from location");
          }
        }
      }

      timeOfDay = defaultDayTime(date);
      return timeOfDay;
    }

    private DayPeriods defaultDayTime(Calendar date) {
      return new FixedTimeOfDayCalculator().calculate(date);
    }


    private SkyPreset skyTimeAt(Calendar date, DayPeriods tod) {
      // Thresholds are tested in order, so they must be chronological, and Calendar.before is
      // strict, so a moment equal to a threshold gets the later preset. Example: with sunrise from
      // 05:30 to 06:10 and pre-noon at 11:00, 06:00 yields EARLY_DAWN and 06:10 exactly yields
      // DAWN. Anything at or after sunset end wraps back to NIGHT.
      return date.before(tod.getSunriseBegin()) ? SkyPreset.NIGHT
          : date.before(tod.getSunriseEnd()) ? SkyPreset.EARLY_DAWN
              : date.before(tod.getPreNoon()) ? SkyPreset.DAWN
                  : date.before(tod.getSunsetBegin()) ? SkyPreset.AFTERNOON
                      : date.before(tod.getSunsetEnd()) ? SkyPreset.EVENING
                          : SkyPreset.NIGHT;
    }
  }

  private class ManualTimeStrategy extends SkyTimeStrategy {
    private RenderSettings config;

    public ManualTimeStrategy(RenderSettings config) {
      this.config = config;
    }

    @Override
    public SkyPreset resolve(Calendar date) {
      HashMap<SkyPreset, TimeOfDay> manualTime = config.manualTimes;

      final SkyPreset nextSkyTime;

      // With no schedule the sky stays NIGHT; a single entry is shown all day.
      if (manualTime == null || manualTime.isEmpty()) {
        nextSkyTime = SkyPreset.NIGHT;
      } else {
        int size = manualTime.size();
        if (size == 1) {
          nextSkyTime = manualTime.keySet().iterator().next();
        } else {
          // Sort manual times
          TimedEntry[] entries = new TimedEntry[size];
          int i = 0;
          for (Map.Entry<SkyPreset, TimeOfDay> entry : manualTime.entrySet()) {
            // Each entry's time of day is applied to the input date, giving Calendars that can be
            // compared with it.
            Calendar entryTime = entry.getValue().applyTo(date);
            entries[i++] = new TimedEntry(entry.getKey(), entryTime);
          }

          // Sorting ascending by moment lets the scan stop at the first entry still in the future.
          Arrays.sort(entries, new Comparator<TimedEntry>() {

            @Override
            public int compare(TimedEntry lhs, TimedEntry rhs) {
              return lhs.time.compareTo(rhs.time);
            }
          });

          SkyPreset lastSkyTime = entries[entries.length - 1].skyTime;

          // Starting from the latest entry makes moments before the earliest entry wrap to the
          // day's last preset. Example: DAWN at 06:00 and EVENING at 18:00 give EVENING at 03:00,
          // DAWN at 06:00 and 07:00, and EVENING again at 19:00.
          SkyPreset resolvedSky = lastSkyTime;
          for (TimedEntry entry : entries) {
            // An entry whose time equals the date is not before it, so it already applies.
            if (date.before(entry.time)) {
              break;
            } else {
              resolvedSky = entry.skyTime;
            }
          }
          nextSkyTime = resolvedSky;
        }
      }

      return nextSkyTime;
    }

    /**
     * Pairs a preset with its moment on the input date for sorting.
     */
    private class TimedEntry {
      public final SkyPreset skyTime;
      public final Calendar time;

      public TimedEntry(SkyPreset skyTime, Calendar time) {
        this.skyTime = skyTime;
        this.time = time;
      }
    }
  }

  private class DynamicStrategy extends SkyTimeStrategy {
    private final SkyTimeStrategy baseStrategy;
    private final DailyNightSelection dailyNight;
    private final RenderSettings config;

    private DynamicStrategy(SkyTimeStrategy baseStrategy, DailyNightSelection dailyNight,
        RenderSettings config) {
      this.baseStrategy = baseStrategy;
      this.dailyNight = dailyNight;
      this.config = config;
    }

    @Override
    public SkyPreset resolve(Calendar date) {
      SkyPreset skyPreset = baseStrategy.resolve(date);

      // Only NIGHT is rewritten; every other preset from the base strategy passes through
      // unchanged.
      if (skyPreset == SkyPreset.NIGHT) {
        switch (config.nightSkyMode) {
          case DREAM_NIGHT:
            skyPreset = SkyPreset.NIGHT;
            break;

          case AURORA_NIGHT:
            skyPreset = SkyPreset.NIGHT_AURORA;
            break;

          case DAILY_RANDOM:
            // Which night preset is shown comes from the shared daily-night selection.
            skyPreset = dailyNight.getOrPickRandom().getSky();
            break;

          default:
            throw new IllegalArgumentException("Invalid mode: " + config.nightSkyMode);
        }
      }
      return skyPreset;
    }
  }

  private class ThunderStrategy extends SkyTimeStrategy {
    private RenderSettings config;

    public ThunderStrategy(RenderSettings config) {
      this.config = config;
    }

    @Override
    public SkyPreset resolve(Calendar date) {
      // The setting is read on each call, so a changed thunder type takes effect at the next
      // resolve without calling setStrategy.
      return config.thunderSkyType.sky;
    }
  }
}
