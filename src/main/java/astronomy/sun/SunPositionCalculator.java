package astronomy.sun;

import java.util.Calendar;

/**
 * The moon's phase on a date, by mean synodic-month arithmetic.
 */
public class SunPositionCalculator {

  /**
   * Mean synodic month in ms: 29.530588853 days × 86,400,000 ms a day ≈ 2,551,442,877 ms.
   */
  private static final double SYNODIC_MONTH_MILLIS = 29.530588853 * 86400000.0;
  // new moon of 2000-01-06 18:14 UTC
  private static final long KNOWN_NEW_MOON_MILLIS = 947182440000L;

  public SunPosition calculate(Calendar dateTime) {
    // Dates before the reference new moon give negative cycles. Floor still leaves a fraction in
    // 0..1: -0.25 becomes 0.75, and 1.5 becomes 0.5, a full moon.
    double cycles = (dateTime.getTimeInMillis() - KNOWN_NEW_MOON_MILLIS) / SYNODIC_MONTH_MILLIS;
    return new SunPosition(cycles - Math.floor(cycles));
  }

  public static class SunPosition {
    private final double moonPhase;

    SunPosition(double moonPhase) {
      this.moonPhase = moonPhase;
    }

    /**
     * @return the elapsed fraction of the moon cycle, 0..1 (0 new moon, 0.5 full moon).
     */
    public double getMoonPhase() {
      return moonPhase;
    }
  }
}
