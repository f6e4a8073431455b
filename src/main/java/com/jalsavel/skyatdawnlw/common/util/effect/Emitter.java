package com.jalsavel.skyatdawnlw.common.util.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;

/** A libGDX particle emitter whose values are handed out as {@link ValueRange}s and whose particles can settle. */
public class Emitter extends ParticleEmitter {

    private Array<Sprite> frames;
    /**
     * Reused across getParticles calls and reallocated only when the pool size changes.
     */
    private Particle[] drawnParticles = new Particle[0];
    /**
     * Counts draw calls. A particle stamped with the current count was drawn by the last draw.
     */
    private int drawCount;

    public Emitter(BufferedReader reader) throws IOException {
        super(reader);
    }

    public Emitter(Emitter emitter) {
        super(emitter);
        // Shares the source's frames array rather than copying it.
        frames = emitter.frames;
    }

    /** @return the emitter's name in the .p file */
    public String getType() {
        return getName();
    }

    public ValueRange getSpawnArea() {
        return new ValueRange(getSpawnWidth());
    }

    /** The particle life, in ms. */
    public ValueRange getSpawnSize() {
        return new ValueRange(getLife());
    }

    public ValueRange getSizeRange() {
        return new ValueRange(getXScale());
    }

    public ValueRange getSpeedRange() {
        return getVelocity();
    }

    public ValueRange getAlphaRange() {
        return new ValueRange(getTransparency());
    }

    /** The emission, in particles per second. */
    public ValueRange getScaleRange() {
        return new ValueRange(getEmission());
    }

    @Override
    public ValueRange getVelocity() {
        // Each call wraps a new view; writes through it change the emitter's own value.
        return new ValueRange(super.getVelocity());
    }

    public Emitter getAnimator() {
        return this;
    }

    /** Draws every particle with image number {@code frame} of the emitter (the last one if it has fewer). */
    public void setFrame(int frame) {
        if (frames == null) {
            // Captured on the first call, so later calls still pick from all the original images,
            // not the single one set below.
            frames = getSprites();
        }
        // Frames past the end clamp to the last image: frame 7 with 3 images draws image 2
        // (0-based). A negative frame, or no images, throws.
        setSprites(Array.with(frames.get(Math.min(frame, frames.size - 1))));
    }

    @Override
    public void draw(Batch batch, float delta) {
        // Incremented before super.draw, so the particles drawn now carry the new count.
        drawCount++;
        super.draw(batch, delta);
    }

    /** @return the particles drawn by the last draw; the other slots are null */
    @Override
    public Particle[] getParticles() {
        // Unallocated slots are null, and inactive particles keep an old stamp, so both come out
        // null.
        ParticleEmitter.Particle[] all = super.getParticles();
        if (drawnParticles.length != all.length) {
            drawnParticles = new Particle[all.length];
        }
        for (int i = 0; i < all.length; i++) {
            // The cast holds because newParticle creates every particle as this Particle.
            Particle p = (Particle) all[i];
            drawnParticles[i] = p != null && p.drawn == drawCount ? p : null;
        }
        return drawnParticles;
    }

    @Override
    protected ParticleEmitter.Particle newParticle(Sprite sprite) {
        return new Particle(sprite);
    }

    /**
     * A particle that can settle: once launched (landed) it stays where it is until its delay has run out,
     * and a sideways force turns its direction of flight.
     */
    public class Particle extends ParticleEmitter.Particle {
        private boolean launched;
        private float heading;
        private int drawn = -1;

        Particle(Sprite sprite) {
            super(sprite);
        }

        /** Ends the particle at the latest after {@code delay} ms (0: now). */
        public void setDelay(int delay) {
            // Never lengthens the life. For example, 800 ms left with delay 300 leaves 300, while
            // delay 900 leaves 800.
            currentLife = Math.min(currentLife, delay);
        }

        public boolean isLaunched() {
            return launched;
        }

        public void setLaunched(boolean launched) {
            this.launched = launched;
        }

        /** @return the direction of flight, in degrees */
        public float getAngle() {
            return angle;
        }

        /** Turns the flight as if a sideways speed {@code force} (px/s) were added to the emitted one. */
        public void advance(float force) {
            // A landed particle keeps its direction.
            if (launched) {
                return;
            }
            // Example: heading 90°, speed 100 and force 100 give atan2(100, 0 + 100) = 45°.
            float speed = velocity + velocityDiff;
            angle = MathUtils.atan2(speed * MathUtils.sinDeg(heading), speed * MathUtils.cosDeg(heading) + force)
                    * MathUtils.radiansToDegrees;
            // The emitter moves the particle by these cached values, so they must follow the new
            // angle.
            angleCos = MathUtils.cosDeg(angle);
            angleSin = MathUtils.sinDeg(angle);
        }

        /** Called by the emitter when it (re)emits this particle. */
        @Override
        public void setBounds(float x, float y, float width, float height) {
            super.setBounds(x, y, width, height);
            // Keeps the emitted direction, so each advance turns from it, and forces do not add up
            // over frames.
            heading = angle;
            // Reset on every emit, because particles are pooled and reused.
            launched = false;
        }

        @Override
        public void translate(float xAmount, float yAmount) {
            // Landed particles ignore the emitter's movement, which is how they stay put.
            if (!launched) {
                super.translate(xAmount, yAmount);
            }
        }

        @Override
        public void draw(Batch batch) {
            super.draw(batch);
            // Stamped after super.draw, so only particles that actually drew count.
            drawn = drawCount;
        }
    }

    /**
     * A view of one of the emitter's values: "range" is its high value, "origin" its low value;
     * max/min A/B are the high/low upper/lower bounds.
     */
    public static class ValueRange extends ScaledNumericValue {
        /**
         * Every setter and the four bound getters read or write this wrapped value.
         */
        private final ScaledNumericValue value;

        ValueRange(ScaledNumericValue value) {
            this.value = value;
        }

        public void setRange(float min, float max) {
            // setRange(min, max) sets the high bounds: highMin = min, highMax = max.
            value.setHigh(min, max);
        }

        public void setOrigin(float min, float max) {
            value.setLow(min, max);
        }

        public void setMaxA(float max) {
            value.setHighMax(max);
        }

        public void setMaxB(float min) {
            value.setHighMin(min);
        }

        public void setMinA(float max) {
            value.setLowMax(max);
        }

        public void setMinB(float min) {
            value.setLowMin(min);
        }

        @Override
        public void setHigh(float min, float max) {
            value.setHigh(min, max);
        }

        @Override
        public void setLow(float min, float max) {
            value.setLow(min, max);
        }

        @Override
        public float getHighMin() {
            return value.getHighMin();
        }

        @Override
        public float getHighMax() {
            return value.getHighMax();
        }

        @Override
        public float getLowMin() {
            return value.getLowMin();
        }

        @Override
        public float getLowMax() {
            return value.getLowMax();
        }
    }
}
