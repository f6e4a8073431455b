/*
 * Draws one full-screen evening overlay. When the dim-sky state is on, it draws a dim strip tinted
 * through the batch color using the batch's current blend function. Otherwise, if glow alpha is
 * positive, it draws a stretched white dot with a blend function that mixes source and destination
 * color, scaling only the batch alpha. The batch color, and in the glow branch the blend function,
 * are restored after drawing.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyColors;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

public class EveningGlow extends BaseRenderer {
  private SpriteFrame whiteDot;
  private SpriteFrame dimStrip;
  private Color tint;

  public EveningGlow(TextureAtlas atlas, LoadContext loadContext) {
    super(loadContext);
    tint = new Color();
    whiteDot = new SpriteFrame(context, atlas, "whitedot", screenLayout, 1, 1);
    dimStrip = new SpriteFrame(context, atlas, "dimstrip", screenLayout, 1, 1);
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float delta) {
    if (state.dimSky.on) {
      // This branch keeps whatever blend function the caller set.
      final Color originalColor = batch.getColor();
      final float packedColor = batch.getPackedColor();
      // With a white batch color the tint is (1, 0.9, 0.92, 0.3).
      tint.set(originalColor.r, originalColor.g * 0.9f,
        originalColor.b * 0.92f, originalColor.a * 0.3f);
      batch.setColor(tint);

      dimStrip.drawInverted(batch, 0, 0, screenLayout.width, screenLayout.height);

      batch.setPackedColor(packedColor);
    } else {
      final SkyColors glowConfig = settings.eveningSkyColor;
      final float alpha = glowConfig.glowAlpha;
      // A glow alpha of zero or less skips the glow draw entirely.
      if (alpha > 0) {
        // The caller's blend functions are saved before the change and restored after the draw.
        final int src = batch.getBlendSrcFunc();
        final int dst = batch.getBlendDstFunc();
        // GL_DST_COLOR, GL_SRC_ALPHA
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);

        final Color currentColor = batch.getColor();
        final float packedColor = batch.getPackedColor();
        // Only alpha is scaled here; the palette's glow RGB values are not used in this class.
        tint.set(currentColor.r, currentColor.g,
          currentColor.b, currentColor.a * alpha);
        batch.setColor(tint);

        whiteDot.drawInverted(batch, 0, 0, screenLayout.width, screenLayout.height);

        batch.setPackedColor(packedColor);
        batch.setBlendFunction(src, dst);
      }
    }
  }
}
