/*
 * Animation speed presets pairing a normal speed with a minimum; every preset except BATTERY uses
 * one value for both.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum AnimationSpeed {
  SLOW(0.30f),
  MEDIUM(0.80f),
  FAST(1.50f),
  /**
   * BATTERY keeps speed 1.0 but has minSpeed 0.2.
   */
  BATTERY(1.00f, 0.2f),
  ;


  public static final AnimationSpeed DEFAULT = MEDIUM;

  public final float speed;
  public final float minSpeed;

  private AnimationSpeed(float speed) {
    this(speed, speed);
  }

  private AnimationSpeed(float normalSpeed, float minSpeed) {
    this.speed = normalSpeed;
    this.minSpeed = minSpeed;
  }
}
