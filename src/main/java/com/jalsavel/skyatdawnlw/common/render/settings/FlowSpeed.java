/*
 * Flow speed options exposing their scale through Pace; FAST is 1.0 and the slower levels are
 * fractions of it.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum FlowSpeed implements Pace {

  // @formatter:off
  FAST  (01.0f),
  MEDIUM(00.75f),
  SLOW  (00.5f)
  ;
  // @formatter:on

  public static final FlowSpeed DEFAULT = MEDIUM;

  public final float scale;

  private FlowSpeed(float scale) {
    this.scale = scale;
  }

  @Override
  public float getScale() {
    return scale;
  }

}
