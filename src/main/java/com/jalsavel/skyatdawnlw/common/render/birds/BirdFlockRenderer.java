/*
 * Animates a flock of three to seven birds that spawns off one side of the screen, flies across,
 * and can respawn once every bird has left. render decides whether to spawn, applies any pending
 * touch, then steps the birds through Flock.updateVisibility and draws them with Flock.draw.
 * onTouch only records the touch point for a later render to consume. Flock and Bird hold all
 * motion state, and sound cues are raised through flags on the RenderState passed in each frame.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.ScrollDirection;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteAnimation;

public class BirdFlockRenderer {
  private static final float MIN_X = 250;
  private static final float MAX_X = 450;
  /**
   * Vertical band, scaled to the viewport, in which a new flock's centre line is chosen.
   */
  private final float minX;
  private final float maxX;

  private final ScreenLayout viewport;
  private final RenderSettings settings;

  private float touchX;
  private float touchY;
  /**
   * Starts null, so the first render with a direction marks the flock off screen and allows the
   * first spawn.
   */
  private ScrollDirection lastDirection;

  /**
   * Stays set until a render consumes it while the flock is on screen with touch enabled, so an
   * earlier tap can act on a later flock.
   */
  private boolean touchPending;
  private SpriteAnimation birdSprite;

  private Flock flock = new Flock();

  public BirdFlockRenderer(Context context, ScreenLayout viewport, RenderSettings settings,
      TextureAtlas atlas) {
    this.viewport = viewport;
    this.settings = settings;
    minX = viewport.scale(MIN_X);
    maxX = viewport.scale(MAX_X);

    birdSprite = new SpriteAnimation(context, atlas, "bird", 15, viewport);
  }

  public void render(SpriteBatch batch, RenderState state, float deltaS) {
    float frequency = settings.birdFrequency.chance;
    if (frequency <= 0) {
      return;
    }

    Flock flock = this.flock;
    ScrollDirection newDirection = settings.birdDirection;
    // A direction change retires the current flock at once, so the next spawn uses the new
    // direction.
    if (newDirection !=lastDirection) {
      lastDirection = newDirection;
      flock.offScreen = true;
    }
    // Only a retired flock respawns, and only when no birds are flagged visible. On low battery
    // the per-frame chance is a fifth, so 0.01 becomes 0.002, and the first frame always spawns.
    if (flock.offScreen && !state.soundTriggers.birdsVisible
        && (Math.random() < (state.lowBattery ? frequency / 5 : frequency) || state.firstFrame)) {
      flock.spawn(newDirection);
    }

    if (!flock.offScreen) {
      if (settings.birdTouch && touchPending) {
        touchPending = false;
        flock.reactToPlayer(touchX, touchY, state);
      }

      flock.updateVisibility(state);
      flock.draw(batch, state);
    }
  }

  public void onTouch(float x, float y, int pointer, int button) {
    touchPending = true;
    touchX = x;
    touchY = y;
  }

  private class Bird {
    int frame;
    float x, y, vx, vy, targetVx, targetVy;
    boolean flipX;
    boolean flipY;
    float kickX = 0;
    float kickY = 0;

    void randomizeDirection() {
      flipX = Math.random() < 0.5;
      flipY = Math.random() < 0.5;
    }

    float rand() {
      return (float) Math.random();
    }

    /**
     * Eases vx and vy 10% of the way to their targets on each call and adds a decaying random kick
     * to each axis. dt multiplies this step's displacement, and updateVisibility passes the scaled
     * bird speed as dt.
     */
    void step(float dt) {
      vx += (targetVx - vx) * 0.1f;
      float absKickX = Math.abs(kickX);
      // A live kick shrinks by 0.9 per call and is zeroed once below 0.0001. With no kick active
      // there is a 20% chance of a new one between 0.02 and 0.04, and its sign alternates through
      // flipX.
      if (absKickX > 0) {
        vx += kickX;
        if (absKickX < 0.0001f) {
          kickX = 0;
        } else {
          kickX *= 0.9f;
        }
      } else if (kickX == 0 && Math.random() < 0.2f) {
        kickX = 0.02f + 0.02f * rand();
        kickX *= flipX ? 1 : -1;
        flipX = !flipX;
      }
      x += dt * vx;

      vy += (targetVy - vy) * 0.1f;
      float absKickY = Math.abs(kickY);
      // Vertical kicks are larger (0.05 to 0.1) and die faster, shrinking by 0.8 per call and cut
      // off below 0.001.
      if (absKickY > 0) {
        vy += kickY;
        if (absKickY < 0.001f) {
          kickY = 0;
        } else {
          kickY *= 0.8f;
        }
      } else if (kickY == 0 && Math.random() < 0.2f) {
        kickY = 0.05f + 0.05f * rand();
        kickY *= flipY ? 1 : -1;
        flipY = !flipY;
      }
      y += dt * vy;
    }
  }

  private class Flock {
    volatile boolean offScreen;
    volatile boolean entering, reported;
    /**
     * Fixed pool of eight reused birds; only the first birdCount are live.
     */
    Bird[] birds = new Bird[8];
    float speed;
    boolean sweeping;
    int birdCount;

    public Flock() {
      for (int i = 0, n = birds.length; i < n; i++) {
        birds[i] = new Bird();
      }
    }

    void spawn(ScrollDirection direction) {
      // Yields 3 to 7, so the flock always fits the eight-bird array.
      birdCount = (int) (3 + Math.random() * (5));
      final Bird[] birds = this.birds;
      final SpriteAnimation sprite = birdSprite;
      speed = 100;
      offScreen = false;
      entering = true;
      sweeping = true;
      // About 70% of flocks start as already reported, so only the rest can raise the flock sound
      // in draw.
      reported = Math.random() > 0.3;
      boolean leftToRight;
      switch (direction) {
        case LR:
          leftToRight = true;
          break;
        case RL:
          leftToRight = false;
          break;
        default:
          leftToRight = Math.random() < 0.5;
          break;
      }
      // vAnchor is used as a y value, and each bird lands within one sprite height above or below
      // it.
      float vAnchor = (float) (Math.random() * (maxX - minX)) + minX;
      int w = sprite.width;
      int h = sprite.height;
      int screenWidth = viewport.scaledWidth;
      for (int i = 0; i < birdCount; i++) {
        final Bird bird = birds[i];
        bird.randomizeDirection();
        bird.frame = (int) (sprite.frameCount * Math.random());
        bird.y = (float) (vAnchor + (Math.random() - 0.5) * h * 2.0);
        bird.targetVy = 0;
        bird.vy = 0;
        if (leftToRight) {
          // Birds queue off screen two widths apart: bird 0 starts between -2w and -w, bird 1
          // between -4w and -3w, and so on. For right-to-left the queue is mirrored past
          // screenWidth.
          bird.x = (float) (-w - w * (i * 2 + Math.random()));
          bird.vx = 1;
          bird.targetVx = 1;
        } else {
          bird.x = (float) (screenWidth + w * (i * 2 + Math.random()));
          bird.vx = -1;
          bird.targetVx = -1;
        }
      }
    }

    void reactToPlayer(float px, float py, RenderState state) {
      if (offScreen) {
        return;
      }
      SpriteAnimation sprite = birdSprite;
      // Turns the touch's screen x into flock coordinates by undoing the slide offset that draw
      // adds.
      float moon = px - state.slideOffset;
      float birdWidth = sprite.width;
      float birdHeight = sprite.height;

      // speed, set to 100 on spawn, is the padding around the flock or a bird within which a touch
      // counts.
      float threshold = speed;
      Bird[] birds = this.birds;
      int n = birdCount;
      // While the flock still sweeps as a group, a touch inside the padded bounding box scatters
      // the whole flock, based on where the touch falls along the flock's width.
      if (sweeping) {
        // Compute boundaries
        float left = Float.POSITIVE_INFINITY;
        float top = Float.POSITIVE_INFINITY;
        float right = Float.NEGATIVE_INFINITY;
        float bottom = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < n; i++) {
          Bird bird = birds[i];
          if (bird.x < left) {
            left = bird.x;
          }
          if (bird.y < top) {
            top = bird.y;
          }
          if (bird.x > right) {
            right = bird.x;
          }
          if (bird.y > bottom) {
            bottom = bird.y;
          }
        }
        right += birdWidth;
        float allW = right - left;
        float localPx = moon - left;

        if (moon < left - threshold
            || moon > right + threshold
            || py < top - threshold
            || py > bottom + birdHeight + threshold) {
          return;
        }
        state.soundTriggers.birdPending = true;
        // A touch in the left quarter sends every bird right, those nearer the left edge fastest.
        // A bird at the left edge gets vx 1 + 15w/5w = 4, and one ten widths in gets 1 + 15w/15w =
        // 2; step then eases both back to 1.
        if (localPx < allW * 0.25f) {
          // behind, scatter to right
          for (int i = 0; i < n; i++) {
            Bird bird = birds[i];
            bird.targetVx = 1;
            bird.vx = 1 + (15 * (birdWidth) / (bird.x - left + (5 * birdWidth)));
            bird.vy = (float) ((Math.random() - 0.5) * (bird.y - py) / 20.0);
          }
        } else if (localPx < allW * 0.75f) {
          sweeping = false;
          for (int i = 0; i < n; i++) {
            Bird bird = birds[i];
            if (bird.x + birdWidth * 0.5f < moon) {
              // left of moon, scatter left
              bird.targetVx = -1;
              bird.vx = -1 - (15 * (birdWidth) / (right - bird.x + (5 * birdWidth)));
              bird.vy = (float) ((Math.random() - 0.5) * (bird.y - py) / 20.0);
            } else {
              bird.targetVx = 1;
              bird.vx = 1 + (15 * (birdWidth) / (bird.x - left + (5 * birdWidth)));
              bird.vy = (float) ((Math.random() - 0.5) * (bird.y - py) / 20.0);
            }
          }
        } else {
          // front, scatter left
          for (int i = 0; i < n; i++) {
            Bird bird = birds[i];
            bird.targetVx = -1;
            bird.vx = -1 - (15 * (birdWidth) / (right - bird.x + (5 * birdWidth)));
            bird.vy = (float) ((Math.random() - 0.5) * (bird.y - py) / 20.0);
          }
        }
        return;
      }

      // After the split, each bird near the touch flees away from it, and birdPending is set to
      // whether any bird reacted.
      boolean triggerSound = false;
      for (int i = 0; i < n; i++) {
        Bird bird = birds[i];
        float centerX = bird.x + birdWidth * 0.5f;
        float centerY = bird.y + birdHeight * 0.5f;
        if (moon < centerX - threshold
            || moon > centerX + birdWidth + threshold
            || py < centerY - threshold
            || py > centerY + birdHeight + threshold) {
          continue;
        }
        bird.vy = (float) ((Math.random() - 0.5) * (centerY - py) / 20.0);
        triggerSound = true;
        if (centerX < moon) {
          // from left
          // get a negative vx
          bird.targetVx = -1;
          bird.vx = -1 - (15 * (birdWidth) / (moon - centerX + (5 * birdWidth)));
        } else {
          // from right
          bird.targetVx = 1;
          bird.vx = 1 + (15 * (birdWidth) / (centerX - moon + (5 * birdWidth)));
        }
      }
      state.soundTriggers.birdPending = triggerSound;
    }

    void updateVisibility(RenderState state) {
      float velocity = viewport.scale(settings.birdSpeed.value);

      int maxX = (int) state.contentWidth;
      int maxY = (int) state.contentHeight;
      SpriteAnimation sprite = birdSprite;
      int w = sprite.width;
      int h = sprite.height;
      Bird[] birds = this.birds;
      int n = birdCount;
      // The flock counts as off screen only when every live bird is outside the content bounds.
      boolean offScreen = true;
      for (int i = 0; i < n; i++) {
        Bird bird = birds[i];
        bird.step(velocity);
        float x = bird.x;
        float y = bird.y;
        boolean birdOnScreen = w + x > 0 && x < maxX
            && h + y > 0 && y < maxY;
        if (birdOnScreen) {
          offScreen = false;
        }
      }
      // Freshly spawned birds start outside the bounds, so entering keeps the flock alive until
      // one bird has appeared. After that the flock retires once all birds have left.
      if (entering) {
        if (!offScreen) {
          entering = false;
        }
        this.offScreen = false;
      } else {
        this.offScreen = offScreen;
      }

    }


    void draw(SpriteBatch batch, RenderState state) {
      SpriteAnimation sprite = birdSprite;
      int w = sprite.width;
      int h = sprite.height;
      int screenWidth = state.screenWidth;
      int screenHeight = state.screenHeight;
      float screenX = state.slideOffset;

      Bird[] birds = this.birds;
      int n = birdCount;
      int visibleCount = 0;
      for (int i = 0; i < n; i++) {
        Bird bird = birds[i];
        // Bird x is in flock space; adding the slide offset gives the screen position that is
        // tested and drawn.
        float x = bird.x + screenX;
        float y = bird.y;
        if (x < screenWidth && x + w > 0 && y < screenHeight && y + h > 0) {
          visibleCount++;
          // Birds moving right use the plain frame and all others use the mirrored one.
          if (bird.vx > 0) {
            sprite.drawFrame(batch, bird.frame, x, y);
          } else {
            sprite.drawFrameMirrored(batch, bird.frame, x, y);
          }
        }
        // Frames advance on every call, visible or not, and wrap at frameCount.
        bird.frame++;
        if (bird.frame >= sprite.frameCount) {
          bird.frame = 0;
        }

      }
      // Raises the flock sound once per flock when more than half the birds are visible, for
      // example three of five, since 5 / 2 is 2.
      if (!reported && visibleCount > n / 2) {
        state.soundTriggers.flockPending = true;
        reported = true;
      }
    }
  }

}
