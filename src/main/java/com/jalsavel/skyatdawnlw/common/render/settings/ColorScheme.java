/*
 * Aurora color schemes, each built from 36 floats that the constructor splits into nine RGBA
 * colors: a bottom, top and right color for each of three auroras. Values are read four at a time
 * in red, green, blue, alpha order, so the first row of each constant becomes aurora1Bottom and
 * the last row becomes aurora3Right.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

import com.badlogic.gdx.graphics.Color;

public enum ColorScheme {

  // @formatter:off
  STATIC_COLOR_1(
                         0.40f,  1.0f,    0.60f, .85f,
                         1.0f,   0.0f,    0.30f, .70f,
                         1.0f,   0.0f,    1.00f, .60f,
                         0.0f,   1.0f,    1.00f, .90f,
                         1.0f,   0.0f,    0.0f,  .75f,
                         1.0f,   0.0f,    1.00f, 1.0f,
                         0.0f,   1.0f,    1.00f, .95f,
                         1.0f,   0.0f,    0.0f,  .75f,
                         1.0f,   0.0f,    1.00f, 1.0f
  ),
  STATIC_COLOR_2(
                          0.40f, 1.0f,    0.60f, .85f,
                          0.50f, 1.0f,    0.30f, .50f,
                          0.40f, 1.0f,    0.50f, .60f,
                          0.45f, 1.0f,    0.70f, .65f,
                          0.30f, 1.0f,    0.60f, .35f,
                          0.25f, 1.0f,    0.50f, .70f,
                          0.40f, 1.0f,    0.60f, .60f,
                          1.00f, 0.8f,    1.00f, .35f,
                          0.25f, 1.0f,    0.40f, .50f
  ),
  STATIC_COLOR_3(
                         0.40f,  0.40f, 0.90f, .95f,
                         1.00f,  0.30f, 0.10f, .80f,
                         0.40f,  0.20f, 0.50f, .80f,
                         0.30f,  0.40f, 0.90f, .90f,
                         0.90f,  0.30f, 0.10f, .75f,
                         0.50f,  0.20f, 0.80f, .75f,
                         0.20f,  0.40f, 0.90f, .75f,
                         0.90f,  0.30f, 0.10f, .40f,
                         0.85f,  0.30f, 0.20f, .75f
  ),
  ;
  // @formatter:on

  public static final ColorScheme DEFAULT = STATIC_COLOR_1;

  public final Color aurora1Bottom;
  public final Color aurora1Top;
  public final Color aurora1Right;
  public final Color aurora2Bottom;
  public final Color aurora2Top;
  public final Color aurora2Right;
  public final Color aurora3Bottom;
  public final Color aurora3Top;
  public final Color aurora3Right;

  private ColorScheme(float... vals) {
    // Any constant whose list is not exactly 9 rows of 4 throws while the enum class initializes,
    // so one bad constant makes every use of ColorScheme fail, not just that constant.
    if (vals.length != 36) throw new RuntimeException("Invalid color array size");
    // Example: the first row of STATIC_COLOR_1, 0.40, 1.0, 0.60, .85, becomes aurora1Bottom with
    // alpha 0.85.
    aurora1Bottom = new Color(vals[0], vals[1], vals[2], vals[3]);
    aurora1Top = new Color(vals[4], vals[5], vals[6], vals[7]);
    aurora1Right = new Color(vals[8], vals[9], vals[10], vals[11]);
    aurora2Bottom = new Color(vals[12], vals[13], vals[14], vals[15]);
    // Color n, counting from 0, starts at index 4n, so aurora2Right, the sixth color, reads
    // vals[20] to vals[23].
    aurora2Top = new Color(vals[16], vals[17], vals[18], vals[19]);
    aurora2Right = new Color(vals[20], vals[21], vals[22], vals[23]);
    aurora3Bottom = new Color(vals[24], vals[25], vals[26], vals[27]);
    aurora3Top = new Color(vals[28], vals[29], vals[30], vals[31]);
    aurora3Right = new Color(vals[32], vals[33], vals[34], vals[35]);
  }

}
