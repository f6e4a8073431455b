/*
 * Scale options implementing Scalable with factors 0.5, 0.75 and 1, where the default MAX is full
 * size.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum ScaleLevel implements Scalable {

  // @formatter:off
  SMALL(0.5f),
  MEDIUM(0.75f),
  MAX(1f)
  ;
  // @formatter:on

  public static final ScaleLevel DEFAULT = MAX;

  public final float scale;

  private ScaleLevel(float scale) {
    this.scale = scale;
  }

  @Override
  public float getScale() {
    return scale;
  }

}
