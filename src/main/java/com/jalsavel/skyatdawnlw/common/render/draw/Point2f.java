/*
 * Immutable pair of float coordinates; the no-argument constructor gives the origin.
 */
package com.jalsavel.skyatdawnlw.common.render.draw;

public class Point2f {

  public final float x;
  public final float y;

  public Point2f(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public Point2f() {
    this(0, 0);
  }
}
