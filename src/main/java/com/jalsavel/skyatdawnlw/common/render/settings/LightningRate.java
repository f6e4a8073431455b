/*
 * Lightning rate options holding a chance value, from 0 for NEVER to 0.007 for the default
 * FREQUENT.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum LightningRate {

  // @formatter:off
  FREQUENT    (0.007f),
  INFREQUENT  (0.001f),
  NEVER       (0.000f),
  ;
  // @formatter:on

  public static final LightningRate DEFAULT = FREQUENT;

  public final float chance;

  private LightningRate(float chance) {
    this.chance = chance;
  }

}
