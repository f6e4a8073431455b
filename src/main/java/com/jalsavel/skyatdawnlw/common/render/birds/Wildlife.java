/*
 * Lists the animated sprites BirdFlyover can load, each with its atlas label, frame count and x
 * and y draw scale.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

public enum Wildlife {
  DEER("deer", 18, 1.0526f, 1.0526f);

  public final String label;

  public final int frameCount;

  public final float scaleX;
  public final float scaleY;

  Wildlife(String label, int frameCount, float scaleX, float scaleY) {
    this.label = label;
    this.frameCount = frameCount;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }
}
