/*
 * Runs one libGDX particle effect for the evening sky, with its images taken from the evening
 * atlas. The constructor records each emitter's original tint, widens the emitters' X scale by the
 * screen scale and starts the effect. Each frame the effect is moved when the slide offset changes
 * and tinted again when a different palette object appears. It is restarted once it completes and
 * then updated and drawn with delta.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyColors;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerParameter;

public class EveningParticles extends BaseRenderer {
  public static final AssetDescriptor<ParticleEffect> PARTICLE_ASSET;

  static {
    // atlasFile makes the loader take the effect's images from this atlas.
    ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
    params.atlasFile = "eveningsky/atlas/eveningsky.atlas";
    PARTICLE_ASSET = new AssetDescriptor<>("eveningsky/particles/cloud2.p",
      ParticleEffect.class, params);
  }

  private final ParticleEffect effect;
  private final SkyParams config;
  /**
   * The position is set only when the slide offset differs from this value, so starting at -1
   * makes the first call set it for any offset other than -1.
   */
  private float lastPosition = -1;
  private float baseX;
  private float baseY;
  private float[][] emitterColors;
  /**
   * Compared by reference, so the first frame always tints and a new palette object tints again.
   */
  private SkyColors lastPalette = null;


  public EveningParticles(ParticleEffect effect, SkyParams config, SkyLayerParameter loadContext) {
    super(loadContext);
    this.effect = effect;
    this.config = config;
    baseX = screenLayout.scaleWithCorrection(550);
    baseY = screenLayout.scale(100);
    // Must run before any tint, because applyTint builds each emitter's new colors from these
    // captured values rather than from its current tint.
    emitterColors = readEmitterColors(effect);
    applyScale(screenLayout.scale);
    effect.start();
  }

  /** Captures each emitter's original tint so palette colors can be applied on top of it. */
  private float[][] readEmitterColors(ParticleEffect particleEffect) {
    Array<ParticleEmitter> emitters = particleEffect.getEmitters();
    float[][] result = new float[emitters.size][];
    for (int i = 0, size = emitters.size; i < size; i++) {
      ParticleEmitter emitter = emitters.get(i);
      final float[] components = emitter.getTint().getColors();
      // Three values is a single RGB color; an emitter with more gradient stops makes the
      // constructor throw.
      if (components.length != 3) {
        throw new RuntimeException("Invalid particle effect: expect 3 tint color components");
      }
      result[i] = components;
    }
    return result;
  }

  private void applyScale(float scale) {
    for (ParticleEmitter emitter : effect.getEmitters()) {
      ParticleEmitter.ScaledNumericValue emitterScale = emitter.getXScale();
      // Sets the high and low X-scale ranges. For example, scale 2 gives a high range of 200 to
      // 240 and a low range of 20 to 100.
      emitterScale.setHigh(100f * scale, 120f * scale);
      emitterScale.setLow(10f * scale, 50f * scale);
    }
  }

  private void applyPosition(float slideOffset) {
    if (slideOffset != lastPosition) {
      // baseY is measured down from the top of the screen, and the slide offset moves the effect
      // sideways.
      effect.setPosition(baseX + slideOffset, screenLayout.height - baseY);
      lastPosition = slideOffset;
    }
  }

  private void applyTint(float red, float green, float blue) {
    Array<ParticleEmitter> emitters = effect.getEmitters();
    float[][] original = emitterColors;
    for (int i = 0, size = emitters.size; i < size; i++) {
      ParticleEmitter emitter = emitters.get(i);
      final ParticleEmitter.GradientColorValue tintColor = emitter.getTint();
      float[] colorComponents = original[i];
      tintColor.setColors(new float[]{colorComponents[0] * red,
        colorComponents[1] * green, colorComponents[2] * blue});
    }
    // Each retint restarts the effect from its beginning.
    effect.start();
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float delta) {
    applyPosition(state.slideOffset);

    SkyColors palette = settings.eveningSkyColor;
    if (palette != lastPalette) {
      applyTint(palette.glowR, palette.glowG, palette.glowB);
      lastPalette = palette;
    }

    // Restarting on completion keeps the effect playing in a loop.
    if (effect.isComplete()) {
      effect.start();
    }
    effect.draw(batch, delta);
  }
}
