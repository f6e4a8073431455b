/*
 * Sway directions carrying a sign, +1 for LR and -1 for RL.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum SwayDirection {
  LR(1),
  RL(-1),
  ;

  public static final SwayDirection DEFAULT = LR;

  public final int sign;

  private SwayDirection(int sign) {
    this.sign = sign;
  }
}
