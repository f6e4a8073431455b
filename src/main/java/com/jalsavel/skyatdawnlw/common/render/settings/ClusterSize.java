/*
 * Cluster size presets, each giving a minimum and maximum count, a step count and a spacing;
 * larger sizes raise both counts and reduce the spacing, while steps stays at 8.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public enum ClusterSize {

  //                                    minCount  maxCount  steps   spacing
  SMALL(  2,       3,       8,   5),
  MEDIUM( 3,       5,       8,   4),
  LARGE(  5,       8,       8,   3);

  public static final ClusterSize DEFAULT = MEDIUM;

  public final int minCount;
  public final int maxCount;
  public final int steps;
  public final int spacing;

  private ClusterSize(int minCount, int maxCount, int steps, int spacing) {
    this.minCount = minCount;
    this.maxCount = maxCount;
    this.steps = steps;
    this.spacing = spacing;
  }
}
