/*
 * Buckets particles into a 10 by 10 grid over the viewport, so a lookup only scans the cell that
 * contains the query point. clear empties every cell, and insert files a particle by its position.
 * findNearest fills the caller's array with up to its length of the closest entries from that one
 * cell.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import java.util.Arrays;

import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.util.effect.Emitter.Particle;

class SpatialGrid {
  private GridCell[][] cells;
  private int gridWidth, gridHeight;

  public SpatialGrid(ScreenLayout viewport) {
    cells = new GridCell[10][10];
    this.gridWidth = viewport.width;
    this.gridHeight = viewport.height;

    for (GridCell[] column : cells) {
      for (int i = 0, n = column.length; i < n; i++) {
        column[i] = new GridCell();
      }
    }
  }

  private GridCell cellAt(float x, float y) {
    if (!(x < 0) && !(x > gridWidth) && !(y < 0) && !(y > gridHeight)) {
      // Scaling by 9.99 keeps edge points in range: an x equal to gridWidth maps to index 9, not
      // 10. Points outside the viewport get no cell.
      return cells[(int) (x * 9.99f / gridWidth)][(int) (y * 9.99f / gridHeight)];
    }
    return null;
  }

  /**
   * Returns false when the point is outside the grid, leaving out untouched.
   */
  public boolean findNearest(float x, float y, Particle[] out) {
    GridCell cellAt = cellAt(x, y);
    if (cellAt == null) {
      return false;
    }
    cellAt.collectNearest(x, y, out);
    return true;
  }

  public void insert(Particle particle, float x, float y, float distance) {
    GridCell cell = cellAt(x, y);
    if (cell != null) {
      cell.add(particle, x, y, distance);
    }
  }

  public void clear() {
    for (GridCell[] column : cells) {
      for (GridCell cell : column) {
        cell.reset();
      }
    }
  }

  public static class GridCell {
    private int count = 0;
    private float[] xs, ys, weights;
    private Particle[] items;

    {
      // entries beyond this capacity are dropped
      int size = 100;
      xs = new float[size];
      ys = new float[size];
      weights = new float[size];
      items = new Particle[size];
    }

    /**
     * Only the count is reset; old entries stay in the arrays until later adds overwrite them.
     */
    public void reset() {
      count = 0;
    }

    public void add(Particle particle, float x, float y, float distanceSquared) {
      if (count < 100) {
        items[count] = particle;
        xs[count] = x;
        ys[count] = y;
        weights[count] = distanceSquared;
        count++;
      }
    }

    public void collectNearest(float sourceX, float sourceY, Particle[] out) {
      Arrays.fill(out, null);
      if (count == 0) {
        return;
      }
      // When every entry fits, entries are copied in insertion order with no distance check, and
      // the remaining slots stay null.
      if (count <= out.length) {
        System.arraycopy(items, 0, out, 0, count);
        return;
      }

      float[] distances = new float[out.length];
      for (int i = 0, n = distances.length; i < n; i++) {
        distances[i] = distanceSquared(sourceX, sourceY, i);
        out[i] = items[i];
      }
      // Otherwise the first out.length entries seed the result, and each later entry replaces the
      // current farthest one if it is closer. This leaves the out.length nearest entries, in no
      // set order.
      for (int i = out.length; i < count; i++) {
        float highest = -1;
        int highestIndex = -1;
        for (int j = 0, n = distances.length; j < n; j++) {
          if (distances[j] > highest) {
            highest = distances[j];
            highestIndex = j;
          }
        }
        float newDistance = distanceSquared(sourceX, sourceY, i);
        if (newDistance < highest) {
          distances[highestIndex] = newDistance;
          out[highestIndex] = items[i];
        }
      }
    }

    private float distanceSquared(float sourceX, float sourceY, int i) {
      float x = xs[i];
      float y = ys[i];
      float dx = sourceX - x;
      float dy = sourceY - y;
      return dx * dx + dy * dy;
    }
  }
}
