/*
 * Cloud amount options holding a value from 0.0 (NO_CLOUD) to 1.0 (MORE_CLOUD), defaulting to
 * MORE_CLOUD.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum CloudAmount {

  // @formatter:off
  NO_CLOUD(0.0f),
  LESS_CLOUD(0.6f),
  MORE_CLOUD(1.0f)
  ;
  // @formatter:on

  public static final CloudAmount DEFAULT = MORE_CLOUD;

  public final float value;

  private CloudAmount(float value) {
    this.value = value;
  }

}
