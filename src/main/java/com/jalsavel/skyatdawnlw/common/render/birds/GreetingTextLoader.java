/*
 * Loads greeting shapes as lists of x/y points from text assets. The English files are always
 * used, and some device languages add their own. The raw points are cached in static arrays on
 * first construction, and each instance keeps its own copy scaled to its layout. Flock.start takes
 * one shape at random, chosen uniformly through randomMorningPath or randomNightPath.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;
import android.content.res.AssetManager;

import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.log.Logger;

public class GreetingTextLoader {
  /**
   * Filled only when one of them is null, so the language read by the first construction decides
   * the file set for the rest of the process.
   */
  private static float[][] morningPaths;
  private static float[][] nightPaths;
  /**
   * Per-instance copies scaled to this instance's layout; they are rebuilt from the static cache
   * on each construction.
   */
  private final float[][] morningShapes;
  private final float[][] nightShapes;

  public GreetingTextLoader(Context context, ScreenLayout viewport) {

    if (morningPaths == null || nightPaths == null) {
      List<String> files = new ArrayList<>();
      String lang = Locale.getDefault().getLanguage();

      files.add("birdtext/en/morning/goodmorning.txt");
      files.add("birdtext/en/morning/niceday.txt");
      files.add("birdtext/en/morning/aloha.txt");
      files.add("birdtext/en/morning/a_new_day.txt");
      files.add("birdtext/en/morning/rise_and_shine.txt");

      // Languages without a case here use only the English files.
      switch (lang) {
        case "fr":
          files.add("birdtext/fr/morning/goodmorning.txt");
          break;
        case "de":
          files.add("birdtext/de/morning/gutenmorgen.txt");
          break;
        case "ru":
          files.add("birdtext/ru/morning/goodmorning.txt");
          break;
        case "ko":
          files.add("birdtext/ko/morning/goodmorning.txt");
          break;
        case "lt":
          files.add("birdtext/lt/morning/goodmorning.txt");
          break;
        case "it":
          files.add("birdtext/it/morning/goodmorning.txt");
          break;
        case "zh":
          files.add("birdtext/zh/morning/goodmorning.txt");
          files.add("birdtext/zh/morning/rise.txt");
          break;
      }

      morningPaths = new float[files.size()][];
      for (int i = 0; i < morningPaths.length; i++) {
        morningPaths[i] = readPoints(context, files.get(i));
      }

      files.clear();
      files.add("birdtext/en/night/goodnight.txt");
      files.add("birdtext/en/night/sweetdreams.txt");

      switch (lang) {
        case "de":
          files.add("birdtext/de/night/goodnight.txt");
          break;
        case "cs":
          files.add("birdtext/cz/night/goodnight.txt");
          break;

        case "vi":
          files.add("birdtext/vi/night/goodnight.txt");
          break;
        case "lt":
          files.add("birdtext/lt/night/goodnight.txt");
          break;
        case "zh":
          files.add("birdtext/zh/night/goodnight.txt");
          break;
      }

      nightPaths = new float[files.size()][];
      for (int i = 0; i < nightPaths.length; i++) {
        nightPaths[i] = readPoints(context, files.get(i));
      }
    }

    // Translate shapes to current viewport
    morningShapes = new float[morningPaths.length][];
    for (int i = 0, morningPathsLength = morningPaths.length; i < morningPathsLength; i++) {
      morningShapes[i] = transformPoints(morningPaths[i], viewport);
    }

    nightShapes = new float[nightPaths.length][];
    for (int i = 0, nightShapesLength = nightPaths.length; i < nightShapesLength; i++) {
      nightShapes[i] = transformPoints(nightPaths[i], viewport);
    }
  }

  public float[] randomMorningPath() {
    // Math.random() is below 1, so the index stays below the length. For example, with 6 shapes,
    // 0.99 gives index 5. The English files keep the array from being empty.
    return morningShapes[(int) (morningShapes.length * Math.random())];
  }

  public float[] randomNightPath() {
    return nightShapes[(int) (nightShapes.length * Math.random())];
  }

  /**
   * Expects optional leading lines starting with ">>" (after trimming), then a line with the point
   * count n, then 2n lines alternating x and y. For example, a count of 3 reads 6 floats. An
   * IOException gives an empty array, which places no birds.
   */
  private float[] readPoints(Context context, String filename) {
    BufferedReader reader = null;
    float[] points;
    try {
      AssetManager assetManager = context.getAssets();
      reader = new BufferedReader(new InputStreamReader(assetManager.open(filename)));
      String line;
      do {
        line = reader.readLine();
      } while (line.trim().startsWith(">>"));

      int numPoints = Integer.parseInt(line) * 2;
      points = new float[numPoints];
      for (int i = 0; i < numPoints; ) {
        points[i++] = Float.parseFloat(reader.readLine());
        points[i++] = Float.parseFloat(reader.readLine());
      }
    } catch (IOException e) {
      Logger.error(e, "Cannot read from asset");
      points = new float[0];
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e) {
          Logger.error(e, "Could not close stream");
        }
      }
    }
    return points;
  }

  private float[] transformPoints(float[] points, ScreenLayout layout) {
    float[] result = new float[points.length];
    // Even indices are x and odd indices are y. They use different scaling calls, so the pairs
    // must stay aligned.
    for (int i = 0, n = points.length; i < n; ) {
      result[i] = layout.scaleWithCorrection(points[i]);
      i += 1;
      result[i] = layout.scale(points[i]);
      i += 1;
    }
    return result;
  }
}
