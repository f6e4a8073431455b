/*
 * Animates a storm of 14 drifting Spine cloud skeletons and one Spine lightning skeleton, with a
 * flash sprite and a full-screen splash. The constructor loads both skeleton files, spreads the
 * clouds across a span wider than the screen, and strikes once at the first cloud; update depends
 * on this because only strikeAt assigns flashAnimation. update advances the cloud animations,
 * moves and recycles the clouds, and may fire a random strike when a cloud's cycle ends. strike
 * restarts the elapsed clock. The draw methods offset everything by the scroll, and touches can
 * also trigger strikes with vibration.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

import java.util.ArrayList;

public class LightningRenderer {
    /**
     * Clouds wrap from startX back after passing endX, and respawn between spawnMinY and
     * spawnMaxY.
     */
    private final float startX, endX, spawnMinY, spawnMaxY;
    private final ArrayList<Skeleton> cloudBones = new ArrayList<>();
    private Animation flashAnimation;
    private final ArrayList<Animation> cloudAnimations = new ArrayList<>();
    private float flashInterval = 3;
    private float flashDelay;
    private SkeletonData cloudSkeletonData;
    private SkeletonData lightningSkeletonData;
    private Skeleton lightningSkeleton;
    private final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    private Sprite flashSprite;
    private Sprite splashSprite;
    private final ScreenLayout config;
    private final RenderSettings settings;
    private float lastSlideOffset;
    private float elapsed;
    /**
     * Reset to 0.3 on each strike; drawCloudBones lowers it by 0.03 per call, so the splash lasts
     * about ten frames.
     */
    private float flashFade = 0.3f;
    private final float fadeAmount = 0.3f;
    /**
     * Per-cloud animation time, extra delay and speed, indexed like cloudBones; the size matches
     * the 14 clouds.
     */
    private final float[] cloudTimes = new float[14];
    private final float[] cloudDelays = new float[14];
    private final float[] cloudSpeeds = new float[14];
    /**
     * strike rejects any y at or below 40% of the screen height.
     */
    private final float groundY;
    private final Vector2 touchPoint = new Vector2();
    /**
     * The last state passed to update, used by vibrate; null until the first update.
     */
    private RenderState frame;

    public LightningRenderer(TextureAtlas effectAtlas, TextureAtlas cloudAtlas, TextureAtlas lightningAtlas,
                             ScreenLayout config, RenderSettings settings) {
        this.config = config;
        this.settings = settings;
        startX = -config.width;
        // e.g. width and scaledWidth both 1080 give a span from -1080 to 2160.
        endX = config.width + config.scaledWidth;
        spawnMinY = config.height - config.scale(400);
        spawnMaxY = config.height - config.scale(50);
        groundY = config.height * 0.4f;

        splashSprite = new Sprite(effectAtlas.findRegion("thunderSplash"));
        flashSprite = new Sprite(effectAtlas.findRegion("lightningRootFlash"));
        flashSprite.setAlpha(0);
        flashSprite.setScale(config.scale);

        flashDelay = randomDelay(flashInterval);

        loadLightningSkeleton(lightningAtlas);
        loadCloudSkeleton(cloudAtlas);

        positionSplash(0);
        strikeAt(cloudBones.get(0).getX(), cloudBones.get(0).getY());
    }

    private float randomScale() {
        // e.g. screen scale 2 gives 1.6..3.0, capped at 2.6.
        return Math.min(MathUtils.random(0.8f, 1.5f) * config.scale, 2.6f);
    }

    private void loadLightningSkeleton(TextureAtlas atlas) {
        SkeletonJson loader = new SkeletonJson(atlas);
        loader.setScale(config.scale);
        lightningSkeletonData = loader.readSkeletonData(Gdx.files.internal("thunder/lightningSpine/skeleton.json"));
        lightningSkeleton = new Skeleton(lightningSkeletonData);
    }

    private void loadCloudSkeleton(TextureAtlas atlas) {
        SkeletonJson loader = new SkeletonJson(atlas);
        // The skeleton data is read once at one random scale and shared by all clouds; each
        // cloud's root bone is rescaled later.
        loader.setScale(randomScale());
        cloudSkeletonData = loader.readSkeletonData(Gdx.files.internal("thunder/cloudSpine/skeleton.json"));

        // With the span above, clouds start about 231 units apart.
        float diff = (endX - startX) / 14;

        for (int i = 0; i < 14; i++) {
            Skeleton cloud = new Skeleton(cloudSkeletonData);
            cloud.setPosition(startX + i * diff, MathUtils.random(spawnMinY, spawnMaxY));
            randomizeCloudBone(cloud, config);

            cloud.updateWorldTransform();
            cloud.getColor().a = MathUtils.random(0.2f, 0.6f);
            cloudBones.add(cloud);

            // Cycles through the first four animations, so the cloud skeleton must define at least
            // four.
            Animation anim = cloudSkeletonData.getAnimations().get(i % 4);
            cloudAnimations.add(anim);

            // The integer overload returns a whole second from 1 to 3, staggering the clouds'
            // cycles.
            cloudTimes[i] = MathUtils.random(1, 3);
            cloudDelays[i] = randomDelay(3);
            cloudSpeeds[i] = randomSpeed();
        }
    }

    private void randomizeCloudBone(Skeleton bone, ScreenLayout config) {
        bone.getRootBone().setRotation(cloudSkeletonData.getBones().get(0).getRotation()
                + MathUtils.random(-15, 15));
        bone.setFlipX(MathUtils.randomBoolean());
        float scale = randomScale();
        bone.getRootBone().setScale(scale);
    }

    public void drawFlash(PolygonSpriteBatch batch, RenderState frame) {
        float scrollX = frame.slideOffset;

        // The sprite is shifted by the scroll only for this draw, then put back, so its stored
        // position stays unscrolled.
        float x = flashSprite.getX();
        flashSprite.setX(x + scrollX);
        flashSprite.draw(batch);
        flashSprite.setX(x);

        // Ending flushes the flash sprite under the previous blend state before the function is
        // switched.
        batch.end();
        int srcFunc = batch.getBlendSrcFunc();
        int dstFunc = batch.getBlendDstFunc();

        batch.enableBlending();
        batch.begin();
        // Screen blending: result = src + dst × (1 − src), which brightens without exceeding
        // white.
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_COLOR);

        // getColor returns the batch's own Color, so its alpha is saved here and restored after
        // drawing.
        Color color = batch.getColor();
        float alpha = color.a;
        // A new random alpha each frame makes the bolt flicker.
        color.a = MathUtils.random(0.6f, 1.0f);
        batch.setColor(color);

        float xT = lightningSkeleton.getX();
        lightningSkeleton.setX(xT + scrollX);
        lightningSkeleton.updateWorldTransform();
        skeletonRenderer.draw(batch, lightningSkeleton);
        lightningSkeleton.setX(xT);

        // Flushes the bolt under screen blending before the original function and color are
        // restored.
        batch.end();
        batch.begin();
        color.a = alpha;
        batch.setColor(color);
        batch.setBlendFunction(srcFunc, dstFunc);
    }

    public void drawCloudBones(PolygonSpriteBatch batch, RenderState frame) {
        float scrollX = frame.slideOffset;

        for (Skeleton bone : cloudBones) {
            float xT = bone.getX();
            bone.setX(xT + scrollX);
            bone.updateWorldTransform();
            skeletonRenderer.draw(batch, bone);
            bone.setX(xT);
        }

        if (settings.lightningScreenFlash && flashFade > 0) {
            // The decrement is per call, not per second, so the splash duration follows the frame
            // rate.
            flashFade -= 0.03f;
            splashSprite.setAlpha(flashFade);
            // Skips the last step if the decrement has taken flashFade below zero.
            if (flashFade >= 0) {
                splashSprite.draw(batch);
            }
        }
    }

    public void update(RenderState frame, float deltaRender) {
        this.frame = frame;
        lastSlideOffset = frame.slideOffset;

        // Time since the last strike; it drives the flash animation and the random-strike gate.
        elapsed += deltaRender;

        for (int i = 0; i < 14; i++) {
            Skeleton cloud = cloudBones.get(i);

            cloudTimes[i] += deltaRender;
            if (settings.lightningCloudFlash) {
                cloudAnimations.get(i).apply(cloud, cloudTimes[i], cloudTimes[i], false, null, 1f, false, false);
            }

            // Random lightning
            if (cloudTimes[i] > cloudAnimations.get(i).getDuration() + cloudDelays[i]) {
                cloudTimes[i] = 0;
                cloudDelays[i] = randomDelay(3);
                // A random strike needs the previous flash plus flashDelay to have passed, the
                // cloud to lie within the unscrolled screen width, and the setting on.
                if (elapsed > flashAnimation.getDuration() + flashDelay
                        && cloud.getX() > 0 && cloud.getX() < config.scaledWidth
                        && settings.lightningRandom) {
                    positionSplash(frame.slideOffset);
                    strike(cloudBones.get(i).getX(), cloudBones.get(i).getY());
                    vibrate(false);
                }
            }

            // Speed is per 60 fps frame; e.g. 0.2 at delta 1/30 moves 0.4 units.
            cloud.setX(cloud.getX() + cloudSpeeds[i] * deltaRender * 60);
            if (cloud.getX() > endX) {
                // A wrapped cloud gets a new height, rotation, flip, scale and speed.
                cloud.setPosition(startX, MathUtils.random(spawnMinY, spawnMaxY));
                randomizeCloudBone(cloudBones.get(i), config);
                cloudSpeeds[i] = randomSpeed();
            }
        }

        flashAnimation.apply(lightningSkeleton, elapsed, elapsed, false, null, 1f, false, false);

        if (elapsed <= flashAnimation.getDuration()) {
            // Fades linearly from 1 to 0 over the animation; at half its duration alpha is 0.5.
            flashSprite.setAlpha(1 - MathUtils.clamp(elapsed / flashAnimation.getDuration(), 0, 1));
        } else {
            flashSprite.setAlpha(0);
        }
    }

    public void strike(float x, float y) {
        // No new strike while the current flash animation is still running.
        if (elapsed <= flashAnimation.getDuration() || y <= groundY) {
            return;
        }

        strikeAt(x, y);

        elapsed = 0;
        // The next random strike must wait the animation duration plus this delay.
        flashDelay = randomDelay(flashInterval);

        // Centers the flash sprite on the lightning skeleton's position.
        flashSprite.setPosition(
                lightningSkeleton.getX() - flashSprite.getWidth() / 2f,
                lightningSkeleton.getY() - flashSprite.getHeight() / 2f);
    }

    /**
     * Position the splash sprite based on scrolling.
     */
    private void positionSplash(float scrollX) {
        splashSprite.setX(scrollX);
        splashSprite.setY(0);
        // The splash covers one scaled screen width starting at the given scroll position.
        splashSprite.setSize(config.scaledWidth, config.baseHeight);
    }

    /**
     * Strike at given x and y coordinate.
     */
    private void strikeAt(float x, float y) {
        flashFade = 0.3f;
        lightningSkeleton.setPosition(x, y);
        lightningSkeleton.getRootBone().setRotation(lightningSkeletonData.getBones().get(0).getRotation()
                + MathUtils.random(-25, 25));
        lightningSkeleton.setFlipX(MathUtils.randomBoolean());

        // e.g. y equal to spawnMaxY gives per 1, so the scale is 0.8..1.2 × screen scale × 0.8.
        float per = Math.abs(y / spawnMaxY);
        float scale = MathUtils.random(Math.max(0, per - 0.2f), Math.max(0, per + 0.2f))
                * config.scale;
        scale *= 0.8f;
        flashSprite.setScale(scale);
        lightningSkeleton.getRootBone().setScale(scale);

        // Each strike picks one of the skeleton's animations at random.
        flashAnimation = lightningSkeletonData.getAnimations().random();
        lightningSkeleton.updateWorldTransform();
    }

    private float randomSpeed() {
        return MathUtils.random(0.08f, 0.25f) * config.scale;
    }

    private float randomDelay(float mean) {
        // e.g. mean 3 gives 1.5..4.5, multiplied by the frequency setting's interval.
        return (mean + MathUtils.random(-mean / 2, mean / 2))
                * settings.lightningFrequency.interval;
    }

    public void setTouchPosition(float x, float y) {
        touchPoint.set(x, y);
    }

    public void checkTouch(float x, float y) {
        // Ignore touches that moved away from the stored touch position
        if (Math.abs(touchPoint.sub(x, y).len()) > 10) {
            return;
        }

        if (settings.lightningTap && MathUtils.randomBoolean(0.75f)) {
            // x becomes unscrolled by removing the last scroll offset, and y is flipped from
            // top-down screen coordinates.
            strike(x - lastSlideOffset, config.height - y);
            vibrate(true);
        }
    }

    private void vibrate(boolean tap) {
        // Nothing is triggered before the first update or on low battery; the thunder sound flag
        // is set regardless of the vibration settings.
        if (frame != null && !frame.lowBattery) {
            frame.soundTriggers.thunderPending = true;
            if (tap) {
                if (settings.lightningTapVibrate) {
                    // Taps vibrate for 40..100 ms; random strikes use 20..50 ms below.
                    int duration = MathUtils.random(40, 100);
                    Gdx.input.vibrate(duration);
                }
            } else {
                if (settings.lightningRandomVibrate) {
                    int duration = MathUtils.random(20, 50);
                    Gdx.input.vibrate(duration);
                }
            }
        }
    }
}
