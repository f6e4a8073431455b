/*
 * Reads a polyline asset and builds a closed Path that follows it with quadratic curves. The Path
 * runs 20 units past each end and drops 10,000 units below, so the shape is filled beneath the
 * curve. It then samples 60 narrow vertical strips and records the top of the shape in each as a
 * height profile, which is cached statically. computeSnowStops turns that profile into
 * layout-scaled values measured from the layout height and the hill anchor.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import util.log.Logger;

class SnowstopLoader {

  /**
   * Stays null until a load succeeds; an IOException leaves it null and is rethrown, so every call
   * retries the read.
   */
  private static float[] snowstopPoints;

  public static float[] loadSnowstop(Context context) {
    if (snowstopPoints == null) {
      BufferedReader reader = null;

      final String fileName = "path/snowstop.txt";
      try {
        AssetManager assetManager = context.getAssets();
        reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
        // Unlike the greeting text files, there are no ">>" lines to skip: the first line is the
        // count n, followed by 2n lines of x and y.
        String line = reader.readLine();
        int numPoints = Integer.parseInt(line) * 2;
        float points[] = new float[numPoints];
        for (int i = 0; i < numPoints; ) {
          points[i++] = Float.parseFloat(reader.readLine());
          points[i++] = Float.parseFloat(reader.readLine());
        }
        float startX = points[0];
        float endX = points[points.length - 2];
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
        for (int i = 1, pointsLength = points.length; i < pointsLength; i += 2) {
          minY = points[i] < minY ? points[i] : minY;
          maxY = points[i] > maxY ? points[i] : maxY;
        }

        Path path = new Path();
        // The flat lead-in and lead-out of 20 units let strips near both ends still meet the
        // shape.
        path.moveTo(points[0] - 20, points[1]);
        path.lineTo(points[0], points[1]);
        // Each quadTo uses two points, a control point and an end point, so the loop moves four
        // floats at a time.
        for (int i = 2, pointsLength = points.length - 4; i < pointsLength; i += 4) {
          path.quadTo(points[i], points[i + 1], points[i + 2], points[i + 3]);
        }
        path.lineTo(points[points.length - 2], points[points.length - 1]);
        path.lineTo(points[points.length - 2] + 20, points[points.length - 1]);
        path.lineTo(points[points.length - 2] + 20, points[points.length - 1] + 10000);
        path.lineTo(points[0] - 20, points[points.length - 1] + 10000);
        path.close();

        // The spacing is truncated to an integer. For example, startX 0 and endX 1230 give 1230 /
        // 60 = 20.5, which becomes 20, so the last strip starts at x = 1180.
        int n = 60;
        float[] heights = new float[n];
        int step = (int) ((endX - startX) / n);
        int x0 = (int) startX;
        Rect p = new Rect();
        int t = (int) (minY - 20);
        int b = (int) (maxY + 20);
        for (int i = 0; i < n; i++) {
          Region r = new Region();
          Region r2 = new Region();
          // A 2-unit-wide strip that spans 20 units past the curve's y range. Clipping the path to
          // it leaves a region whose top is the curve's height at that x.
          r2.set(x0, t, x0 + 2, b);
          x0 += step;
          r.setPath(path, r2);
          r.getBounds(p);
          heights[i] = p.top;
        }

        snowstopPoints = heights;
      } catch (IOException e) {
        snowstopPoints = null;
        Logger.error(e, "Cannot read from asset: " + fileName);
        throw new RuntimeException(e);
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (Exception e) {
            Logger.error(e, "Could not close stream");
          }
        }
      }
    }

    return snowstopPoints;
  }

  /**
   * Allocates a new array on each call and leaves the cache unchanged. Example: layout height
   * 1920, a scaled point of 300 and anchorY 100 give 1920 - 300 - 100 = 1520.
   */
  public static float[] computeSnowStops(ScreenLayout layout, HillBackground hill, Context context) {
    float[] points = loadSnowstop(context);
    float[] result = new float[points.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = layout.height - layout.scale(points[i]) - hill.anchorY;
    }
    return result;
  }
}
