/*
 * Loads a table of star positions from an asset, scales them to the screen and splits the stars
 * that fall inside the screen height into two sets: a spawnable set (layer 0 and above) and a
 * parallax set (any layer but 0). Each frame, render recomputes seven per-layer horizontal offsets
 * when skyParams.shift changes and draws the parallax stars as sprites. About five frames in
 * eleven it then tries to attach a pooled particle effect to a random spawnable star and draws the
 * running effects. The inner Particle and Star classes read the outer offsets, repositionPending
 * and the two sprite frames, so the constructor must create the sprite frames before loadStars
 * builds any Star.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

import android.content.Context;
import android.content.res.AssetManager;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class StarField extends BaseRenderer {

  private final SkyParams skyParams;
  /**
   * Holds the last ten spawned indices, newest first; it starts as all zeros, so index 0 counts as
   * recent until ten spawns have pushed those zeros out.
   */
  private int[] recentIndices = new int[10];
  private Random random = new Random();
  private Star[] spawnableStars = new Star[0];
  private Star[] parallaxStars = new Star[0];
  private LinkedList<Particle> idleParticles = new LinkedList<Particle>();
  private ArrayList<Particle> activeParticles = new ArrayList<Particle>();
  /**
   * Starts true so particles are placed on the first frame; render sets it when the shift changes
   * and clears it after drawing particles.
   */
  private boolean repositionPending = true;
  /**
   * The sentinel differs from any ordinary shift, so the first render always computes the offsets.
   */
  private float lastShift = -Integer.MAX_VALUE;
  /**
   * Per-layer horizontal offsets, from layer -3 (far) to layer 3 (near), derived from the shift in
   * render.
   */
  private float farOffset;
  private float backOffset;
  private float midBackOffset;
  private float baseOffset;
  private float midFrontOffset;
  private float frontOffset;
  private float nearOffset;
  private SpriteFrame glowStarEmitter;
  private SpriteFrame dimStarEmitter;

  public StarField(TextureAtlas atlas, ParticleEffect effect, SkyParams skyParams, LoadContext context) {
    super(context);
    this.skyParams = skyParams;
    // Both sprite frames must exist before loadStars, because every Star constructor picks one of
    // them as its emitter.
    glowStarEmitter = new SpriteFrame(this.context, atlas, "glowStar", screenLayout, 1, 1);
    dimStarEmitter = new SpriteFrame(this.context, atlas, "dimstar", screenLayout, 1, 1);

    loadStars(this.context, "eveningsky/star_coordinates.txt", screenLayout);
    initParticles(effect, screenLayout);
  }

  /**
   * The asset holds a star count on its first line, then four lines per star: x, y, layer and
   * size. The first pass builds every Star and counts the ones to keep, and the second pass fills
   * arrays of exactly those sizes. An IOException is logged and leaves both arrays empty. A bad
   * size or layer throws from the Star constructor and is not caught here.
   */
  private void loadStars(Context context, String assetPath, ScreenLayout screenLayout) {
    BufferedReader reader = null;

    try {
      float scale = skyParams.starScale * screenLayout.scale;
      float yOffset = skyParams.starsY;
      float screenHeight = screenLayout.height;

      // Read the star table from the asset
      AssetManager assetManager = context.getAssets();
      reader = new BufferedReader(new InputStreamReader(assetManager.open(assetPath)));

      int totalStars = Integer.parseInt(reader.readLine());
      Star[] tempStars = new Star[totalStars];

      int spawnableStarCount = 0;
      int parallaxStarCount = 0;
      for (int i = 0; i < totalStars; i++) {
        float x = Float.parseFloat(reader.readLine());
        float y = Float.parseFloat(reader.readLine());
        int layer = Integer.parseInt(reader.readLine()); // (-3 = furthest back -> 3 = front)
        int size = Integer.parseInt(reader.readLine()); // (1 = smallest -> 4 = largest)
        // For example, with a combined scale of 2 and starsY of 50, a stored point (10, 100)
        // becomes (20, 250).
        Star star =
            new Star(x * scale, y * scale + yOffset, layer, size);
        tempStars[i] = star;

        // Bounds are exclusive, so a star at exactly 0 or at the screen height is dropped. A star
        // on layer 0 counts only as spawnable, a negative layer only as parallax, and a positive
        // layer counts as both.
        if (star.y > 0 && star.y < screenHeight) {
          parallaxStarCount = (layer != 0) ? parallaxStarCount + 1 : parallaxStarCount;
          spawnableStarCount = (layer >= 0) ? spawnableStarCount + 1 : spawnableStarCount;
        }
      }

      Star[] spawnableStars = new Star[spawnableStarCount];
      Star[] parallaxStars = new Star[parallaxStarCount];

      int spawnableIndex = 0;
      int parallaxIndex = 0;
      for (Star star : tempStars) {
        if (star.y > 0 && star.y < screenHeight) {
          if (star.layer >= 0) {
            spawnableStars[spawnableIndex++] = star;
          }
          if (star.layer != 0) {
            parallaxStars[parallaxIndex++] = star;
          }
        }
      }

      this.spawnableStars = spawnableStars;
      this.parallaxStars = parallaxStars;

    } catch (IOException e) {
      Logger.error(e, "Cannot read from asset: " + assetPath);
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

  /**
   * Builds a pool of six particles. The first one uses the prototype itself, after its emitters'
   * x-scale ranges are set to 28–34 (high) and 0 (low) times scaleFactor. The other five copy the
   * prototype after that change, so all six start with the same ranges, and each Particle records
   * them as its base scales.
   */
  private void initParticles(ParticleEffect particleProto, ScreenLayout screenLayout) {
    LinkedList<Particle> idleParticles = this.idleParticles;

    float scaleFactor = screenLayout.scale * skyParams.starScale;
    // The factor is clamped so that small screens never shrink the effect below its base size.
    if (scaleFactor < 1) {
      scaleFactor = 1;
    }

    for (int i = 0; i < 6; i++) {
      ParticleEffect particle;
      if (i == 0) {
        particle = particleProto;
        for (ParticleEmitter emitter : particle.getEmitters()) {
          ParticleEmitter.ScaledNumericValue scale = emitter.getXScale();
          scale.setHigh(28 * scaleFactor, 34 * scaleFactor);
          scale.setLow(0 * scaleFactor, 0 * scaleFactor);
        }
      } else {
        particle = new ParticleEffect(particleProto);
      }

      idleParticles.add(new Particle(particle));
    }
  }

  private void spawnRandomStar() {
    Random random = this.random;
    // nextInt(11) yields 0–10, and values 0–5 return early, so a spawn is attempted on 5 of every
    // 11 frames.
    if (random.nextInt(11) < 6) {
      return;
    }

    int recentStarIndices[] = this.recentIndices;
    Star[] spawnableStars = this.spawnableStars;
    ScreenLayout screenLayout = this.screenLayout;
    int screenWidth = screenLayout.width;
    int screenHeight = screenLayout.height;

    // Try 8 times
    boolean found = false;
    int index;
    int tries = 0;
    // Picks up to eight random spawnable stars and accepts the first whose shifted x lands inside
    // the screen. Only x moves with the shift, so the y test only repeats the bounds used when
    // loading.
    while (true) {
      index = random.nextInt(spawnableStars.length);
      Star star = spawnableStars[index];

      float x = star.x;
      float y = star.y;
      float offset;
      switch (star.layer) {
        case -3: {
          offset = farOffset;
          break;
        }
        case -2: {
          offset = backOffset;
          break;
        }
        case -1: {
          offset = midBackOffset;
          break;
        }
        case 0: {
          offset = baseOffset;
          break;
        }
        case 1: {
          offset = midFrontOffset;
          break;
        }
        case 2: {
          offset = frontOffset;
          break;
        }
        // The Star constructor only accepts layers -3 to 3, so this branch only handles layer 3.
        // This switch is repeated in drawParallax and placeParticle, and all three must stay in
        // step.
        default: {
          offset = nearOffset;
        }
      }

      x += offset;
      if (x > 0 && x < screenWidth && y > 0 && y < screenHeight) {
        found = true;
        break;
      } else {
        if (++tries >= 8) {
          break;
        }
      }
    }

    if (!found) {
      return;
    }

    // Make sure this star is not one the recently spawned stars
    for (int recentIndex : recentStarIndices) {
      if (index == recentIndex) {
        return; // Won't spawn this star
      }
    }

    // Move the indices back by 1 and insert the new index at the head
    System.arraycopy(recentStarIndices, 0, recentStarIndices, 1, 9);
    recentStarIndices[0] = index;

    emitStar(spawnableStars[index]);
  }

  /**
   * Moves finished effects back to the idle pool, keeping the running ones in order, then starts
   * the head of the pool on the star. When all six effects are running, the star is skipped,
   * although spawnRandomStar has already recorded it as recent.
   */
  private void emitStar(Star star) {
    LinkedList<Particle> idleParticles = this.idleParticles;
    ArrayList<Particle> activeParticles = this.activeParticles;

    ArrayList<Particle> newActiveParticles = new ArrayList<Particle>();
    for (Particle particle : activeParticles) {
      // Check if the particle is complete
      // If so, add it to idle particles
      // Otherwise, add it back to active particles
      if (particle.isFinished()) {
        idleParticles.add(particle);
      } else {
        newActiveParticles.add(particle);
      }
    }
    activeParticles.clear();
    activeParticles.addAll(newActiveParticles);

    if (!idleParticles.isEmpty()) {
      Particle particle = idleParticles.poll();
      particle.setStar(star);
      activeParticles.add(particle);
    }
  }

  /**
   * Draws each parallax star with its own scale, shifted by its layer's offset, using its stored y
   * unflipped and a fixed alpha argument of 1.
   */
  private void drawParallax(SpriteBatch spriteBatch) {
    for (Star star : parallaxStars) {
      float offset;
      switch (star.layer) {
        case -3: {
          offset = farOffset;
          break;
        }
        case -2: {
          offset = backOffset;
          break;
        }
        case -1: {
          offset = midBackOffset;
          break;
        }
        case 0: {
          offset = baseOffset;
          break;
        }
        case 1: {
          offset = midFrontOffset;
          break;
        }
        case 2: {
          offset = frontOffset;
          break;
        }
        default: {
          offset = nearOffset;
        }
      }

      float x = star.x + offset;
      float y = star.y;
      float scale = star.scale;

      star.emitter.drawScaledAlpha(spriteBatch, x, y, scale, scale, 1);
    }
  }

  @Override
  public void render(SpriteBatch spriteBatch, RenderState renderState, float deltaTime) {
    float shift = skyParams.shift;
    // Cache the offsets if the shift changed
    if (shift != lastShift) {
      repositionPending = true;

      lastShift = shift;
      // With a shift of 100, layer -3 moves 82, layer 0 moves 100 and layer 3 moves 115, so nearer
      // layers slide further.
      farOffset = 0.82f * shift;
      backOffset = 0.88f * shift;
      midBackOffset = 0.94f * shift;
      baseOffset = 1.0f * shift;
      midFrontOffset = 1.05f * shift;
      frontOffset = 1.1f * shift;
      nearOffset = 1.15f * shift;
    }

    // Draw the parallax stars
    drawParallax(spriteBatch);
    spawnRandomStar();

    // Draw the particles
    for (Particle particle : activeParticles) {
      particle.drawParticle(spriteBatch, deltaTime);
    }

    repositionPending = false;
  }

  /**
   * Wraps one pooled ParticleEffect. emitterScales stores four x-scale values per emitter
   * (highMin, highMax, lowMin, lowMax) taken at construction, so applyScale always multiplies
   * those base values and repeated calls do not compound.
   */
  class Particle {
    public final ParticleEffect effect;

    private float baseY;
    private float[] emitterScales;
    private Star star;

    public Particle(ParticleEffect effect) {
      this.effect = effect;
      // The screen height is read once here and used to flip star y into the effect's coordinates.
      baseY = screenLayout.height;

      Array<ParticleEmitter> emitters = effect.getEmitters();
      emitterScales = new float[emitters.size * 4];
      int i = 0;
      for (ParticleEmitter emitter : emitters) {
        ParticleEmitter.ScaledNumericValue scale = emitter.getXScale();
        emitterScales[i++] = scale.getHighMin();
        emitterScales[i++] = scale.getHighMax();
        emitterScales[i++] = scale.getLowMin();
        emitterScales[i++] = scale.getLowMax();
      }
    }

    public boolean isFinished() {
      return effect.isComplete();
    }

    private void applyScale(float scaleFactor) {
      int i = 0;
      float[] sizes = emitterScales;
      for (ParticleEmitter emitter : effect.getEmitters()) {
        ParticleEmitter.ScaledNumericValue scale = emitter.getXScale();
        scale.setHigh(sizes[i++] * scaleFactor, sizes[i++] * scaleFactor);
        scale.setLow(sizes[i++] * scaleFactor, sizes[i++] * scaleFactor);
      }
    }

    /**
     * Rescales only when the size or layer differs from the previous star, and the sentinels force
     * a rescale on the first call. The factor is size/4 × 0.5 + 0.5, so size 1 gives 0.625 and
     * size 4 gives 1.0. The effect is then moved onto the star and reset, so it plays from the
     * start.
     */
    public void setStar(Star star) {
      Star oldStar = this.star;
      float oldSize = (oldStar == null) ? -Integer.MAX_VALUE : oldStar.size;
      float oldLayer = (oldStar != null) ? oldStar.layer : -Integer.MAX_VALUE;

      float newSize = star.size;
      float newLayer = star.layer;
      if (newSize != oldSize || newLayer != oldLayer) {
        applyScale((newSize / 4) * 0.5f + 0.5f);
      }

      this.star = star;

      ParticleEffect effect = this.effect;
      placeParticle(effect, star);
      effect.reset();
    }

    private void placeParticle(ParticleEffect effect, Star star) {
      float offset;
      switch (star.layer) {
        case -3: {
          offset = farOffset;
          break;
        }
        case -2: {
          offset = backOffset;
          break;
        }
        case -1: {
          offset = midBackOffset;
          break;
        }
        case 0: {
          offset = baseOffset;
          break;
        }
        case 1: {
          offset = midFrontOffset;
          break;
        }
        case 2: {
          offset = frontOffset;
          break;
        }
        default: {
          offset = nearOffset;
        }
      }
      // Flip y against the screen height
      float x = star.x + offset;
      // For example, with baseY 800, a star at y 250 places the effect at y 550.
      float y = baseY - star.y;
      effect.setPosition(x, y);
    }

    /**
     * Does nothing until a star has been set, moves the effect only in frames where the shift
     * changed, and skips drawing effects that have completed.
     */
    public void drawParticle(SpriteBatch spriteBatch, float deltaTime) {
      Star star = this.star;
      if (star == null) {
        return;
      }

      ParticleEffect effect = this.effect;

      if (repositionPending) {
        placeParticle(effect, star);
      }

      if (!effect.isComplete()) {
        effect.draw(spriteBatch, deltaTime);
      }
    }
  }

  @SuppressWarnings({"FieldCanBeLocal", "unused"})
  class Star {
    public final float x;
    public final float y;
    public final int layer;
    public final int size;
    public final SpriteFrame emitter;
    public final float alpha;
    public final float scale;

    public Star(float x, float y, int layer, int size) {
      super();
      this.x = x;
      this.y = y;
      this.size = size;
      this.layer = layer;

      if (size < 1 || size > 4) {
        throw new IllegalArgumentException("Size must be 1->4");
      }

      float scale;
      float alpha;
      SpriteFrame emitter;
      switch (layer) {
        case -3: {
          emitter = dimStarEmitter;
          alpha = 1;
          scale = 0.7f;
          break;
        }
        case -2: {
          emitter = dimStarEmitter;
          alpha = 1;
          scale = 0.9f;
          break;
        }
        case -1: {
          emitter = dimStarEmitter;
          alpha = 1;
          scale = 1.2f;
          break;
        }
        case 0: {
          emitter = glowStarEmitter;
          scale = 1f - (4 - size) / 10f;
          alpha = 0f;
          break;
        }
        case 1: {
          emitter = glowStarEmitter;
          scale = 1f - (4 - size) / 10f;
          alpha = 0.78f;
          break;
        }
        case 2: {
          emitter = glowStarEmitter;
          scale = 1f - (4 - size) / 10f;
          alpha = 0.88f;
          break;
        }
        case 3: {
          emitter = glowStarEmitter;
          scale = 1f - (4 - size) / 10f;
          alpha = 1;
          break;
        }

        default: {
          throw new IllegalArgumentException("Layer must be -3 -> 3");
        }
      }

      this.emitter = emitter;
      this.alpha = alpha;
      this.scale = scale;
    }
  }
}
