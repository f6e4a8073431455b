/*
 * Draws a parallax star field and short sparkle particle effects over chosen stars. The
 * constructor parses the star asset once into static arrays that later instances reuse. It turns
 * those into StarPoint records split into two overlapping lists, and fills a pool of seven
 * particle effects. Each render recomputes per-layer horizontal offsets when params.topX changes
 * and draws every far star shifted by its layer's offset. When sparkling is on, it may also bind
 * an idle effect to a random visible near star and then draw the active effects. Effects are
 * placed using those offsets, so needsRefresh makes them re-centre on the frame topX changes.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

import android.content.Context;
import android.content.res.AssetManager;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import util.log.Logger;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Random;

public class Aurora extends BaseRenderer {
	private Random random;

	private SpriteFrame glowStarSprite;
	private SpriteFrame dimStarSprite;

	private StarPoint[] nearStars;
	private StarPoint[] farStars;

	/**
	 * Indices into nearStars of the last ten stars given an effect, newest first; a pick equal to
	 * any entry is skipped.
	 */
	private int[] recentStars;

	/** INITALIZED IN CONSTRUCTOR **/
	private final AuroraParams params;

	/**
	 * Effects not bound to a star; assignStar takes from the head and returns finished ones to the
	 * tail.
	 */
	private LinkedList<StarEffect> idleEffects;
	/**
	 * Effects currently bound to a star, drawn each frame while sparkling is enabled.
	 */
	private Array<StarEffect> activeEffects;

	/**
	 * True only during a render in which topX changed, so StarEffect.draw re-centres its particles
	 * on the shifted star.
	 */
	private boolean needsRefresh = true;
	/**
	 * Integer.MIN_VALUE makes the first render normally treat topX as changed and compute the
	 * offsets.
	 */
	private float lastTopX = Integer.MIN_VALUE;

	/**
	 * Horizontal shift per star layer: topX times a fixed factor, from 0.82 for layer -3 up to
	 * 1.15 for layer 3, giving parallax.
	 */
	private float offsetLayer0;
	private float offsetLayerMinus1;
	private float offsetLayerMinus2;
	private float offsetLayerMinus3;
	private float offsetLayer1;
	private float offsetLayer2;
	private float offsetLayer3;

	/**
	 * Static so the asset is parsed once. starCoords holds x,y pairs and starTypes holds
	 * layer,size pairs at the same indices.
	 */
	private static float[] starCoords;
	private static int[] starTypes;

	public Aurora(TextureAtlas atlas, ParticleEffect star, AuroraParams params,
			LoadContext loadContext) {
		super(loadContext);
		this.recentStars = new int[10];
		this.random = new Random();
		this.nearStars = new StarPoint[0];
		this.farStars = new StarPoint[0];
		this.idleEffects = new LinkedList<StarEffect>();
		this.activeEffects = new Array<StarEffect>();

		this.params = params;
		float scale = params.scale;
		// Both sprites must exist before buildStars, because each StarPoint picks one of them in
		// its constructor.
		glowStarSprite = new SpriteFrame(context, atlas, "glowStar", screenLayout, scale, scale);
		dimStarSprite = new SpriteFrame(context, atlas, "dimstar", screenLayout, scale, scale);

		// Parse the asset only when no earlier instance has filled the static arrays.
		if (starCoords == null || starTypes == null) {
			loadStarCoordinates(context, "aurora/star_coordinates.txt");
		}
		buildStars(starCoords, starTypes, screenLayout);
		createEffects(star, screenLayout);
	}

	/**
	 * Reads a count line, then four lines per star (x, y, layer, size) and stores them as
	 * interleaved pairs; a count of 3 gives arrays of length 6. Only IOException is caught, so a
	 * non-numeric line throws NumberFormatException to the caller.
	 */
	private void loadStarCoordinates(Context context, String path) {
		BufferedReader reader = null;
		try {
			AssetManager assets = context.getAssets();
			reader = new BufferedReader(new InputStreamReader(assets.open(path)));
			int totalStars = Integer.parseInt(reader.readLine());
			totalStars *= 2;
			float[] coords = new float[totalStars];
			int[] types = new int[totalStars];
			for (int i = 0; i < totalStars; i += 2) {
				float x = Float.parseFloat(reader.readLine());
				float y = Float.parseFloat(reader.readLine());
				int type = Integer.parseInt(reader.readLine());
				int brightness = Integer.parseInt(reader.readLine());

				coords[i] = x;
				coords[i + 1] = y;

				types[i] = type;
				types[i + 1] = brightness;
			}
			// Assigned only after every star is read, so a failed read never leaves half-filled
			// static arrays.
			starCoords = coords;
			starTypes = types;
		} catch (IOException e) {
			Logger.error(e, "Cannot read from asset:" + path);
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
	 * Scales coordinates by layout.scale times params.scale and shifts y by params.y; e.g. scale
	 * 2, raw (10, 20) and params.y 5 give (20, 45). Only stars with 0 < y < screen height are
	 * kept. Layers 0..3 go to nearStars (sparkle candidates) and every non-zero layer goes to
	 * farStars (drawn sprites), so layers 1..3 are in both. A first pass counts each list so the
	 * arrays are sized exactly.
	 */
	private void buildStars(float[] allStars, int[] starTypes, ScreenLayout layout) {
		float scale = layout.scale;
		scale *= params.scale;
		float offY = params.y;
		float maxHeight = layout.height;
		int totalStars = allStars.length / 2;

		StarPoint[] rawStars = new StarPoint[totalStars];

		int totalFarStars = 0;
		int totalNearStars = 0;

		for (int i = 0; i < totalStars; i++) {
			int starIndex = i * 2;
			int typeIndex = i * 2;

			float x = allStars[starIndex] * scale;
			float y = allStars[starIndex + 1] * scale + offY;
			int layer = starTypes[typeIndex];
			int size = starTypes[typeIndex + 1];

			// Throws IllegalArgumentException for a size outside 1..4 or a layer outside -3..3,
			// even for stars the height filter would drop.
			StarPoint star = new StarPoint(x, y, layer, size);
			rawStars[i] = star;

			if (star.y > 0 && star.y < maxHeight) {
				if (layer != 0) {
					totalFarStars++;
				}
				if (layer >= 0) {
					totalNearStars++;
				}
			}
		}

		StarPoint[] nearStars = new StarPoint[totalNearStars];
		StarPoint[] farStars = new StarPoint[totalFarStars];

		int nearIndex = 0;
		int farIndex = 0;

		for (StarPoint star : rawStars) {
			if (star.y > 0 && star.y < maxHeight) {
				if (star.layer >= 0) {
					nearStars[nearIndex++] = star;
				}
				if (star.layer != 0) {
					farStars[farIndex++] = star;
				}
			}
		}

		this.nearStars = nearStars;
		this.farStars = farStars;
	}

	/**
	 * Builds seven effects. The first is the sample itself, after its x-scale ranges are set to
	 * 28..34 high and 0 low times baseScale. The other six are copied from it afterwards, so they
	 * carry the same ranges.
	 */
	private void createEffects(ParticleEffect sample, ScreenLayout layout) {
		LinkedList<StarEffect> effects = this.idleEffects;
		float baseScale = layout.scale;
		baseScale *= params.scale;
		// Clamp so sparkles never shrink on small layouts; e.g. 0.75 becomes 1 while 1.5 stays.
		if (baseScale < 1) {
			baseScale = 1;
		}

		for (int i = 0; i < 7; i++) {
			ParticleEffect effect;
			if (i == 0) {
				effect = sample;
				for (ParticleEmitter emitter : effect.getEmitters()) {
					ScaledNumericValue scale = emitter.getXScale();
					scale.setHigh(28 * baseScale, 34 * baseScale);
					scale.setLow(0 * baseScale, 0 * baseScale);
				}
			} else {
				effect = new ParticleEffect(sample);
			}
			effects.add(new StarEffect(effect));
		}
	}

	/**
	 * nextInt(11) yields 0..10, so the early return fires on 6 of 11 values and a spawn is tried
	 * on about 5 of 11 frames. Up to five random near stars are tried; each is shifted by its
	 * layer offset, and the first with 0 < x < screen width is taken.
	 */
	private void spawnRandomStar() {
		final Random random = this.random;
		if (random.nextInt(11) < 6) {
			return;
		}

		final int[] recentStars = this.recentStars;
		final StarPoint[] allStars = this.nearStars;
		int randomStar = -1;

		int playerWidth = screenLayout.width;

		// Try a few random stars until one is horizontally on screen
		for (int i = 0; i < 5; i++) {
			randomStar = random.nextInt(allStars.length);
			StarPoint chosen = allStars[randomStar];
			boolean visible = false;
			float actualX = chosen.x;
			float offset = 0;
			switch (chosen.layer) {
			case 0:
				offset = offsetLayer0;
				break;
			case 1:
				offset = offsetLayer1;
				break;
			case -1:
				offset = offsetLayerMinus1;
				break;
			case 2:
				offset = offsetLayer2;
				break;
			case -2:
				offset = offsetLayerMinus2;
				break;
			case 3:
				offset = offsetLayer3;
				break;
			// Any other layer falls through to the -3 offset; StarPoint rejects layers outside
			// -3..3, so this path is not reached.
			default:
			case -3:
				offset = offsetLayerMinus3;
				break;
			}
			actualX += offset;

			if (actualX > 0 && actualX < playerWidth) {
				visible = true;
			}
			if (visible) {
				break;
			}

			// Else: Continue random
			randomStar = -1;
		}

		// Failed to get a visible value after 5 tries
		if (randomStar < 0) {
			return;
		}

		for (int starIndex : recentStars) {
			if (randomStar == starIndex) {
				return;
			}
		}

		// Keep a list of recently used starts so we don't repeat too often
		System.arraycopy(recentStars, 0, recentStars, 1, recentStars.length - 1);
		recentStars[0] = randomStar;

		StarPoint chosen = allStars[randomStar];
		assignStar(chosen);
	}

	/**
	 * Moves finished effects from the active list back to the idle pool, then binds the oldest
	 * idle effect to the star. When all seven are still running, the star gets no effect.
	 */
	private void assignStar(StarPoint star) {
		LinkedList<StarEffect> idle = this.idleEffects;
		Array<StarEffect> active = this.activeEffects;

		Array<StarEffect> stillActive = new Array<StarEffect>(active.size);
		for (StarEffect star2 : active) {
			if (star2.isComplete()) {
				idle.add(star2);
			} else {
				stillActive.add(star2);
			}
		}
		active.clear();
		active.addAll(stillActive);

		if (idle.isEmpty()) {
			return;
		}

		StarEffect effect = idle.poll();
		effect.setStar(star);
		active.add(effect);
	}

	/**
	 * Draws each far star's sprite at its stored y and at x plus its layer offset, with the
	 * StarPoint scale and full alpha.
	 */
	private void drawStars(SpriteBatch batch) {
		StarPoint[] stars = this.farStars;
		for (StarPoint star : stars) {
			float offset = 0;
			switch (star.layer) {
			case 0:
				offset = offsetLayer0;
				break;
			case 1:
				offset = offsetLayer1;
				break;
			case -1:
				offset = offsetLayerMinus1;
				break;
			case 2:
				offset = offsetLayer2;
				break;
			case -2:
				offset = offsetLayerMinus2;
				break;
			case 3:
				offset = offsetLayer3;
				break;
			default:
			case -3:
				offset = offsetLayerMinus3;
				break;
			}
			float targetX = star.x + offset;
			float targetY = star.y;
			float scale = star.scale;
			star.sprite.drawScaledAlpha(batch, targetX, targetY, scale, scale, 1.0f);
		}
	}

	@Override
	public void render(SpriteBatch batch, RenderState state, float interval) {
		float topX = this.params.topX;

		// Example: topX -200 gives offsets of -164 for layer -3 and -230 for layer 3, so higher
		// layers move further.
		if (topX != this.lastTopX) {
			needsRefresh = true;
			this.lastTopX = topX;
			this.offsetLayerMinus3 = topX * 0.82f;
			this.offsetLayerMinus2 = topX * 0.88f;
			this.offsetLayerMinus1 = topX * 0.94f;
			this.offsetLayer0 = topX * 1.0f;
			this.offsetLayer1 = topX * 1.05f;
			this.offsetLayer2 = topX * 1.1f;
			this.offsetLayer3 = topX * 1.15f;
		}

		drawStars(batch);

		// While the setting is off, no sparkles spawn and running effects are not drawn or
		// advanced.
		if (settings.starSparkling) {
			spawnRandomStar();

			for (StarEffect starEffect : this.activeEffects) {
				starEffect.draw(batch, interval);
			}
		}
		// Cleared after the effects have used it, so repositioning happens on one frame per topX
		// change.
		needsRefresh = false;
	}

	/**
	 * Star record holding screen position, layer and size, plus the sprite and scale chosen from
	 * the layer. Glow layers 0..3 scale by 1 - (4 - size)/10, so size 1 gives 0.7 and size 4 gives
	 * 1.0. Dim layers -1, -2 and -3 use fixed scales 1.2, 0.9 and 0.7.
	 */
	class StarPoint {
		public final float x;
		public final float y;
		public final int size;
		public final int layer;

		public final SpriteFrame sprite;
		public final float scale;
		public final float opacity;

		public StarPoint(float x, float y, int layer, int size) {
			this.x = x;
			this.y = y;
			this.size = size;
			this.layer = layer;

			if (size < 1 || size > 4) {
				throw new IllegalArgumentException("Size must be 1->4");
			}
			switch (layer) {
			case 0:
				sprite = glowStarSprite;
				scale = 1.0f - (4 - size) / 10.0f;
				opacity = 0.0f;
				break;
			case 1:
				sprite = glowStarSprite;
				scale = 1.0f - (4 - size) / 10.0f;
				opacity = 0.78f;
				break;
			case -1:
				sprite = dimStarSprite;
				scale = 1.2f;
				opacity = 1.0f;
				break;
			case 2:
				sprite = glowStarSprite;
				scale = 1.0f - (4 - size) / 10.0f;
				opacity = 0.88f;
				break;
			case -2:
				sprite = dimStarSprite;
				scale = 0.9f;
				opacity = 1.0f;
				break;
			case 3:
				sprite = glowStarSprite;
				scale = 1.0f - (4 - size) / 10.0f;
				opacity = 1.0f;
				break;
			case -3:
				sprite = dimStarSprite;
				scale = 0.7f;
				opacity = 1.0f;
				break;
			default:
				throw new IllegalArgumentException("Layer must be -3 -> 3");
			}
		}
	}

	/**
	 * Wraps one pooled particle effect and keeps its emitters' original x-scale ranges, so each
	 * rebind scales from those and not from the previous star's scale.
	 */
	class StarEffect {
		public final ParticleEffect effect;

		private float baseY;

		private float[] baseScales;

		private StarPoint star;

		public StarEffect(ParticleEffect effect) {
			this.effect = effect;
			ScreenLayout layout = screenLayout;
			// Screen height, used in placeEffect to flip a star's y into the effect's coordinate
			// space.
			baseY = layout.height;

			int i = 0;
			Array<ParticleEmitter> emitters = effect.getEmitters();
			// Four floats per emitter (high min, high max, low min, low max) in emitter order;
			// applyScales reads them back in the same order.
			float[] baseScales = this.baseScales = new float[4 * emitters.size];
			ScaledNumericValue scale;
			for (ParticleEmitter emitter : emitters) {
				scale = emitter.getXScale();
				baseScales[i++] = scale.getHighMin();
				baseScales[i++] = scale.getHighMax();
				baseScales[i++] = scale.getLowMin();
				baseScales[i++] = scale.getLowMax();
			}
		}

		public boolean isComplete() {
			return effect.isComplete();
		}

		private void applyScales(float scale) {
			int i = 0;
			float[] baseScales = this.baseScales;
			for (ParticleEmitter emitter : effect.getEmitters()) {
				ScaledNumericValue emitterScale = emitter.getXScale();
				emitterScale.setHigh(baseScales[i++] * scale, baseScales[i++] * scale);
				emitterScale.setLow(baseScales[i++] * scale, baseScales[i++] * scale);
			}
		}

		/**
		 * Rescales only when size or layer differs from the previous star; the first bind always
		 * rescales because the old values are Integer.MIN_VALUE. The factor is size/4 * 0.5 + 0.5,
		 * so size 1 gives 0.625 and size 4 gives 1.0.
		 */
		public void setStar(StarPoint star) {
			StarPoint oldStar = this.star;
			float lastSize = oldStar == null ? Integer.MIN_VALUE : oldStar.size;
			float lastLayer = oldStar == null ? Integer.MIN_VALUE : oldStar.layer;

			float size = star.size;
			float layer = star.layer;

			if (size != lastSize || layer != lastLayer) {
				float sizePercent = size / 4.f; // range of size is 1->4
				applyScales(sizePercent * 0.5f + 0.5f);
			}
			this.star = star;

			// Place effect
			ParticleEffect effect = this.effect;
			placeEffect(effect, star);

			// Reset effect
			effect.reset();
		}

		/**
		 * Puts the effect at the star's x plus its layer offset, and at screen height minus the
		 * star's y; e.g. height 800 and y 300 give 500.
		 */
		private void placeEffect(ParticleEffect effect, StarPoint star) {
			float offsetLayer = 0;
			switch (star.layer) {
			case 0:
				offsetLayer = offsetLayer0;
				break;
			case -1:
				offsetLayer = offsetLayerMinus1;
				break;
			case -2:
				offsetLayer = offsetLayerMinus2;
				break;
			case -3:
				offsetLayer = offsetLayerMinus3;
				break;
			case 1:
				offsetLayer = offsetLayer1;
				break;
			case 2:
				offsetLayer = offsetLayer2;
				break;
			case 3:
				offsetLayer = offsetLayer3;
				break;
			}
			float targetX = star.x + offsetLayer;
			float targetY = baseY - star.y;
			effect.setPosition(targetX, targetY);
		}

		public void draw(SpriteBatch batch, float interval) {
			StarPoint star = this.star;
			if (star == null) {
				return;
			}
			ParticleEffect effect = this.effect;

			// Check needs refresh because if scale changes we want to recenter
			if (needsRefresh) {
				placeEffect(effect, star);
			}

			// Finished effects are not drawn; assignStar later returns them to the idle pool.
			if (!effect.isComplete()) {
				effect.draw(batch, interval);
			}
		}
	}
}
