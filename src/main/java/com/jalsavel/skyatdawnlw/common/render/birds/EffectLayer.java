/*
 * Animates and draws two layered particle groups that drift across a hill scene, plus an optional
 * pool of short-lived effects spawned where the screen is tapped. Construction builds the settings
 * and groups through abstract factory methods, then layoutGroups places them. Each render call
 * refreshes the settings, reapplies layout when the slide position, pace, rain profile or an
 * invalidate call requires it, then lets animate move the particles before the groups are drawn
 * back group first. One horizontal force from device tilt and wind shake pushes every particle.
 * Group B's particles are indexed in a spatial grid each frame so a tap can find the nearest ones,
 * and tap effects cycle between a pending queue and an active list.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.jalsavel.skyatdawnlw.common.AccelerometerTracker;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.Pace;
import com.jalsavel.skyatdawnlw.common.render.settings.RainProfile;
import com.jalsavel.skyatdawnlw.common.render.settings.Scalable;
import com.jalsavel.skyatdawnlw.common.util.effect.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.effect.Emitter;
import com.jalsavel.skyatdawnlw.common.util.effect.Emitter.Particle;
import com.jalsavel.skyatdawnlw.common.util.effect.Emitter.ValueRange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

abstract class EffectLayer {
	private final LayerSettings settings;
	
	private Pace lastPace;
	private RainProfile lastLevel;
	
	/**
	 * One ground height per horizontal slice of the scene, indexed in updateEffects by a
	 * particle's scrolled x taken as a fraction of the scene width.
	 */
	private final float[] groundLevels;
	private AccelerometerTracker accelerometer;
	
	private final EffectGroup groupA;
	private final EffectGroup groupB;
	private final EffectGroup[] allGroups;
	
	/**
	 * Horizontal emitter positions from computePosition, truncated to int; updatePositions
	 * compares them with the emitters' actual x to detect movement.
	 */
	private int anchorA;
	private int anchorB;
	/**
	 * Spawn widths derived from the scene width in layoutGroups; each offset is 40 percent of its
	 * base.
	 */
	private float baseA;
	private float baseB;
	private float offsetA;
	private float offsetB;
	/**
	 * Shared y of both groups, 100 dp above the top of the screen, since particle y grows upward.
	 */
	private float topEdge;
	
	private HillBackground layout;
	private WindTimer windTimer;

	// Effect following mouse inputs
	// If enabled, effects will appear at position of touches on screen
	private final boolean hasFollowers;
	/**
	 * Tap effect pool: recycleEffect takes from the head of pendingEffects and returns finished
	 * active effects to its tail; layoutGroups fixes the pool at six.
	 */
	private LinkedList<EffectGroup> pendingEffects;
	private ArrayList<EffectGroup> activeEffects;

	/**
	 * Buffer of up to three nearest particles filled by spawner.findNearest; unfilled slots are
	 * skipped as null.
	 */
	private final Particle[] tapSprites = new Particle[3];
	/**
	 * Half-size of a tap hit box in pixels; the constructor replaces 40 with 0.165 inch whenever
	 * the screen size in inches is known.
	 */
	private float tapHalfWidth = 40;
	private float tapHalfHeight = 40;

	// Per-particle ground hit-test to gate spawning
	private final boolean clipToScreen;
	private boolean isCompact;
	private boolean invalidated;

	/**
	 * Frame count modulo 50, used by render to check the rain profile every 50th frame.
	 */
	private int frameCounter;

	private float screenWidth;
	private ScreenLayout viewport;

	// Shake effects in the background to show wind
	private float shakeTime = 0;
	private int shakeStrength;
	private float shakeDuration;
	private boolean shakeReverse;
	
	private final boolean scaleByLevel;
	/**
	 * Width over height when the aspect isn't fixed; applyScale multiplies it into particle scale.
	 */
	private float scaleRatio = 1;

	/**
	 * Rebuilt each frame in animate from group B's particles only; spawnOnTap searches it.
	 */
	private SpatialGrid spawner;
	
	private Random random;

	public EffectLayer(Context context, HillBackground layout, WindTimer windTimer,
			        ScreenLayout viewport, RenderSettings settings, AssetManager assetManager,
	                boolean compact, boolean spawnOnClick, boolean clipToScreen, boolean scaleByLevel) {
		frameCounter = 0;
		this.random = new Random();

		this.invalidated = false;
		this.viewport = viewport;
		this.accelerometer = settings.accelerometer;
		this.layout = layout;
		this.windTimer = windTimer;
		this.screenWidth = viewport.width;
		this.isCompact = compact;
		
		this.pendingEffects = new LinkedList<EffectGroup>();
		this.activeEffects = new ArrayList<EffectGroup>();
		this.hasFollowers = spawnOnClick;
		this.clipToScreen = clipToScreen;
		this.scaleByLevel = scaleByLevel;
		
		spawner = new SpatialGrid(viewport);
		// Settings must exist before layoutGroups, since computePosition reads settings.scalable
		// and applyEffectParams reads the pace and rain profile.
		this.settings = createSettings(settings);
		
		// Example: 1080 px across 2.5 inches is 432 px per inch, so the half-width is about 71 px.
		tapHalfWidth = viewport.widthInches == 0 ? 40 : 0.165f * viewport.width / viewport.widthInches;
		tapHalfHeight = viewport.heightInches == 0 ? 40 : 0.165f * viewport.height / viewport.heightInches;
		
		this.groundLevels = SnowstopLoader.computeSnowStops(viewport, layout, context);
		this.groupA = createGroupA(assetManager);
		this.groupB = createGroupB(assetManager);
		
		// allGroups must be filled before layoutGroups, whose setDepth and applyEffectParams
		// iterate it.
		allGroups = new EffectGroup[] {
			groupA, groupB
		};
		
		// Group C is kept in no field; it serves as the first tap effect and as the template
		// copied for the rest.
		layoutGroups(layout, viewport, createGroupC(assetManager));
	}

	protected abstract LayerSettings createSettings(RenderSettings settings);

	protected abstract EffectGroup createGroupA(AssetManager assetManager);
	
	protected abstract EffectGroup createGroupB(AssetManager assetManager);

	protected abstract EffectGroup createGroupC(AssetManager assetManager);

	/**
	 * Subclass hook: the result multiplies particle speeds in applyEffectParams and divides the
	 * spawn size range.
	 */
	protected float speedFactor() {
		return 1;
	}

	protected float sizeFactor() {
		return 1;
	}

	private void layoutGroups(HillBackground background, ScreenLayout screen, EffectGroup cloneTarget) {
		// Example: scene 2000 and scaled width 1000 give baseA 1800 and baseB 2000 + 100 = 2100,
		// with offsets 720 and 840.
		baseA = background.sceneWidth * 0.8f + (screen.scaledWidth * 0.2f);
		baseB = background.sceneWidth + (background.sceneWidth - baseA) * 0.5f;
		offsetA = baseA * 0.4f;
		offsetB = baseB * 0.4f;

		topEdge = screen.height + screen.dpToPx(100);
		// At slide 0.5 both anchors are centred, whatever settings.scalable returns.
		anchorA = computePosition(0.5f, baseA, offsetA);
		anchorB = computePosition(0.5f, baseB, offsetB);

		if (screen.fixedAspect) {
			scaleRatio = 1;
		} else {
			scaleRatio = (float) screen.width / screen.height;
		}

		// Bounds, parameters and positions are set before the reset, so the restarted groups start
		// with them.
		refreshLayout();
		setDepth(1);

		groupA.reset();
		groupB.reset();

		// Init effects if this layer supports spawning while clicking or tapping
		if (hasFollowers) {
            final LinkedList<EffectGroup> list = pendingEffects;
            final int MAX_FOLLOWER_EMITTER = 6;
            // Six tap effects exist: the template itself at index 0 and five copies, each prepared
            // and queued as pending.
            for (int i = 0; i < MAX_FOLLOWER_EMITTER; i++) {
                EffectGroup e = i == 0 ? cloneTarget
                        : new EffectGroup(cloneTarget);
                e.prepare();
                list.add(e);
            }
		}
	}

	private void refreshLayout() {
		updateGroupBounds();
		applyEffectParams();
		applyPositions();
	}

	private void updateGroupBounds() {
		final float distA = baseA + offsetA;
		// The spawn range collapses to the single value baseA + 2 * offsetA, 1.8 times the base;
		// baseA 1800 gives 3240.
		float actualA = offsetA + distA;

		for (Emitter e : groupA.getEmitters()) {
			e.getSpawnArea().setRange(actualA, actualA);
		}

		final float distB = baseB + offsetB;
		float actualB = offsetB + distB;

		for (Emitter e : groupB.getEmitters()) {
			e.getSpawnArea().setRange(actualB, actualB);
		}
	}

	private void applyPositions() {
		groupA.setPosition(anchorA, topEdge);
		groupB.setPosition(anchorB, topEdge);
	}
	
	/**
	 * Subclasses fill the public fields in applySettings, and render calls refresh every frame.
	 * Because this constructor calls refresh, applySettings runs before the subclass's own field
	 * initializers and constructor body.
	 */
	protected abstract class LayerSettings {
		private final RenderSettings settings;
		
		public boolean active;
		public boolean boomEnabled;
		public boolean accelerometerEnabled;
		public boolean shakeEnabled;
		
		public Scalable scalable;
		public Pace pace;
		public RainProfile rainProfile;
		
		public LayerSettings(RenderSettings settings) {
			this.settings = settings;
			refresh();
		}
		
		public void refresh() {
			applySettings(settings);
		}
		
		protected abstract void applySettings(RenderSettings settings);
	}

	private void applyEffectParams() {
		final RainProfile level = settings.rainProfile;
		
		final float speedA = 10000;
		final float speedB = 8000;
		final float effectSpeed = settings.pace.getScale() * speedFactor();
		final float effectSize = sizeFactor();
		// With scaleByLevel false the rain profile changes neither size nor alpha.
		final float sizeFactor = viewport.scale * (scaleByLevel ? level.getSpread() : 1.0f);
		final float alphaFactor = scaleByLevel ? level.getSoftness() : 1.0f;
		// The spawn size range runs from maxPosB to maxPosA and shrinks as speed grows; with both
		// factors 1 and pace scale 2 it spans 4000 to 5000.
		final float maxPosA = effectSize * speedA / effectSpeed;
		final float maxPosB = effectSize * speedB / effectSpeed;
		
		for (EffectGroup emits : allGroups) {
			for (Emitter e : emits.getEmitters()) {
				ValueRange s = e.getSizeRange();
				ValueRange v = e.getSpeedRange();

				e.getSpawnSize().setRange(maxPosB, maxPosA);
				
				final ValueRange alphaRange = e.getAlphaRange();
				final String type = e.getType();
				// Speeds scale with both the size factor and the effect speed, so a larger
				// viewport scale also moves particles faster in pixels. Any type name not listed
				// gets the Effect3 values through the shared default.
				switch (type) {
				case "EffectSmall":
					s.setMaxA(6 * sizeFactor);
					s.setMaxB(4 * sizeFactor);
					s.setMinA(3 * sizeFactor);
					s.setMinB(2 * sizeFactor);

					v.setMaxA(170 * sizeFactor * effectSpeed);
					v.setMaxB(80 * sizeFactor * effectSpeed);
					v.setMinA(70 * sizeFactor * effectSpeed);
					v.setMinB(40 * sizeFactor * effectSpeed);

					alphaRange.setRange(0.3f * alphaFactor, 0.7f * alphaFactor);
					break;

				case "Effect1": // small
					s.setMaxA(6 * sizeFactor);
					s.setMaxB(5 * sizeFactor);
					s.setMinA(3 * sizeFactor);
					s.setMinB(2 * sizeFactor);

					v.setMaxA(210 * sizeFactor * effectSpeed);
					v.setMaxB(120 * sizeFactor * effectSpeed);
					v.setMinA(110 * sizeFactor * effectSpeed);
					v.setMinB(80 * sizeFactor * effectSpeed);

					alphaRange.setRange(0.65f * alphaFactor, 0.82f * alphaFactor);
					break;

				case "Effect2": // medium
					s.setMaxA(8 * sizeFactor);
					s.setMaxB(6 * sizeFactor);
					s.setMinA(4 * sizeFactor);
					s.setMinB(3 * sizeFactor);

					v.setMaxA(235 * sizeFactor * effectSpeed);
					v.setMaxB(145 * sizeFactor * effectSpeed);
					v.setMinA(115 * sizeFactor * effectSpeed);
					v.setMinB(85 * sizeFactor * effectSpeed);

					alphaRange.setRange(0.82f * alphaFactor, 0.92f * alphaFactor);
					break;

				case "Effect3": // large
				default:
					s.setMaxA(10 * sizeFactor);
					s.setMaxB(7 * sizeFactor);
					s.setMinA(5 * sizeFactor);
					s.setMinB(3 * sizeFactor);

					v.setMaxA(250 * sizeFactor * effectSpeed);
					v.setMaxB(150 * sizeFactor * effectSpeed);
					v.setMinA(120 * sizeFactor * effectSpeed);
					v.setMinB(90 * sizeFactor * effectSpeed);

					alphaRange.setRange(0.92f * alphaFactor, 1.0f * alphaFactor);
					break;
				}
			}
		}
	}

	/**
	 * Sets the animation frame of every emitter to the given depth.
	 */
	private void setDepth(int depth) {
		for (EffectGroup emits : allGroups) {
			for (Emitter e : emits.getEmitters()) {
				e.getAnimator().setFrame(depth);
			}
		}
	}

	/**
	 * @param slide Number ranging from 0 to 1 describing how far along the hill
	 *            we are.
	 */
	private int computePosition(float slide, float areaWidth, float window) {
		final float realY = slide - 0.5f;

		final float scale = settings.scalable.getScale();

		// The focus moves across a window of width scale centred on 0.5; with scale 1 and slide 1
		// the result is screenWidth - areaWidth - window, e.g. 1080 - 1800 - 720 = -1440.
		final float realFocus = 0.5f + scale * realY;
		final float realDelta = screenWidth - areaWidth;
		return (int) (realFocus * realDelta - window);
	}

	public void spawnOnTap(float x, float y) {
		if (settings.active && settings.boomEnabled) {
			// Touch y counts from the top, so it is flipped to the bottom-up coordinates of
			// particles.
			final float rx = x, ry = viewport.height - y;
			if (hasFollowers && spawner.findNearest(rx, ry, tapSprites)) {
				// A budget of one to three, spent on each non-null candidate checked, whether or
				// not the tap lands in its box.
				int maxEffects = random.nextInt(tapSprites.length) + 1;
				for (Particle p : tapSprites) {
					if (p != null) {
						if (maxEffects-- <= 0) {
							break;
						}
						float px = p.getX();
						float py = p.getY();
						if (rx > px - tapHalfWidth && rx < px + tapHalfWidth && ry > py - tapHalfHeight
								&& ry < py + tapHalfHeight) {
							float s = p.getScaleX();
							float a = p.getColor().a;

							// Null when all six tap effects are still running; the tap then spawns
							// nothing for this particle.
							EffectGroup e = recycleEffect();
							if (e != null) {
								p.setDelay(0);

								// The burst's size follows the tapped particle's x scale, 5s to
								// 8s, and its alpha equals the particle's, so it blends with it.
								for (Emitter em : e.getEmitters()) {
									ValueRange r = em.getSizeRange();
									ValueRange c = em.getAlphaRange();

									r.setRange(5 * s, 8 * s);
									r.setOrigin(0, 0);
									c.setRange(a, a);
									c.setOrigin(0, 0);
								}
							
								e.setPosition(px, py);
								e.start();
							}
						}
					}
				}
			}
		}
	}

	private void startShake(boolean reverse, int strength, float duration) {
		// Only half the given duration is used; shakeTime counts down in animate while
		// shakeDuration keeps the start value for the compact curve. render calls this every frame
		// while the wind timer is active, so the countdown really begins once the timer stops.
		shakeTime = duration / 2f;
		shakeDuration = shakeTime;
		shakeStrength = strength * 3;
		shakeReverse = reverse;
	}

	private void checkTheme(float dt) {
		final RainProfile level = settings.rainProfile;
		// Reference comparison; lastLevel starts null, so the first call always applies the scale.
		if (level != lastLevel) {
			lastLevel = level;
			applyScale(level.getScale());
		}
	}

	private void applyScale(float s) {
		// Size, speed and alpha are reapplied first, so they match the profile before the scale
		// ranges are set and the groups reset.
		applyEffectParams();

		// Example: profile scale 1 with scaleRatio 0.5 gives 0.5, so EffectSmall maxima become 0.2
		// and 0.125.
		s *= scaleRatio;

		ValueRange range;
		for (EffectGroup emits : allGroups) {
			for (Emitter e : emits.getEmitters()) {
				range = e.getScaleRange();
				switch (e.getType()) {
				case "EffectSmall":
					range.setMaxA(s / 2.5f);
					range.setMaxB(s / 4.0f);
					break;

				case "Effect1":
					range.setMaxA(s / 3.5f);
					range.setMaxB(s / 6.0f);
					break;

				case "Effect2":
					range.setMaxA(s / 4.5f);
					range.setMaxB(s / 8.0f);
					break;

				case "Effect3":
				default:
					range.setMaxA(s / 5.0f);
					range.setMaxB(s / 10.0f);
					break;
				}
			}
			emits.reset();
		}
	}

	private EffectGroup recycleEffect() {
		final LinkedList<EffectGroup> pending = pendingEffects;
		final ArrayList<EffectGroup> active = activeEffects;

		// done collects the effects still running; finished ones go to the tail of pending, so the
		// longest idle effect is reused first.
		ArrayList<EffectGroup> done = new ArrayList<EffectGroup>();
		for (EffectGroup e : active) {
			if (e.isFinished()) {
				pending.add(e);
			} else {
				done.add(e);
			}
		}
		active.clear();
		active.addAll(done);

		if (pending.isEmpty()) {
			return null;
		}

		EffectGroup cl = pending.poll();
		active.add(cl);
		return cl;
	}

	public void updatePositions(float slide) {
		boolean dirty = false;

		Emitter first = groupA.getEmitters().get(0);
		final float originX = first.getX();
		final float originY = first.getY();
		final int posA = computePosition(slide, baseA, offsetA);
		// Also dirty when the emitter's actual position differs from the anchor or topEdge, such
		// as after a reset, not only when the slide moved the anchor.
		if (!(posA == anchorA && anchorA == originX && topEdge == originY)) {
			anchorA = posA;
			dirty = true;
		}

		first = groupB.getEmitters().get(0);
		final float originX2 = first.getX();
		final float originY2 = first.getY();
		final int posB = computePosition(slide, baseB, offsetB);

		float moveDistance = 0;
		if (!(posB == anchorB && anchorB == originX2 && topEdge == originY2)) {
			// Only group B's shift is recorded; active tap effects follow it because they spawn on
			// group B's particles.
			moveDistance = posB - anchorB;
			anchorB = posB;
			dirty = true;
		}

		if (hasFollowers && moveDistance != 0) {
			for (EffectGroup e : activeEffects) {
				Emitter em = e.getEmitters().get(0);
				e.setPosition(em.getX() + moveDistance, em.getY());
			}
		}

		// refreshLayout also reapplies spawn ranges and effect parameters, not only positions.
		if (dirty) {
			refreshLayout();
		}
	}

	private void animate(float dt) {
		final EffectGroup[] groups = allGroups;

		boolean dirty = false;
		for (EffectGroup e : groups) {
			// Restart if complete
			if (e.isFinished()) {
				e.start();
				dirty = true;
			}
		}
		// Restarted groups get current bounds and parameters before they update.
		if (dirty) {
			refreshLayout();
		}

		final boolean shake = settings.shakeEnabled;

		// Apply force from accelerometer
		float freeGlobal = settings.accelerometerEnabled ? -accelerometer.tiltX * 20 : 0f;

		// Compute effect caused by shaking
		if (shake) {
			// Outside compact mode the factor is the remaining shakeTime, falling linearly. In
			// compact mode it is 1 - cos of one full turn times the elapsed fraction, times 4,
			// rising from 0 to a peak of 8 at the midpoint and back to 0.
			float shakeFactor = !this.isCompact ? shakeTime : (1 - MathUtils
					.cos(MathUtils.clamp(shakeTime / shakeDuration, 0, 1) * MathUtils.PI2)) * 4f;
			// Example, non-compact: strength 5 gives shakeStrength 15, and with shakeTime 3 the
			// force rises by 45, or falls by 45 when reversed.
			freeGlobal += shakeReverse ? -shakeStrength * shakeFactor
					: shakeStrength * shakeFactor;
		}

		final float maxFree = 100;
		freeGlobal = freeGlobal > maxFree ? maxFree : freeGlobal < -maxFree ? -maxFree
				: freeGlobal;

		// The grid is rebuilt every frame, and only group B updates with spawn true, so only its
		// particles can be tap targets.
		spawner.clear();
		updateEffects(groupB, freeGlobal, true);
		updateEffects(groupA, freeGlobal, false);

		if (hasFollowers) {
			for (EffectGroup e : activeEffects) {
				if (!e.isFinished()) {
					updateEffects(e, freeGlobal, false);
				}
			}
		}

		// Shake decay
		if (shakeTime > 0) {
			shakeTime -= dt;
		}
	}

	private void updateEffects(EffectGroup e, float freeGlobal, boolean spawn) {
		final boolean clip = clipToScreen;
		final float[] levels = groundLevels;

		final float offset = layout.scrollOffset;
		final float range = layout.sceneWidth;
		final SpatialGrid spawn2 = spawner;
		final int MIN_LIFE_SPAN = isCompact ? 80 : 500;

		for (Emitter em : e.getEmitters()) {
			for (Particle p : em.getParticles()) {
				if (p != null) {
					
					float px = p.getX();
					float py = p.getY();
						
					if (clip) {
						// Example: 100 levels, scene 2000, px 500 and offset 300 give ratio 0.4
						// and index 40; x outside the scene clamps to the first or last level.
						float position = px + offset;
						final float ratio = position / range;
						int groundX = (int) (ratio * levels.length);
						if (groundX >= levels.length) {
							groundX = levels.length - 1;
						} else if (groundX < 0) {
							groundX = 0;
						}
						// Above ground clears launched; on reaching ground the delay is set once,
						// since launched stays true until the particle is above ground again.
						if (py > levels[groundX]) {
							p.setLaunched(false);
						} else if (!p.isLaunched()) {
							p.setDelay(MIN_LIFE_SPAN);
							p.setLaunched(true);
						}
					}

					// Compact mode doubles the force and aligns rotation with the particle's
					// angle.
					if (isCompact) {
						p.advance(2 * freeGlobal);
						p.setRotation(p.getAngle());
					} else {
						p.advance(freeGlobal);
					}
		
					if (hasFollowers && spawn) {
						// Inserted with the coordinates read before advance.
						spawn2.insert(p, px, py, p.getScaleY());
					}
				}
			}
		}
	}

	public void render(SpriteBatch spriteBatch, RenderState state, float dt) {
		// Refreshed each frame, so settings changes take effect on the next render.
		settings.refresh();
		// invalidate only sets a flag; layout and theme are reapplied here on the next frame.
		if (invalidated) {
			refreshLayout();
			checkTheme(1.0f);
			invalidated = false;
		}
		
		// Start shaking background if triggered
		if (settings.shakeEnabled && windTimer.active
				&& !state.lowBattery) {
			startShake(windTimer.leftward,
					windTimer.maxStrength, windTimer.duration);
		}

		// Update layout spawning points according to the real-time hill positions
		updatePositions(state.slideFactor);
		
		// The counter runs 1 to 49 then 0, so checkTheme runs once every 50 frames.
		frameCounter = ++frameCounter % 50;
		if (frameCounter == 0) {
			checkTheme(dt);
		}
		
		// Refresh effect parameters when the pace changes
		final Pace pace = settings.pace;
		// Reference comparison; lastPace starts null, so the first frame always reapplies
		// parameters.
		if (pace != lastPace) {
			lastPace = pace;
			applyEffectParams();
		}

		// Particles move before the groups are drawn, so each frame shows the updated positions.
		animate(dt);

		// Group B is drawn below group A
		groupB.draw(spriteBatch, dt);
		groupA.draw(spriteBatch, dt);

		// Tap effects are drawn last, above both groups; finished ones are skipped.
		if (hasFollowers) {
			for (EffectGroup e : activeEffects) {
				if (!e.isFinished()) {
					e.draw(spriteBatch, dt);
				}
			}
		}
	}
	
	public void onResume() {
	}
	
	public void invalidate() {
		invalidated = true;
	}
}
