/*
 * Fires shooting-star particle effects at random intervals from a pool of three and draws them
 * inside a scissor band. Each render shifts running effects by changes in state.slideOffset and
 * counts down a cooldown. When the cooldown runs out it spawns the next star, then draws the
 * active effects. Whether any are still running is written to params.visible. resetCooldown lets a
 * tap make the next render spawn.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

import android.os.SystemClock;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderInterval;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

import java.util.LinkedList;
import java.util.Random;

public class ShootingStars extends BaseRenderer {
	private final AuroraParams params;
	private final LinkedList<ParticleEffect> idleStars;
	private final Array<ParticleEffect> activeStars;

	private final Rectangle clip;
	private float lastOffset;
	private Random random;
	private float spawnCooldown;
	private long lastTick;
	private float width;
	private float height;

	public ShootingStars(ParticleEffect star, AuroraParams params, LoadContext loadContext) {
		super(loadContext);

		random = new Random();
		spawnCooldown = 0;

		idleStars = new LinkedList<ParticleEffect>();
		activeStars = new Array<ParticleEffect>();
		clip = new Rectangle();

		this.params = params;

		width = screenLayout.width;
		height = screenLayout.height;
		// Band of height params.bottomY ending at the screen height, in the coordinates
		// ScissorStack uses.
		clip.set(0, screenLayout.height - params.bottomY, screenLayout.width, params.bottomY);
		createStars(star, screenLayout);

	}

	/**
	 * The pool holds the sample plus two copies of it. The sample's x-scale (80..90 high, 20 low)
	 * and velocity (180..200 high, 0 low) ranges are first multiplied by the layout scale times
	 * params.scale. All three start parked at (-width/2, -height/2), outside the screen.
	 */
	private void createStars(ParticleEffect star, ScreenLayout layout) {
		float scale = layout.scale * params.scale;
		for (int i = 0; i < 3; i++) {
			ParticleEffect starEffect;
			if (i == 0) {
				starEffect = star;
				for (ParticleEmitter emitter : star.getEmitters()) {
					ScaledNumericValue scaleValue = emitter.getXScale();
					scaleValue.setHigh(80 * scale, 90 * scale);
					scaleValue.setLow(20 * scale, 20 * scale);

					ScaledNumericValue velocityValue = emitter.getVelocity();
					velocityValue.setHigh(180 * scale, 200 * scale);
					velocityValue.setLow(0 * scale, 0 * scale);
				}
			} else {
				starEffect = new ParticleEffect(star);
			}
			idleStars.add(starEffect);
			starEffect.setPosition(-width/2, -height/2);
		}
	}

	/**
	 * Recycles finished effects, then starts the oldest idle one at a random x from -50 to width +
	 * 49 and a y within the top quarter of the height. The first emitter's angle and matching
	 * rotation are set so stars on the left half fly between -89 and 0 degrees, and those on the
	 * right between 180 and 270.
	 */
	private void spawnNext() {
		LinkedList<ParticleEffect> idleStars = this.idleStars;
		Array<ParticleEffect> activeStars = this.activeStars;

		Array<ParticleEffect> remainingStars = new Array<ParticleEffect>(activeStars.size);
		for (ParticleEffect effect : activeStars) {
			if (effect.isComplete()) {
				idleStars.add(effect);
			} else {
				remainingStars.add(effect);
			}
		}
		activeStars.clear();
		activeStars.addAll(remainingStars);

		if (idleStars.isEmpty()) {
			return;
		}

		ParticleEffect chosenStar = idleStars.poll();
		if (chosenStar == null) {
			return;
		}

		activeStars.add(chosenStar);

		float x = random.nextInt((int) width + 100) - 50;
		chosenStar.setPosition(x, height - random.nextInt((int) height / 4));

		ParticleEmitter emitter = chosenStar.getEmitters().get(0);
		ScaledNumericValue angle = emitter.getAngle();
		ScaledNumericValue rotation = emitter.getRotation();
		if (x < width / 2) {
			// v1 is in -69..0 and nextInt(v1 + 90) in 0..v1 + 89, so v2 lies in -89..v1; e.g. v1
			// -30 gives v2 from -89 to -30.
			int v1 = -random.nextInt(70);
			int v2 = v1 - random.nextInt(v1 + 90);

			angle.setLow(v1);
			angle.setHigh(v2);
			rotation.setLow(v1 + 180);
			rotation.setHigh(v2 + 180);
		} else {
			// v1 is in 180..249 and v2 in v1..270; e.g. v1 200 gives nextInt(71) + 200, which is
			// 200..270.
			int v1 = random.nextInt(70) + 180;
			int v2 = 270 - v1 + 1;
			v2 = random.nextInt(v2) + v1;

			angle.setLow(v1);
			angle.setHigh(v2);
			rotation.setLow(v1 - 180);
			rotation.setHigh(v2 - 180);
		}

		chosenStar.reset();
	}

	/**
	 * Moves each running effect sideways by the change in slide offset, reading its current
	 * position from the first emitter; lastOffset starts at 0.
	 */
	private void setOffset(float offset) {
		if (offset != lastOffset) {
			float diff = offset - lastOffset;
			for (ParticleEffect star : this.activeStars) {
				if (!star.isComplete()) {
					star.setPosition(star.getEmitters().get(0).getX() + diff, star.getEmitters().get(0).getY());
				}
			}
			lastOffset = offset;
		}
	}

	@Override
	public void render(SpriteBatch batch, RenderState state, float interval) {
		// Runs before the NEVER check, so positions keep following the slide even while drawing is
		// skipped.
		setOffset(state.slideOffset);

		ThunderInterval thunderInterval = settings.shootingStarFrequency;
		// NEVER returns before drawing, leaving params.visible at its last value.
		if (thunderInterval == ThunderInterval.NEVER) {
			return;
		}

		// The cooldown drops by the frame interval; once it is at or below zero a star spawns and
		// the setting supplies a new interval.
		if (spawnCooldown > 0) {
			spawnCooldown -= interval;
		} else {
			spawnNext();
			spawnCooldown = thunderInterval.nextInterval();
		}

		// Flush so sprites queued earlier draw before the scissor is set; the second flush draws
		// these stars while it is still active.
		batch.flush();

		ScissorStack.pushScissors(clip);

		boolean visible = false;
		for (ParticleEffect effect : activeStars) {
			effect.draw(batch, interval);
			// visible ends true if any effect is still running after this frame's update.
			visible = visible || !effect.isComplete();
		}

		batch.flush();
		ScissorStack.popScissors();

		params.visible = visible;
	}

	/**
	 * When tap spawning is enabled, zeroes the cooldown so the next render spawns, at most once
	 * per 1500 ms of elapsed realtime.
	 */
	public void resetCooldown() {
		if (settings.shootingStarTap) {
			long now = SystemClock.elapsedRealtime();
			if (now - lastTick > 1500) {
				spawnCooldown = 0;
				lastTick = now;
			}
		}
	}
}
