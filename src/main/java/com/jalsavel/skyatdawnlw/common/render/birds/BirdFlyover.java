/*
 * Draws a flock of one or two animated sprites that travels along a curve built from an asset
 * polyline, with straight 600-unit lead-in and lead-out segments at its ends. Each frame, draw
 * decides whether an off-screen flock respawns: at random with the configured chance, on the first
 * frame, or after a triple tap recorded by onTouch. The volatile swoopRequested flag carries that
 * request from the touch handler to draw. Flock.spawn places birds by distance along the path,
 * update moves them and reads position and heading from PathMeasure, and render draws them shifted
 * by the hill scroll.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.SystemClock;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SwipeDirection;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteAnimation;

import timber.log.Timber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BirdFlyover {

  private final Flock flock = new Flock();

  private ScreenLayout screen;
  private final HillBackground config;

  private SpriteAnimation birdAtlas;
  /**
   * Bird flight direction last applied to the flock (a change makes the flock ready to be spawned
   * again)
   */
  private volatile SwipeDirection flightDirection;

  private final RenderSettings sceneSettings;

  private volatile long lastTouchTime = -1;

  private volatile float lastTouchX;
  private volatile float lastTouchY;
  private volatile boolean swoopRequested = false;
  private volatile int tapCount = 0;

  /**
   * Static, so it is shared by every instance; the asset is read only by the first constructor
   * that finds it null.
   */
  private static float[] hillPoints;
  private Path path;
  private PathMeasure pathMeasure;
  /**
   * Total path length, including both 600-unit extensions; Bird.x runs from 0 to this value.
   */
  private float pathLength;
  /**
   * In portrait this shifts birds left by the first hill's width; Flock.update uses it for
   * visibility and Flock.render for placement.
   */
  private final float offsetX;

  public BirdFlyover(
      Context c,
      HillBackground config,
      ScreenLayout screen,
      RenderSettings sceneSettings,
      Wildlife info,
      TextureAtlas atlas) {

    this.screen = screen;
    this.config = config;
    this.sceneSettings = sceneSettings;

    if (BirdFlyover.hillPoints == null) {
      BirdFlyover.hillPoints = loadPoints(c, "path/hill.txt");
    }

    birdAtlas = new SpriteAnimation(c, atlas, info.label, info.frameCount, screen, info.scaleX,
        info.scaleY);

    path = buildPath(BirdFlyover.hillPoints, config, screen);
    pathMeasure = new PathMeasure(path, false);
    pathLength = pathMeasure.getLength();

    offsetX = screen.portrait ? -config.firstHillWidth : 0;
  }

  public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, RenderState state, float deltaTime) {

    float chance = sceneSettings.deerFrequency.chance;
    if (chance <= 0) {
      return;
    }

    Flock bird = flock;
    SwipeDirection direction = sceneSettings.deerDirection;
    // A new direction marks the flock off screen so the next spawn uses that direction at once.
    if (direction != flightDirection) {
      flightDirection = direction;
      bird.offScreen = true;
    }

    // Spawning waits until the flock is off screen and is held back on low battery or while the
    // sound triggers report birds visible.
    if (bird.offScreen && !state.lowBattery && !state.soundTriggers.birdsVisible) {
      if (Math.random() < chance || state.firstFrame || swoopRequested) {
        bird.spawn(direction);
        if (swoopRequested) {
          // Clears a pending triple-tap request once it has produced a spawn.
          swoopRequested = !swoopRequested;
        }
      }
    }
    if (!bird.offScreen) {
      bird.update(state);
      bird.render(batch, state);
    }
  }

  public void onTouch(float screenX, float screenY, int pointer, int button) {
    final long currentTime = SystemClock.uptimeMillis();
    // A tap starts a new count if none is pending or if 500 ms or more have passed since the last
    // counted tap.
    if (lastTouchTime == -1
        || currentTime - lastTouchTime >= 500L) {
      tapCount = 1;
      lastTouchTime = currentTime;
    } else {
      final float dX = screenX - lastTouchX;
      final float dY = screenY - lastTouchY;
      final double touchDistance = Math.sqrt(dX * dX + dY * dY);
      // Example: taps at 0, 200 and 350 ms, each within 100 px of the previous one, count 1, 2, 3
      // and request a swoop; a farther tap restarts the count at 1.
      if (touchDistance < 100.0) {
        tapCount++;
        if (tapCount >= 3) {
          // The request is only set while no flock is showing; the count resets either way.
          if (flock.offScreen) {
            swoopRequested = true;
          }
          tapCount = 0;
          lastTouchTime = -1;
        } else {
          lastTouchTime = currentTime;
        }
      } else {
        tapCount = 1;
        lastTouchTime = currentTime;
      }
    }
    lastTouchX = screenX;
    lastTouchY = screenY;
  }

  private static float[] loadPoints(Context c, String path) {
    BufferedReader stream = null;
    try {
      AssetManager manager = c.getAssets();
      stream = new BufferedReader(new InputStreamReader(manager.open(path)));
      // first line is the number of points in our polyline
      int points = Integer.parseInt(stream.readLine());
      float[] pointsArray = new float[points * 2];
      // The loop advances i twice per pass, so each pass reads one x line and then one y line.
      for (int i = 0; i < pointsArray.length; i++) {
        float x = Float.parseFloat(stream.readLine());
        float y = Float.parseFloat(stream.readLine());
        pointsArray[i++] = x;
        pointsArray[i] = y;
      }
      return pointsArray;

    } catch (IOException e) {
      Timber.e(e, "Cannot read from asset: " + path);
      throw new RuntimeException(e);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Exception e) {
          Timber.e(e, "Could not close stream");
        }
      }
    }
  }

  private static Path buildPath(float[] points, HillBackground config, ScreenLayout screen) {

    float[] points2 = new float[points.length];
    for (int i = 0; i < points2.length; i++) {
      // x is scaled by the screen and by config.scale, y only by the screen.
      points2[i] = screen.scale(points[i]) * config.scale;
      points2[++i] = screen.scale(points[i]);
    }

    Path path = new Path();
    // Starts 600 units left of the first point, so left-entering birds can begin outside the
    // visible curve.
    path.moveTo(points2[0] - 600, points2[1]);
    path.lineTo(points2[0], points2[1]);
    int step = 4;
    // Each quadTo uses the next point as control and the one after as end. With 4 points (8
    // floats), only i=2 runs: control p1, end p2; the lineTo below then reaches p3.
    for (int i = 2; i < points2.length - step; i += step) {
      path.quadTo(points2[i], points2[i + 1], points2[i + 2], points2[i + 3]);
    }

    path.lineTo(points2[points2.length - 2], points2[points2.length - 1]);
    path.lineTo(points2[points2.length - 2] + 600, points2[points2.length - 1]);

    return path;
  }

  /**
   * x is the distance along the path, screenX and screenY the point there, and angle the heading
   * in degrees. The sign of speed gives the direction.
   */
  private class Bird {
    float x;
    float screenX;
    float screenY;
    float angle;
    int frame;
    float speed;
  }

  private class Flock {

    private final float[] position = new float[2];
    private final float[] tangent = new float[2];
    /**
     * entering keeps a freshly spawned flock from counting as off screen before any bird has come
     * into view.
     */
    volatile boolean offScreen;
    volatile boolean entering;
    int birdCount;

    Bird[] birds = new Bird[3];

    public Flock() {
      for (int i = 0; i < birds.length; i++) {
        birds[i] = new Bird();
      }
    }

    void spawn(SwipeDirection swipeDirection) {
      // Math.random() is in [0, 1), so the count is 1 or 2.
      this.birdCount = (int) (1 + Math.random() * 2);
      Bird[] birdArray = this.birds;
      SpriteAnimation tip = birdAtlas;
      offScreen = false;
      entering = true;

      boolean fromLeft;
      switch (swipeDirection) {
        case LR:
          fromLeft = true;
          break;
        case RL:
          fromLeft = false;
          break;
        default:
          fromLeft = Math.random() < 0.5;
          break;
      }

      int frameWidth = tip.width;
      for (int i = 0; i < birdCount; i++) {
        Bird bird = birdArray[i];
        bird.frame = (int) (tip.frameCount * Math.random());
        if (fromLeft) {
          bird.speed = screen.scale(1f);
          // Birds stand behind one another on the lead-in. With frameWidth 50 and random 0.5, bird
          // 0 gets 600 - 75 = 525 and bird 1 gets 600 - 175 = 425; results below 0 clamp to 0.
          bird.x = 600f - (float) (frameWidth + (i * 2 + Math.random()) * frameWidth);
          if (bird.x < 0) {
            bird.x = 0;
          }
        } else {
          bird.speed = screen.scale(-1f);
          // Mirror of the left case, measured back from the far end and clamped to pathLength.
          bird.x =
              pathLength - 600f + (float) (frameWidth + (i * 2 + Math.random()) * frameWidth);
          if (bird.x > pathLength) {
            bird.x = pathLength;
          }
        }
      }
    }

    void update(RenderState state) {
      float speedMultiplier = sceneSettings.deerSpeed.value;

      float maxWidth = config.sceneWidth;
      int maxHeight = (int) state.contentHeight;

      SpriteAnimation tip = birdAtlas;
      int frameWidth = tip.width;
      int frameHeight = tip.height;

      Bird[] birdArray = this.birds;

      boolean inactive = true;
      for (int i = 0, len = birdCount; i < len; i++) {
        Bird bird = birdArray[i];

        bird.x += bird.speed * speedMultiplier;
        // A bird passing either end wraps to the other end, so it keeps moving until the whole
        // flock is judged off screen.
        if (bird.speed > 0 && bird.x > pathLength) {
          bird.x = 0;
        } else if (bird.speed < 0 && bird.x < 0) {
          bird.x = pathLength;
        }
        pathMeasure.getPosTan(bird.x, position, tangent);
        float screenX = position[0];
        bird.screenX = screenX;
        float screenY = position[1];
        bird.screenY = screenY;
        // atan2 gives radians; the constant is 180/π, which converts them to degrees for the
        // sprite rotation.
        bird.angle = (float) (Math.atan2(tangent[1], tangent[0]) * 57.29577951308232);

        // A bird still on screen keeps the flock alive
        if (frameWidth + screenX > 0
            && offsetX + screenX < maxWidth
            && frameHeight + screenY > 0
            && screenY < maxHeight) {
          inactive = false;
        }
      }
      // While entering, the flock stays active; the first frame with a visible bird ends entering,
      // and later frames may mark it off screen.
      if (entering) {
        if (!inactive) {
          entering = false;
        }
        inactive = false;
      }
      this.offScreen = inactive;
    }

    void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, RenderState state) {

      SpriteAnimation tip = birdAtlas;
      int frameWidth = tip.width;
      int frameHeight = tip.height;

      int maxHeight = state.screenHeight;
      int maxWidth = state.screenWidth;
      // Moves the path-space positions by the hill scroll and the portrait shift, and places the
      // sprite's top edge at anchorY.
      float offsetX = -config.scrollOffset + BirdFlyover.this.offsetX;
      float offsetY = config.anchorY - frameHeight;

      Bird[] birdArray = this.birds;
      for (int i = 0; i < birdCount; i++) {
        Bird bird = birdArray[i];
        float x = bird.screenX + offsetX;
        float y = bird.screenY + offsetY;

        if (x < maxWidth
            && frameWidth + x > 0
            && y < maxHeight
            && frameHeight + y > 0) {
          // Birds moving left draw at scale 1; rightward birds are mirrored with x scale -1. The
          // angle is negated for the sprite.
          if (bird.speed < 0) {
            tip.drawFrameTransformed(batch, bird.frame, x, y, 1, 1, -bird.angle);
          } else {
            tip.drawFrameTransformed(batch, bird.frame, x, y, -1, 1, -bird.angle);
          }
        }

        // The frame advances once per render call and wraps to 0 at frameCount.
        bird.frame++;
        if (bird.frame >= tip.frameCount) {
          bird.frame = 0;
        }
      }
    }
  }
}
