/*
 * Shows shooting stars from a pool of three particle effects: the template, rescaled to the
 * screen, and two copies of it. Each effect is always either idle or active. Each time the spawn
 * cooldown runs out, recycleStar returns finished effects to the idle list and launches at most
 * one idle effect at a random spot in the top quarter of the screen, aimed toward the middle.
 * setScroll moves running effects when the slide offset changes. render draws the active effects
 * clipped to the sky area and writes starsVisible for MoonLayer.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

import android.os.SystemClock;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderInterval;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * Renders shooting stars.
 */
public class ShootingStarLayer extends BaseRenderer {

    private static final int NUM_STARS = 3;

    private Random random = new Random();

    /**
     * Counted down by deltaTime; starting at 0 means the first frame with stars enabled tries to
     * launch one.
     */
    private float spawnCooldown = 0.0f;

    /**
     * elapsedRealtime of the last accepted tap request; used to ignore requests less than 1500 ms
     * apart.
     */
    private long lastIdleTime;

    private final LinkedList<ParticleEffect> idleStars = new LinkedList<ParticleEffect>();

    private final ArrayList<ParticleEffect> activeStars = new ArrayList<ParticleEffect>();

    /**
     * In GL window coordinates, with the origin at the bottom. See the constructor for how it is
     * set.
     */
    private final Rectangle clipArea = new Rectangle();

    private final NightSkyState skyState;

    /**
     * The slide offset last applied to the running effects.
     */
    private float scrollOffset;

    private float areaWidth;

    private float areaHeight;

    public ShootingStarLayer(
            ParticleEffect template,
            NightSkyState skyState,
            LoadContext loadContext) {
        super(loadContext);
        this.skyState = skyState;
        this.areaWidth = screenLayout.width;
        this.areaHeight = screenLayout.height;

        // Stars are only drawn inside this clip area.
        float clipAreaHeight = skyState.bottomY;
        // For example, a height of 1920 and a bottomY of 1200 give y = 720, so only the top 1200
        // pixels are drawn.
        float clipAreaY = screenLayout.height - clipAreaHeight;
        clipArea.set(0, clipAreaY, areaWidth, clipAreaHeight);

        layoutStars(template, screenLayout);
    }

    private void layoutStars(ParticleEffect template, ScreenLayout layout) {
        // The template is rescaled in the first iteration, before any copy is made, so the two
        // copies inherit the scaled size and velocity ranges.
        float scale = layout.scale * skyState.scale;
        // Since the falling stars can fall on its own, we keep pooling 3 copies, and
        // activate them inside recycleStar().
        for (int i = 0; i < NUM_STARS; ++i) {

            ParticleEffect effect;
            // For the first one, use the template directly.
            if (i == 0) {
                effect = template;
                for (ParticleEmitter emitter : effect.getEmitters()) {
                    ParticleEmitter.ScaledNumericValue scaleRange = emitter.getXScale();
                    scaleRange.setHigh(80 * scale, 90 * scale);
                    scaleRange.setLow(20 * scale, 20 * scale);
                    ParticleEmitter.ScaledNumericValue velRange = emitter.getVelocity();
                    velRange.setHigh(180 * scale, 200 * scale);
                    velRange.setLow(0 * scale, 0 * scale);
                }
            } else {
                // Other stars use copies of the template.
                effect = new ParticleEffect(template);
            }
            idleStars.add(effect);
            // Parks each effect off-screen until it is launched.
            effect.setPosition(-areaWidth / 2, -areaHeight / 2);
        }
    }

    private void recycleStar() {
        // To speed up, remove inactive stars from activeStars list, so next frame it's not touched
        // anymore.
        LinkedList<ParticleEffect> idleStars = this.idleStars;
        ArrayList<ParticleEffect> activeStars = this.activeStars;

        // Builds a new list instead of removing while iterating over activeStars.
        ArrayList<ParticleEffect> newActiveList = new ArrayList<ParticleEffect>();
        for (ParticleEffect star : activeStars) {
            if (star.isComplete()) {
                idleStars.add(star);
            } else {
                newActiveList.add(star);
            }
        }
        activeStars.clear();
        activeStars.addAll(newActiveList);

        // At most one star is launched per call; if all three are still running, none is.
        if (!idleStars.isEmpty()) {
            ParticleEffect star = idleStars.poll();
            if (star != null) {
                activeStars.add(star);

                // Place it at a random position.
                float x = random.nextInt((int) areaWidth + 100) - 50;
                float y = areaHeight - random.nextInt((int) areaHeight / 4);

                star.setPosition(x, y);

                // Set properties on emitters.
                ParticleEmitter emitter = star.getEmitters().get(0);
                ParticleEmitter.ScaledNumericValue angle = emitter.getAngle();

                // Points left or right depending on horizontal placement.
                ParticleEmitter.ScaledNumericValue rotation = emitter.getRotation();
                // In the left half, high is in (-70, 0] and low is up to 89 degrees below it. For
                // example, high = -20 gives low in -89..-20. These angles aim the star to the
                // right and down, and the rotation is the angle plus 180.
                if (x < areaWidth / 2) {
                    int high = -random.nextInt(70);
                    int low = high - random.nextInt(high + 90);

                    angle.setLow(high);
                    angle.setHigh(low);
                    rotation.setLow(high + 180);
                    rotation.setHigh(low + 180);
                } else {
                    // In the right half, low is 180..249 and high runs from low up to 270. For
                    // example, low = 200 gives high in 200..270, aiming the star left and down.
                    // The rotation is the angle minus 180.
                    int low = random.nextInt(70) + 180;
                    int high = low + random.nextInt(270 - low + 1);

                    angle.setLow(low);
                    angle.setHigh(high);
                    rotation.setLow(low - 180);
                    rotation.setHigh(high - 180);
                }

                // Restarts the effect so it runs again from the new position.
                star.reset();
            }
        }
    }

    private void setScroll(float scrollOffset) {
        // Update xPosition for all active stars if scrolling.
        if (scrollOffset != this.scrollOffset) {
            // Shift all position by the diff in scroll offset.
            float diff = scrollOffset - this.scrollOffset;
            for (ParticleEffect p : activeStars) {
                if (!p.isComplete()) {
                    p.setPosition(
                            p.getEmitters().get(0).getX() + diff,
                            p.getEmitters().get(0).getY());
                }
            }
            this.scrollOffset = scrollOffset;
        }
    }

    @Override
    public void render(SpriteBatch batch, RenderState renderState, float deltaTime) {
        // Applied before the frequency check, so scrolling is tracked even when stars are off.
        setScroll(renderState.slideOffset);

        ThunderInterval frequency = settings.shootingStarFrequency;
        if (frequency == ThunderInterval.NEVER) {
            return;
        }

        // When the cooldown is at or below zero, there is one launch attempt and a new interval is
        // drawn from the frequency setting.
        if (spawnCooldown > 0.0f) {
            spawnCooldown -= deltaTime;
        } else {
            recycleStar();
            spawnCooldown = frequency.nextInterval();
        }

        // Flushes sprites already queued so they are not clipped, and flushes again after drawing
        // so the stars are drawn while the scissor is still active.
        batch.flush();
        ScissorStack.pushScissors(clipArea);
        boolean stillActive = false;
        for (ParticleEffect star : activeStars) {
            star.draw(batch, deltaTime);
            // True if any star is still running after this frame's update.
            stillActive |= !star.isComplete();
        }
        batch.flush();
        ScissorStack.popScissors();

        // Used by MoonLayer to decide whether to draw the moon cover.
        skyState.starsVisible = stillActive;
    }

    /**
     * Only works when the tap setting is on. A request within 1500 ms of the last accepted one is
     * ignored. An accepted request zeroes the cooldown, so the next render tries a launch.
     */
    public void resetIdleTimer() {
        if (!settings.shootingStarTap) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastIdleTime;
        if (diff > 1500) {
            spawnCooldown = 0.0f;
            lastIdleTime = now;
        }
    }
}
