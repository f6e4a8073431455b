/*
 * Draws a single texture region as the sky backdrop, tinted by the noon sky color and panned
 * horizontally by the slide factor. The factory declares that texture as the layer's only
 * dependency, and initialize keeps the settings and builds the sprite from it. render must be
 * called with the batch begun. It ends and reopens the batch so blending can be switched off for
 * the draw. It returns with the batch begun, blending as before and the original color restored.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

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
import com.jalsavel.skyatdawnlw.common.render.settings.TintColors;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;

/**
 * Base background layer for the noon sky.
 */
public class SkyBackground extends SkyLayer {

	public static final AssetDescriptor<Texture> backgroundAsset = new AssetDescriptor<Texture>("noonsky/noonsky.jpg", Texture.class);

	public static SkyLayerCallback createFactory() {
		return new SkyLayerCallback() {
			@Override
			public Array<AssetDescriptor> provideDependencies(ResourceId resourceId,
					LoadContext<SkyLayer> context) {
				return createDependencies(backgroundAsset);
			}
		};
	}

	private RenderSettings settings;

	private SpriteFrame backdrop;
	private final Color tint = new Color();

	@Override
	protected void initialize(AssetManager assetManager, Context context,
			RenderSettings settings, ScreenLayout layout,
			AbstractSkyLayer aParent) {
		this.settings = settings;
		// Uses the fixed 965 by 974 area at the texture's top-left corner, with correction on the
		// x scale only.
		backdrop = new SpriteFrame(context,
				new TextureRegion(assetManager.get(backgroundAsset), 0, 0, 965, 974),
				layout, layout.scaleCorrection, 1);
	}

	@Override
	public void render(SpriteBatch batch, RenderState state, float deltaTime) {
		// Use opaque blending for the background
		batch.end();

		SpriteFrame backdrop = this.backdrop;
		// Negative when the backdrop is wider than the screen; with screen 1080 and width 1400 it
		// is -320, and slideFactor 0.5 gives an x of -160.
		float rightMax = state.screenWidth - backdrop.scaledWidth;
		float moveLimit = rightMax * state.slideFactor;
		TintColors tintColors = settings.noonSkyColor;
		
		boolean restoreBlending = false;
		// Blending is switched off only when blendingEnabled is false, and the flag records that
		// so it is switched back on afterwards.
		if (!state.soundTriggers.blendingEnabled) {
			restoreBlending = true;
			batch.disableBlending();
		}
		// Reopened after the blend change so the backdrop draws with the new state.
		batch.begin();
		
		Color baseColor = batch.getColor();
		// The packed color is saved here and written back once the batch is reopened.
		float packedColor = batch.getPackedColor();
		// RGB is multiplied by the tint and alpha is kept.
		tint.set(baseColor.r * tintColors.r, baseColor.g * tintColors.g,
				baseColor.b * tintColors.b, baseColor.a);
		batch.setColor(tint);
		backdrop.draw(batch, moveLimit, 0f);
		// Ending the batch flushes the backdrop under the current blend state before blending is
		// restored.
		batch.end();
		
		// Re-enable blending if it was disabled
		if (restoreBlending) {
			batch.enableBlending();
		}

		// Reopen the batch and restore the color
		batch.begin();
		// Restored after begin so later layers draw with the caller's color.
		batch.setPackedColor(packedColor);
	}

}
