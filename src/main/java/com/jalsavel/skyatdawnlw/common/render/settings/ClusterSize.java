package com.jalsavel.skyatdawnlw.common.render.settings;

public enum ClusterSize {

  //                                    minCount  maxCount  steps   spacing
  SMALL(  (int)  2,       (int)  3,       (int)  8,   (int)  5),
  MEDIUM( (int)  3,       (int)  5,       (int)  8,   (int)  4),
  LARGE(  (int)  5,       (int)  8,       (int)  8,   (int)  3);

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
