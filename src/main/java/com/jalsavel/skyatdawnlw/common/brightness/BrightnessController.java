/*
 * Supplies a moon phase value through an interchangeable strategy selected by MoonPhaseMode.
 * Depending on the strategy, the value is read from the battery level, computed astronomically for
 * a given time, or fixed. setMode swaps strategies only when the type changes, calling onStop on
 * the old one and onStart on the new one. Every getMoonPhase call is delegated to the current
 * strategy.
 */
package com.jalsavel.skyatdawnlw.common.brightness;

import android.content.Context;

import astronomy.sun.SunPositionCalculator;
import com.jalsavel.skyatdawnlw.common.BatteryMonitor;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.MoonPhaseMode;

import java.util.Calendar;

public class BrightnessController {

  /**
   * Starts as ConstantStrategy without calling onStart. The first setMode that changes the type
   * calls onStop on this one.
   */
  private BrightnessStrategy strategy;
  private Context context;

  private RenderSettings settings;

  public BrightnessController(Context context, RenderSettings settings) {
    this.strategy = new ConstantStrategy();
    this.context = context;
    this.settings = settings;
  }

  public float getMoonPhase(Calendar dateTime) {
    return strategy.getMoonPhase(dateTime);
  }

  public void setMode(MoonPhaseMode mode) {
    BrightnessStrategy newStrategy;

    // A null mode throws NullPointerException at the switch. Modes without a case fall back to
    // ConstantStrategy.
    switch (mode) {
      case REAL_LIFE:
        newStrategy = new RealLifeStrategy();
        break;
      case BATTERY:
        // The battery monitor is read from settings when the mode is set, not on each query.
        newStrategy = new BatteryStrategy(settings.batteryMonitor);
        break;
      case STATIC_FULL:
        newStrategy = new FullStrategy();
        break;
      case STATIC_CRESCENT:
        newStrategy = new CrescentStrategy();
        break;
      default:
        newStrategy = new ConstantStrategy();
    }

    // The comparison is by class, so setting the same mode again keeps the current instance and
    // its state. The new instance created for that call is discarded.
    if (!strategy.getClass().equals(newStrategy.getClass())) {
      strategy.onStop();
      strategy = newStrategy;
      strategy.onStart();
    }
  }

  private abstract class BrightnessStrategy {

    public void onStart() {

    }

    public void onStop() {

    }

    public abstract float getMoonPhase(Calendar dateTime);
  }

  private class BatteryStrategy extends BrightnessStrategy {

    private BatteryMonitor batteryMonitor;

    public BatteryStrategy(BatteryMonitor batteryMonitor) {
      this.batteryMonitor = batteryMonitor;
    }

    @Override
    public float getMoonPhase(Calendar dateTime) {
      // Scales the battery level by half. For example, a level of 0.8 gives 0.4.
      return 0.5f * batteryMonitor.getLevel();
    }
  }

  private class RealLifeStrategy extends BrightnessStrategy {

    private SunPositionCalculator calculator;

    private RealLifeStrategy() {
      calculator = new SunPositionCalculator();
    }

    @Override
    public float getMoonPhase(Calendar dateTime) {
      // Recomputed from the given time on every call, with no caching.
      SunPositionCalculator.SunPosition position = calculator.calculate(dateTime);

      return (float) position.getMoonPhase();
    }
  }

  private class FullStrategy extends BrightnessStrategy {

    @Override
    public float getMoonPhase(Calendar dateTime) {
      // A fixed value that ignores the time.
      return 0.47f;
    }
  }

  private class CrescentStrategy extends BrightnessStrategy {

    @Override
    public float getMoonPhase(Calendar dateTime) {
      return 0.1f;
    }
  }

  private class ConstantStrategy extends BrightnessStrategy {

    @Override
    public float getMoonPhase(Calendar dateTime) {
      return 0.25f;
    }
  }
}
