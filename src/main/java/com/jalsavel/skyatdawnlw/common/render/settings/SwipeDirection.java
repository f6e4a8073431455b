/*
 * Swipe direction choices LR, RL and BOTH, defaulting to BOTH.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum SwipeDirection {
  LR,
  RL,
  BOTH,
  ;

  public static final SwipeDirection DEFAULT = BOTH;
}
