/*
 * Thunder interval options that draw a random delay as a minimum plus a bounded random offset,
 * each constant holding its own Random.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

import java.util.Random;

public enum ThunderInterval {

  // @formatter:off
  FREQUENT    (05,05),
  INFREQUENT  (10,25),
  NEVER       { @Override public int nextInterval() { return Integer.MAX_VALUE; }}
  ;
  // @formatter:on

  public static final ThunderInterval DEFAULT = INFREQUENT;

  private final int minDelay;
  private final int delayRange;

  private final Random random = new Random();

  /**
   * Used only by NEVER, whose override never reads these zero fields.
   */
  private ThunderInterval() {
    minDelay = 0;
    delayRange = 0;
  }

  private ThunderInterval(int minDelay, int delayRange) {
    this.minDelay = minDelay;
    this.delayRange = delayRange;
  }

  /**
   * @return Next interval.
   */
  public int nextInterval() {
    // Adds 0 to delayRange-1, so FREQUENT yields 5 to 9 and INFREQUENT yields 10 to 34.
    return minDelay + random.nextInt(delayRange);
  }

}
