/*
 * Keeps five instances of one particle effect, tuned on creation, and hands them out to emit
 * bursts at chosen points. emit returns completed effects to the idle queue before starting one.
 * draw renders every active effect, and shiftActive slides running effects to follow a horizontal
 * position.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import java.util.LinkedList;
import java.util.Random;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

public class ParticleEffectPool {
  private static final int TOTAL_COUNT = 5;
  private float lastPosition;
  private Random random = new Random();

  private LinkedList<ParticleEffect> idle = new LinkedList<ParticleEffect>();
  private Array<ParticleEffect> active = new Array<ParticleEffect>();

  public ParticleEffectPool(ScreenLayout viewport, ParticleEffect effect) {
    fillPool(effect, viewport);
  }

  private void fillPool(ParticleEffect effect, ScreenLayout viewport) {
    final LinkedList<ParticleEffect> idle = this.idle;
    final Random random = this.random;
    float scale = viewport.scale;

    for (int i = 0; i < TOTAL_COUNT; i++) {

      final ParticleEffect iEffect;
      // The supplied effect itself becomes the first pooled instance and is modified here too; the
      // other four are copies.
      if (i == 0) {
        iEffect = effect;
      } else {
        iEffect = new ParticleEffect(effect);
      }
      for (ParticleEmitter emitter : iEffect.getEmitters()) {
        emitter.getGravity().setHigh(-30, -60);
        emitter.getWind().setHigh(-20, -40);
        emitter.getVelocity().setHigh(100);
        emitter.getXScale().setHigh(6 * scale, 9 * scale);
        // Each wind scaling point gets a random integer from -3 to 2.
        for (int j = 0, n = emitter.getWind().getScaling().length; j < n; j++) {
          emitter.getWind().getScaling()[j] = random.nextInt(6) - 3;
        }
      }
      idle.add(iEffect);
    }
  }

  private Array<ParticleEffect> getActive() {
    return active;
  }

  /**
   * Moves running effects by the change in position since the last call. lastPosition starts at 0,
   * so the first nonzero call shifts them by the full value.
   */
  void shiftActive(float position) {
    if (position != lastPosition) {
      float diff = position - lastPosition;
      for (ParticleEffect particleEffect : active) {
        if (!particleEffect.isComplete()) {
          particleEffect.setPosition(particleEffect.getEmitters().get(0).getX() + diff,
              particleEffect.getEmitters().get(0).getY());
        }
      }
      lastPosition = position;
    }
  }

  void emit(float x, float y, int count, int windRange) {
    final LinkedList<ParticleEffect> idle = this.idle;
    final Array<ParticleEffect> active = this.active;

    // move complete effects into idle pool
    Array<ParticleEffect> copy = new Array<ParticleEffect>(active.size);
    for (ParticleEffect particleEffect : active) {
      if (particleEffect.isComplete()) {
        idle.add(particleEffect);
      } else {
        copy.add(particleEffect);
      }
    }
    active.clear();
    active.addAll(copy);

    // move one idle effect into the active pool
    if (idle.isEmpty()) {
      return;
    }
    ParticleEffect particleEffect = idle.poll();
    Array<ParticleEmitter> effects = particleEffect.getEmitters();
    for (ParticleEmitter emitter : effects) {
      int parts;
      // Each emitter gets count / emitters + 1 particles, taken from what is left. For example, a
      // count of 10 over three emitters gives 4, 3 and 2. Once count reaches zero, the remaining
      // emitters get none.
      if (count <= 0) {
        parts = 0;
      } else {
        parts = count / effects.size + 1;
      }
      count -= parts;
      // windRange / 2 is integer division, so a windRange of 5 gives a low bound of 2.
      emitter.getWind().setHigh(windRange / 2, windRange);
      emitter.setMaxParticleCount(parts);
      emitter.setMinParticleCount(0);
    }
    particleEffect.setPosition(x, y);
    particleEffect.start();
    active.add(particleEffect);
  }

  public void draw(SpriteBatch batch, float deltaS) {
    for (ParticleEffect particleEffect : getActive()) {
      particleEffect.draw(batch, deltaS);
    }
  }
}
