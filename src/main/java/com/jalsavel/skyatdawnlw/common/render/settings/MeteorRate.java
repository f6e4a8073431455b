/*
 * Meteor rate options holding a chance value, 0 for NEVER up to 0.01, defaulting to INFREQUENT.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum MeteorRate {

  // @formatter:off
  FREQUENT(0.010f),
  INFREQUENT(0.001f),
  NEVER(0.000f),
  ;
  // @formatter:on

  public static final MeteorRate DEFAULT = INFREQUENT;

  public final float chance;

  private MeteorRate(float chance) {
    this.chance = chance;
  }

}
