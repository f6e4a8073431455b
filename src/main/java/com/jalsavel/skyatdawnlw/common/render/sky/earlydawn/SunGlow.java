/*
 * Draws one full-screen overlay on top of the early-dawn clouds. When the dim-sky state is on, it
 * draws a dim strip with a blend function that mixes source and destination color. Otherwise it
 * draws a white dot stretched over the screen, tinted by the configured glow color and glow alpha.
 * The batch color, and in the dim branch the blend function, are saved before drawing and restored
 * afterwards.
 */
package com.jalsavel.skyatdawnlw.common.render.sky.earlydawn;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.settings.GlowColors;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

/**
 * Draws the sky glow by day and a dimmed strip at night.
 */
public class SunGlow extends BaseRenderer {
  private SpriteFrame whiteDot;
  private SpriteFrame dimStrip;
  private Color tint;

  public SunGlow(TextureAtlas atlas, LoadContext loadContext) {
    super(loadContext);
    tint = new Color();
    whiteDot = new SpriteFrame(context, atlas, "whitedot", screenLayout, 1, 1);
    dimStrip = new SpriteFrame(context, atlas, "dimstrip", screenLayout, 1, 1);
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float delta) {
    if (state.dimSky.on) {
      // The caller's blend functions are kept so they can be restored after the strip is drawn.
      final int src = batch.getBlendSrcFunc();
      final int dst = batch.getBlendDstFunc();
      // GL_DST_COLOR, GL_SRC_ALPHA
      batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);

      final Color originalColor = batch.getColor();
      final float packedColor = batch.getPackedColor();
      // With a white batch color the tint is (1, 0.8, 0.92, 0.3). Under GL_DST_COLOR and
      // GL_SRC_ALPHA with additive blending, each pixel becomes src times dst plus dst times src
      // alpha.
      tint.set(originalColor.r, originalColor.g * 0.8f,
        originalColor.b * 0.92f, originalColor.a * 0.3f);
      batch.setColor(tint);

      // Stretched to cover the full screen width and height.
      dimStrip.drawInverted(batch, 0, 0, screenLayout.width, screenLayout.height);

      batch.setPackedColor(packedColor);
      batch.setBlendFunction(src, dst);
    } else  {
      final GlowColors glowConfig = settings.earlyDawnSkyColor;
      final float alpha = glowConfig.glowAlpha;
      // A glow alpha of zero or less skips the glow draw entirely.
      if (alpha > 0) {
        final Color currentColor = batch.getColor();
        final float packedColor = batch.getPackedColor();

        // The glow RGB scales the batch color channel by channel, and glowAlpha scales its alpha.
        tint.set(currentColor.r * glowConfig.glowR, currentColor.g * glowConfig.glowG,
          currentColor.b * glowConfig.glowB, currentColor.a * alpha);
        batch.setColor(tint);

        whiteDot.drawInverted(batch, 0, 0, screenLayout.width, screenLayout.height);

        batch.setPackedColor(packedColor);
      }
    }
  }
}
