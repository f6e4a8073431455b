/*
 * Draws one full-height background texture, tinted by the configured sky color and moved sideways
 * as the view slides. It assumes the batch has already begun. It ends that batch, may switch
 * blending off for this draw, draws inside its own begin/end pair, then begins the batch again
 * with the caller's color restored.
 */
package com.jalsavel.skyatdawnlw.common.render.sky.earlydawn;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.GlowColors;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;

public class SkyBackground extends SkyLayer {
  /**
   * Shared by the factory's dependency list and by initialize.
   */
  public static final AssetDescriptor<Texture> TEXTURE =
    new AssetDescriptor<>("earlydawn/earlydawnsky.jpg", Texture.class);

  private RenderSettings config;
  private SpriteFrame background;
  /**
   * Reused every frame to hold the tint, so render allocates no Color.
   */
  private final Color cachedTint = new Color();

  public static SkyLayerCallback createFactory() {
    return new SkyLayerCallback() {
      @Override
      public Array<AssetDescriptor> provideDependencies(ResourceId id,
                                            LoadContext<SkyLayer> loadContext) {
        // noinspection unchecked
        return SkyBackground.createDependencies(TEXTURE);
      }
    };
  }

  @Override
  protected void initialize(AssetManager assetManager, Context context,
                            RenderSettings settings,
                            ScreenLayout screenLayout, AbstractSkyLayer parentLayer) {
    config = settings;
    final Texture backgroundSprite = assetManager.get(TEXTURE);
    // Crops a 965 by 974 region from the texture's origin; the width is scaled by scaleCorrection
    // and the height by 1.
    this.background = new SpriteFrame(
      context, new TextureRegion(backgroundSprite, 0, 0, 965, 974),
      screenLayout, screenLayout.scaleCorrection, 1);
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float delta) {
    // Ending flushes the sprites queued so far under the current state before blending and color
    // change.
    batch.end();

    final SpriteFrame sprite = background;
    // When the sprite is wider than the screen this is negative. For example, screenWidth 1080 and
    // scaledWidth 1500 give -420, so slideFactor 0.5 places the image at x = -210.
    final float offsetXDiff = state.screenWidth - sprite.scaledWidth;
    final float sx = offsetXDiff * state.slideFactor;

    final GlowColors glow = config.earlyDawnSkyColor;
    // Blending is switched off only when soundTriggers.blendingEnabled is false, and it is
    // switched back on afterwards; otherwise the blend state is left untouched.
    final boolean turnOnBlend = !state.soundTriggers.blendingEnabled;
    if (turnOnBlend) {
      batch.disableBlending();
    }

    batch.begin();
    final Color originalColor = batch.getColor();
    // The packed color is kept so the caller's batch color can be restored at the end.
    final float packedColor = batch.getPackedColor();
    // Each RGB channel is multiplied by the configured sky color and alpha is kept. A batch red of
    // 1 with a glow red of 0.8 draws red at 0.8.
    cachedTint.set(originalColor.r * glow.r, originalColor.g * glow.g,
      originalColor.b * glow.b, originalColor.a);
    batch.setColor(cachedTint);
    sprite.draw(batch, sx, 0);
    // This flush draws the background with blending still off, before blending is re-enabled.
    batch.end();


    if (turnOnBlend) {
      batch.enableBlending();
    }
    // The batch is begun again so it is left in the begun state the caller expects, and the color
    // is restored after begin.
    batch.begin();
    batch.setPackedColor(packedColor);
  }
}
