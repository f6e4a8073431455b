/*
 * Scroll direction choices LR, RL and BOTH, with BOTH as default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum ScrollDirection {
  LR,
  RL,
  BOTH,
  ;

  public static final ScrollDirection DEFAULT = BOTH;
}
