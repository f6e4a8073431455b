/*
 * Draws the moon as a cross-fade of two of five phase sprites. The phase comes from the brightness
 * controller, and the sprite pair and blend are cached. They are recomputed every 120000
 * frame-time units, or when visibility, the shape setting or the clock changes. Each frame then
 * draws both sprites at a fixed position shifted by params.topX.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.brightness.BrightnessController;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.settings.MoonPhaseMode;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

import java.util.Calendar;

public class MoonPhases extends BaseRenderer {
	private final AuroraParams params;

	private BrightnessController phaseProvider;

	private SpriteFrame moon10;
	private SpriteFrame moon25;
	private SpriteFrame moon50;
	private SpriteFrame moon75;
	private SpriteFrame moon100;
	private SpriteFrame fromSprite;
	private SpriteFrame toSprite;
	private float blend;
	private MoonPhaseMode lastMode = null;
	private float offsetX;
	private float offsetY;

	/**
	 * Frame time of the last phase computation; wasVisible starting false makes the first visible
	 * frame recompute regardless.
	 */
	private float lastUpdate;
	private boolean wasVisible;

	public MoonPhases(TextureAtlas atlas, BrightnessController phaseProvider, AuroraParams params,
			LoadContext loadContext) {
		super(loadContext);

		this.phaseProvider = phaseProvider;
		this.params = params;

		float scale = params.scale;
		float offsetY = params.y;

		float moonScale = scale * 0.75f;

		moon10 = new SpriteFrame(context, atlas, "moon10", screenLayout, moonScale, moonScale);
		moon25 = new SpriteFrame(context, atlas, "moon25", screenLayout, moonScale, moonScale);
		moon50 = new SpriteFrame(context, atlas, "moon50", screenLayout, moonScale, moonScale);
		moon75 = new SpriteFrame(context, atlas, "moon75", screenLayout, moonScale, moonScale);
		moon100 = new SpriteFrame(context, atlas, "moon100", screenLayout, moonScale, moonScale);

		fromSprite = moon50;
		toSprite = moon50;
		blend = 1.0f;

		float baseScale = screenLayout.scale * scale;
		// Fixed offset from the sky's left edge, scaled like the stars; drawing adds params.topX,
		// so the moon moves with layer-0 stars.
		offsetX = 520 * baseScale;
		offsetY += 50 * baseScale;
		this.offsetY = offsetY;
	}

	@Override
	public void render(SpriteBatch batch, RenderState state, float interval) {
		long now = state.frameTime;

		params.moonVisible = settings.auroraMoonEnabled;

		// Clearing wasVisible while hidden makes the next visible frame recompute.
		if (!params.moonVisible) {
			wasVisible = false;
			return;
		}

		// now < lastUpdate catches the clock moving backwards.
		if (now - lastUpdate >= 1000 * 120 || wasVisible != params.moonVisible || now < lastUpdate || state.timeChanged
				|| settings.moonShape != lastMode) {
			Calendar calendar = Calendar.getInstance();
			// Phase 0.5 maps to multiply 1, and 0 or 1 map to 0; e.g. 0.3 gives 0.6, selecting
			// moon50 to moon75 with blend (0.6 - 0.5)/0.25 = 0.4.
			float percent = phaseProvider.getMoonPhase(calendar);

			float multiply = 1.0f - Math.abs(0.5f - percent) * 2; // range
																	// 0 -
																	// 1 - 0
			if (multiply < 0.1f) {
				// Below 0.1 only moon10 is drawn, since blend 1 skips fromSprite.
				fromSprite = moon10;
				toSprite = moon10;
				blend = 1.0f;
			} else if (multiply < 0.25f) {
				fromSprite = moon10;
				toSprite = moon25;
				float stepPercent = 0.15f;
				blend = (multiply - 0.1f) / stepPercent;
			} else if (multiply < .50f) {
				fromSprite = moon25;
				toSprite = moon50;
				float stepPercent = 0.25f;
				blend = (multiply - 0.25f) / stepPercent;
			} else if (multiply < .75f) {
				fromSprite = moon50;
				toSprite = moon75;
				float stepPercent = 0.25f;
				blend = (multiply - 0.50f) / stepPercent;
			} else {
				fromSprite = moon75;
				toSprite = moon100;
				float stepPercent = 0.25f;
				blend = (multiply - 0.75f) / stepPercent;
			}

			lastUpdate = now;
			lastMode = settings.moonShape;
			wasVisible = params.moonVisible;
		}

		float drawX = offsetX + params.topX;
		float drawY = offsetY;
		// Alphas are 0.9 times each sprite's share, so blend 0.4 draws fromSprite at 0.54 and
		// toSprite at 0.36; a sprite with a zero share is skipped.
		if (this.blend < 1.0f) {
			fromSprite.drawAlpha(batch, drawX, drawY, 0.9f * (1.0f - this.blend));
		}
		if (this.blend > 0.0f) {
			toSprite.drawAlpha(batch, drawX, drawY, 0.9f * this.blend);
		}
	}
}
