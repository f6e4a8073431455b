/*
 * Horizontal placement options as fractions from 0.2 to 0.8, with CENTER at 0.5 as default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum HorizontalPosition {

  // @formatter:off
  LEFTMOST (0.2f),
  CENTER  (0.5f),
  RIGHTMOST(0.8f)
  ;
  // @formatter:on

  public static final HorizontalPosition DEFAULT = CENTER;

  public final float position;

  private HorizontalPosition(float position) {
    this.position = position;
  }
}
