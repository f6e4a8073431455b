/*
 * Shows a flock of birds arranged as a greeting text at most once per day-of-year for each
 * greeting type: a morning one between hours 5 and 10 and a night one between hours 21 and 23. No
 * greeting appears until 24 hours after greetings are first rendered. render runs every frame. It
 * refreshes the current greeting every ten minutes and starts the flock when the stored day
 * differs. It then applies any touch that onTouch queued, and steps and draws the birds. update
 * re-reads the greeting and hides an untouched flock whose greeting period has ended. The shown
 * days and the delay persist in their own SharedPreferences file.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.config.store.LongPreference;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteAnimation;

import java.util.Calendar;

public class GreetingBirds {
	/**
	 * Holds the day-of-year of the last morning greeting that was started; the default -1 never
	 * equals a real day, so the first eligible morning always shows.
	 */
	private final LongPreference lastMorningDay;
	private final LongPreference lastNightDay;
	private final LongPreference delayUntil; // Wall clock time (i.e., System.currentTimeMillis)
	/**
	 * Starts at 0, so the first render refreshes the greeting unless the device has been up for
	 * less than ten minutes; the constructor covers that case.
	 */
	private long lastGreetingCheck; // Time since boot (i.e., SystemClock.elapsedRealtime)

	private final RenderSettings settings;
	private ScreenLayout viewport;
	private SpriteAnimation birdSprite;
	private SpriteAnimation whiteBirdSprite;

	private Greeting currentGreeting;

	private Flock flock = new Flock();

	/**
	 * A touch is only recorded here and is applied on the next render while the flock is visible,
	 * so all flock changes happen on the render path.
	 */
	private boolean touchPending;
	private float touchX;
	private float touchY;
	private GreetingTextLoader textLoader;

	public GreetingBirds(Context context, RenderSettings settings, ScreenLayout viewport, TextureAtlas atlas) {
		SharedPreferences preferences =
				context.getSharedPreferences(settings.getPrefsName() + "_greetingbird", Context.MODE_PRIVATE);
		lastMorningDay = new LongPreference(preferences, "last_morning_doy", -1);
		lastNightDay = new LongPreference(preferences, "last_night_doy", -1);
		// -1 means the delay has not been set yet; render replaces it on its first call with
		// greetings enabled.
		delayUntil = new LongPreference(preferences, "delay_period_millis", -1);

		this.settings = settings;
		this.viewport = viewport;
		birdSprite = new SpriteAnimation(context, atlas, "bird", 15, viewport, 0.5f, 0.5f);
		whiteBirdSprite = new SpriteAnimation(context, atlas, "white_bird", 15, viewport, 0.5f, 0.5f);
		textLoader = new GreetingTextLoader(context, viewport);

		// Sets a greeting right away so that the first render has one even when the ten-minute
		// refresh does not fire.
		refreshGreeting();
	}

	public void onTouch(float x, float y, int pointer, int button) {
		// Touches made while no flock is visible are dropped, not saved for a later flock.
		if (flock.offScreen) return;
		touchPending = true;
		touchX = x;
		touchY = y;
	}

	public void render(SpriteBatch batch, RenderState state, float delta) {
		boolean showMorningGreetings = settings.greeting;
		boolean showNightGreetings = settings.greetingNight;
		// With both greeting kinds off, nothing runs, and soundTriggers.birdsVisible keeps
		// whatever value it had.
		if (!showMorningGreetings && !showNightGreetings) return;

		long now = SystemClock.elapsedRealtime();
		// 10 * 60 * 1000 = 600,000 ms, so Calendar is read at most once every ten minutes of
		// uptime.
		if (now - lastGreetingCheck > 10 * 60 * 1000) {
			refreshGreeting();
			lastGreetingCheck = now;
		}

		long delayUntilValue = delayUntil.getValue();
		if (delayUntilValue < 0) {
			// Set delayUntil time
			delayUntilValue = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
			delayUntil.setValue(delayUntilValue);
		}

		final Flock flock = this.flock;
		Greeting greeting = this.currentGreeting;
		// A flock starts only when none is visible, the wallpaper is not in preview, no other
		// birds are marked visible, and the hour falls in a greeting window (a non-null greeting).
		if (flock.offScreen && !state.preview && !state.soundTriggers.birdsVisible && greeting != null) {
			long currentTime = System.currentTimeMillis();
			// Only show greeting after delayUntil time
			if (currentTime > delayUntilValue) {
				if (greeting.type == Greeting.GreetingType.GOOD_MORNING) {
					if (showMorningGreetings && greeting.dayOfYear != lastMorningDay.getValue()) {
						// The day is stored before the flock starts, so each type shows once per
						// day-of-year even if the birds are never touched.
						lastMorningDay.setValue(greeting.dayOfYear);
						flock.start(greeting, textLoader.randomMorningPath(), state, settings);
					}
				} else if (greeting.type == Greeting.GreetingType.GOOD_NIGHT) {
					if (showNightGreetings && greeting.dayOfYear != lastNightDay.getValue()) {
						lastNightDay.setValue(greeting.dayOfYear);
						flock.start(greeting, textLoader.randomNightPath(), state, settings);
					}
				}
			}
		}

		if (!flock.offScreen) {
			// Marking the birds visible blocks another start in the check above on later frames.
			state.soundTriggers.birdsVisible = true;
			if (touchPending) {
				touchPending = false;
				// The touch is applied before updateFlock, so the new velocities are used in this
				// frame's step.
				flock.onTouch(touchX, touchY, state, settings);
			}
			flock.updateFlock(state);
			flock.draw(batch, state, settings);
		} else {
			state.soundTriggers.birdsVisible = false;
		}
	}

	/**
	 * Example: a morning flock still waiting for a touch at 10:59; at 11:00 Greeting.current()
	 * returns null, equals(null) is false, and the flock is hidden. A flock that has already been
	 * touched keeps flying until it leaves the screen.
	 */
	public void update() {
		refreshGreeting();
		Greeting greeting = currentGreeting;
		Flock flock = this.flock;
		if (!flock.offScreen && flock.awaitingTouch && flock.greeting != null && !flock.greeting.equals(greeting)) {
			flock.offScreen = true;
		}
	}

	private void refreshGreeting() {
		currentGreeting = Greeting.current();
	}

	/**
	 * Uses the white sprite only when that setting is on and the current preset is dark; a null
	 * preset counts as not dark.
	 */
	private SpriteAnimation selectSprite(final RenderState state, final RenderSettings settings) {
		SkyPreset skyPreset = state.soundTriggers.preset;
		boolean isDark = skyPreset != null && skyPreset.dark;
		return settings.greetingWhiteBirdNight && isDark ? whiteBirdSprite : birdSprite;
	}

	private static class Greeting {
		enum GreetingType {
			GOOD_MORNING,
			GOOD_NIGHT,
		}

		public final int dayOfYear;
		public final GreetingType type;

		private Greeting(int dayOfYear, GreetingType type) {
			this.dayOfYear = dayOfYear;
			this.type = type;
		}

		/**
		 * The hour bounds are inclusive. For example, 10:59 has hour 10 and gives GOOD_MORNING,
		 * while 11:00 gives null. Hours 0 to 4 and 11 to 20 give no greeting.
		 */
		public static Greeting current() {
			final Calendar now = Calendar.getInstance();
			int dayOfYear = now.get(Calendar.DAY_OF_YEAR);
			int hour = now.get(Calendar.HOUR_OF_DAY);
			return hour >= 5 && hour <= 10 ?
					new Greeting(dayOfYear, GreetingType.GOOD_MORNING) :
					hour >= 21 && hour <= 23 ? new Greeting(dayOfYear, GreetingType.GOOD_NIGHT) : null;
		}

		/**
		 * Two greetings match on day and type only; update relies on this to notice a change of
		 * greeting period.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Greeting greeting = (Greeting) o;

			if (dayOfYear != greeting.dayOfYear) return false;
			if (type != greeting.type) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = dayOfYear;
			result = 31 * result + (type != null ? type.hashCode() : 0);
			return result;
		}
	}

	/**
	 * Decides whether a touch may scatter a visible flock: TOUCHED on any touch, the others only
	 * after that many minutes since the flock started.
	 */
	public enum FlockInterval {
		TOUCHED(-1, true),
		MIN_1(1, false),
		MIN_5(5, false),
		MIN_20(20, false),;

		public static final FlockInterval DEFAULT = TOUCHED;

		private final long durationMillis;
		private final boolean usesTouch;

		FlockInterval(int minutes, boolean usesTouch) {
			// Example: MIN_5 gives 5 * 60 * 1000 = 300,000 ms. TOUCHED stores -60,000, but that
			// value is never read because usesTouch is set.
			this.durationMillis = minutes * 60 * 1000;
			this.usesTouch = usesTouch;
		}

		public boolean isDue(Flock flock) {
			// Flock.onTouch sets touched just before calling this, so TOUCHED is due on every
			// touch that reaches it.
			return usesTouch ? flock.touched : SystemClock.elapsedRealtime() - flock.lastStartTime >= durationMillis;
		}
	}

	/**
	 * Each step moves velocity 10% of the way toward its target, then advances position by
	 * velocity * delta. For example, velocity 3 with target 1 becomes 3 + (1 - 3) * 0.1 = 2.8.
	 */
	private class Bird {
		float velocityX, velocityY, x, y, targetVelocityX, targetVelocityY;
		int frame;

		void step(float delta) {
			velocityX += (targetVelocityX - velocityX) * 0.1f;
			x += velocityX * delta;

			velocityY += (targetVelocityY - velocityY) * 0.1f;
			y += velocityY * delta;
		}
	}

	/**
	 * One reusable group of birds that is reset by start; offScreen begins true, so nothing draws
	 * until a greeting starts it.
	 */
	private class Flock {
		Bird[] birds;
		int birdCount;
		Greeting greeting;
		float margin; // Padding around the greeting in which a touch still counts
		/**
		 * Keeps the flock counted as visible after start until at least one bird has entered the
		 * content area.
		 */
		volatile boolean warmingUp;
		volatile boolean offScreen = true;
		boolean awaitingTouch;
		public boolean touched;
		/**
		 * Measured in elapsedRealtime, for the timed FlockInterval values.
		 */
		public long lastStartTime;

		/**
		 * Places one bird on each (x, y) pair of the path. The array is reallocated only when it
		 * is too small; otherwise birdCount shrinks to the path. For example, with 40 birds and 30
		 * pairs, the array is reused and birdCount becomes 30.
		 */
		void start(Greeting greeting, float[] points, RenderState state, RenderSettings settings) {
			this.greeting = greeting;

			SpriteAnimation sprite = selectSprite(state, settings);

			int pathPointsCount = points.length / 2;
			Bird[] birds = this.birds;
			int i, numBirds;
			boolean createBirds;
			if (birds == null) {
				numBirds = pathPointsCount;
				birds = this.birds = new Bird[pathPointsCount];
				birdCount = pathPointsCount;
				createBirds = true;
			} else if (birdCount < pathPointsCount) {
				numBirds = pathPointsCount;
				birds = this.birds = new Bird[pathPointsCount];
				birdCount = pathPointsCount;
				createBirds = true;
			} else {
				numBirds = pathPointsCount;
				birdCount = pathPointsCount;
				createBirds = false;
			}

			// Place birds
			if (createBirds) {
				for (i = 0; i < numBirds; i++) {
					birds[i] = new Bird();
				}
			}
			int pointIndex = 0;
			for (i = 0; i < numBirds; i++) {
				Bird bird = birds[i];
				// A random starting frame keeps the wings of different birds from beating in step.
				bird.frame = (int) (sprite.frameCount * Math.random());
				bird.x = points[pointIndex++];
				bird.y = points[pointIndex++];
				bird.velocityY = 0;
				bird.velocityX = 0;
				bird.targetVelocityY = 0;
				bird.targetVelocityX = 0;
			}
			margin = 200;
			offScreen = false;
			awaitingTouch = true;
			warmingUp = true;
			lastStartTime = SystemClock.elapsedRealtime();
		}

		public void onTouch(float tx, float ty, RenderState state, RenderSettings settings) {
			touched = true;
			// touched stays set after this early return, so a TOUCHED check made later still sees
			// it.
			if (offScreen || !settings.greetingDisband.isDue(this)) return;

			final Bird[] birds = this.birds;
			final int n = birdCount;
			SpriteAnimation spite = selectSprite(state, settings);
			final float w = spite.width;
			final float h = spite.height;

			// Only the first touch that is accepted must land on the greeting; later touches
			// scatter the birds from anywhere.
			if (awaitingTouch) {
				// Only respond to touch if user touched inside a bounding box where the greeting shows.
				final float m = margin;
				float minX = Float.POSITIVE_INFINITY;
				float minY = Float.POSITIVE_INFINITY;
				float maxX = Float.NEGATIVE_INFINITY;
				float maxY = Float.NEGATIVE_INFINITY;
				for (int i = 0; i < n; i++) {
					Bird b = birds[i];
					if (b.x < minX) minX = b.x;
					if (b.y < minY) minY = b.y;
					if (b.x > maxX) maxX = b.x;
					if (b.y > maxY) maxY = b.y;
				}
				// Expand touch area
				float minXPadded = minX - m;
				// The maximum edges add the sprite size because each bird's x, y is a corner of
				// its sprite, not its centre.
				float maxXPadded = maxX + w + m;
				float minYPadded = minY - m;
				float maxYPadded = maxY + h + m;

				boolean touchOutsideOfBounds =
						tx < minXPadded || tx > maxXPadded || ty < minYPadded || ty > maxYPadded;
				if (touchOutsideOfBounds) return;

				awaitingTouch = false;
				// greetingPending is raised only once per flock, on the touch that breaks the
				// greeting shape.
				state.soundTriggers.greetingPending = true;
			}

			for (int i = 0; i < n; i++) {
				Bird b = birds[i];

				float bx = b.x + 0.5f * w;
				float by = b.y + 0.5f * h;
				// The vertical push scales with the bird's distance above or below the touch,
				// randomly between 0% and 8% of it.
				float vy = (float) (Math.random() * (by - ty) * 0.08f);
				// The horizontal push falls off with distance. At distance 0 it is at most 15w /
				// 5w = 3; at 10w it is at most 15w / 15w = 1. Birds then ease toward a drift of 1
				// away from the touch.
				float vx = (float) (15 * w * Math.random() / (Math.abs(bx - tx) + 5 * w));
				if (bx < tx) {
					b.targetVelocityX = -1;
					b.velocityY = vy;
					b.velocityX = -1 - vx;
				} else {
					b.targetVelocityX = +1;
					b.velocityY = vy;
					b.velocityX = 1 + vx;
				}
			}
			touched = false;
		}

		/**
		 * The step uses the scaled birdSpeed setting, not the frame delta. Visibility is tested
		 * against the content area shifted by slideOffset, and the flock counts as on screen if
		 * any bird overlaps it.
		 */
		public void updateFlock(RenderState state) {
			float delta = viewport.scale(settings.birdSpeed.value);
			int contentWidth = (int) state.contentWidth, contentHeight = (int) state.contentHeight;
			SpriteAnimation spite = selectSprite(state, settings);
			int w = spite.width, h = spite.height;
			Bird[] birds = this.birds;
			int birdCount = this.birdCount;
			boolean offScreen = true;
			float slideOffset = state.slideOffset;
			for (int i = 0; i < birdCount; i++) {
				Bird b = birds[i];
				b.step(delta);
				float x = b.x - slideOffset;
				float y = b.y;
				if (x + w > 0 && x < contentWidth && y + h > 0 && y < contentHeight) {
					offScreen = false;
				}
			}
			// During warm-up the flock stays on screen even with every bird outside the content
			// area; warm-up ends on the first frame that any bird is inside.
			if (warmingUp) {
				if (!offScreen) {
					warmingUp = false;
				}
				offScreen = false;
			}
			this.offScreen = offScreen;
		}

		/**
		 * Culls against the screen size and adds a small vertical bob of up to 5% of the sprite
		 * height, following each bird's animation frame.
		 */
		public void draw(
				SpriteBatch batch, RenderState state, RenderSettings settings) {
			SpriteAnimation spite = selectSprite(state, settings);
			int w = spite.width, h = spite.height;
			float r = 0.05f * h;
			int width = state.screenWidth;
			int height = state.screenHeight;
			Bird[] birds = this.birds;
			int birdCount = this.birdCount;
			for (int i = 0; i < birdCount; i++) {
				Bird b = birds[i];
				float x = b.x;
				float f = b.frame * 0.285714f;
				// Example: frame 0 gives f = 0 and then -1, so the bird sits r lower; frame 7
				// gives f = 2 and then 1, so it sits about r higher.
				f = 1.0f - Math.abs(f - 2);
				float y = (float) Math.sin(f * 1.5707f) * r + b.y;
				if (x < width && x + w > 0 && y < height && y + h > 0) {
					// Birds moving left are drawn mirrored so that they face their direction of
					// flight.
					if (b.velocityX >= 0) {
						spite.drawFrame(batch, b.frame, x, y);
					} else {
						spite.drawFrameMirrored(batch, b.frame, x, y);
					}
				}
				// The frame advances once per draw and wraps at frameCount.
				b.frame++;
				if (b.frame >= spite.frameCount) b.frame = 0;
			}
		}
	}
}
