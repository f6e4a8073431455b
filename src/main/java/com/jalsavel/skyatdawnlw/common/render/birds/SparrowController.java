/*
 * Runs a pooled flock of 4 to 15 sparrow sprites that a fling launches and taps scatter. `fling`
 * and `onTouchDown` only record input, and `render` consumes it on the next frame. A pending fling
 * spawns the flock at its start point when the flock is hidden and a turn is allowed. A pending
 * tap steers birds away from the touch. Then every active bird is stepped, checked for visibility
 * and drawn. Bird positions are kept without scroll, and `scrollX`, set before each render, is
 * added back for culling and drawing. `maybeTurn` re-arms spawning at random.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteAnimation;

public class SparrowController {
    private SpriteAnimation sparrowSprite;

    private ScreenLayout settings;
    private RenderSettings state;
    /**
     * `touchX`/`touchY` hold the last tap since the previous render. A later tap overwrites an
     * earlier one, and `render` consumes it at most once.
     */
    private boolean pendingTouch;
    private float touchX, touchY;
    private Flock flock = new Flock();
    /**
     * `offsetX` is stored with the current scroll removed, and `offsetY` is flipped to count up
     * from the bottom of the layout.
     */
    private boolean flingPending = false;
    private float swipeVelocity;
    private float offsetX, offsetY;
    private float scrollX;
    /**
     * `lastTime` is the `frameTime` of the last spawn. `canTurn` is a one-shot permission cleared
     * by each spawn.
     */
    private long lastTime;
    private boolean canTurn = true;

    public SparrowController(Context context, ScreenLayout settings, RenderSettings options, TextureAtlas atlas) {
        this.settings = settings;
        this.state = options;
        sparrowSprite = new SpriteAnimation(context, atlas, "sparrow", 10, settings, 0.6f, 0.6f);
    }

    /**
     * One bird's motion and animation state. Each axis eases toward a target velocity, and
     * decaying flap impulses are added on top.
     */
    private class Sparrow {
        public float frameTime;
        float posX, posY;
        float velocityX, velocityY;
        public float frameSpeedTarget;

        int frameIndex;
        int frameCount;

        public float frameSpeed;

        float targetVelocityX, targetVelocityY;
        float flapX = 0, flapY = 0;
        boolean flipX, flipY;
        float easing;

        public float pauseTimer;

        void randomizeFlags() {
            flipX = Math.random() < 0.5;
            flipY = Math.random() < 0.5;
        }

        /**
         * The post-decrement compares the old value, so a `pauseTimer` of 0.5 still skips this
         * call, becomes -0.5 and lets the next call move the bird. Each velocity closes an
         * `easing` fraction of its gap to the target. While a flap is nonzero it is added to the
         * velocity and shrinks by 0.9 per call, and it is zeroed under 0.001. From 0.1 that takes
         * 44 calls, since 0.1 × 0.9^44 < 0.001. While the flap is zero, each call has a 20% chance
         * to start a new one. Position then advances by velocity times `amount`.
         */
        void update(float amount) {
            if (pauseTimer-- > 0)
                return;

            velocityX += (targetVelocityX - velocityX) * easing;
            float traj = Math.abs(flapX);
            if (traj > 0) {
                velocityX += flapX;
                if (traj < 0.001f)
                    flapX = 0;
                else
                    flapX *= 0.9f;
            } else if (flapX == 0) {
                if (Math.random() < 0.2f) {
                    flapX = 0.06f + (float) Math.random() * 0.06f;
                    // The sign alternates between successive flaps. `flipX` true gives a positive
                    // flap, and the flag is then toggled so the next flap points the other way.
                    flapX *= flipX ? 1 : -1;
                    flipX = !flipX;
                }
            }
            posX += velocityX * amount;
            velocityY += (targetVelocityY - velocityY) * easing;
            traj = Math.abs(flapY);
            if (traj > 0) {
                velocityY += flapY;
                if (traj < 0.001f)
                    flapY = 0;
                else
                    flapY *= 0.9f;
            } else if (flapY == 0) {
                if (Math.random() < 0.2f) {
                    // Vertical flaps are 0.1 to 0.18, larger than the 0.06 to 0.12 used for x. A
                    // false `flipY` gives a negative flap.
                    flapY = 0.1f + (float) Math.random() * 0.08f;
                    flapY *= !flipY ? -1 : 1;
                    flipY = !flipY;
                }
            }
            posY += velocityY * amount;

            // Frame speed closes 5% of its gap per call. Spawn sets it to 4 with target 1, so the
            // wings beat fast at launch and slow down: 4, 3.85, 3.71 and so on.
            frameSpeed += (frameSpeedTarget - frameSpeed) * 0.05f;

            frameTime += frameSpeed;
            // Reaching `frameCount` resets the time to 0 and drops any fraction, so the truncated
            // `frameIndex` stays within 0 to `frameCount` − 1.
            if (frameTime >= frameCount)
                frameTime = 0;
            frameIndex = (int) frameTime;
        }
    }

    /**
     * Holds a fixed pool of 16 birds that is reused on every spawn, and only the first `birdCount`
     * are active. Because `hidden` starts false with `birdCount` 0, the first render finds nothing
     * on screen and sets `hidden` to true.
     */
    private class Flock {
        Sparrow[] birds;
        int birdCount;
        float margin;
        volatile boolean hidden;
        boolean gathering;
        volatile boolean needsReset;

        public Flock() {
            birds = new Sparrow[16];
            for (int i = 0, len = birds.length; i < len; i++) {
                birds[i] = new Sparrow();
            }
        }

        void spawn(float x, float y, float velocity) {
            // 4 + [0,12) truncates to 4 through 15, which always fits the pool of 16.
            birdCount = (int) (4 + Math.random() * 12);
            Sparrow[] geometries = this.birds;
            SpriteAnimation spriteInfo = sparrowSprite;

            margin = 100.0f;
            hidden = false;
            gathering = true;
            needsReset = true;
            // A negative swipe velocity sends the birds toward positive x, and any other value
            // sends them toward negative x. The initial x speed is 1 to 5, signed to match the
            // target of ±2, and the initial y speed is −2 to −8.
            boolean right = velocity < 0;
            int width = spriteInfo.width, height = spriteInfo.height;
            for (int i = 0, len = birdCount; i < len; i++) {
                Sparrow geo = geometries[i];
                geo.randomizeFlags();
                geo.frameCount = spriteInfo.frameCount;
                geo.frameIndex = (int) (spriteInfo.frameCount * Math.random());
                geo.frameTime = geo.frameIndex;
                // Each bird starts within ±`width` and ±`height` of the spawn point.
                geo.posX = (float) (width * (Math.random() - 0.5) * 2) + x;
                geo.posY = (float) (height * (Math.random() - 0.5) * 2) + y;
                geo.targetVelocityY = 0;
                geo.velocityX = 1 + (float) (Math.random() * 4);
                geo.velocityY = -2 - (float) (Math.random() * 6);
                geo.easing = 0.14f + (float) (Math.random() * 0.04f);
                geo.frameSpeedTarget = 1;
                geo.frameSpeed = 4;
                // The random pause staggers take-off by up to `birdCount` × 4 update calls. With
                // 10 birds, each waits 0 to 40 calls.
                geo.pauseTimer = (float) (birdCount * 4 * Math.random());
                if (right)
                    geo.targetVelocityX = 2;
                else {
                    geo.velocityX *= -1;
                    geo.targetVelocityX = -2;
                }
            }
        }

        void steer(float x, float y, RenderState context) {
            if (hidden)
                return;

            SpriteAnimation spriteInfo = sparrowSprite;
            // Removes the scroll so the touch x lines up with the stored bird positions.
            x = x - scrollX;
            float width = spriteInfo.width, height = spriteInfo.height, halfWidth = width * 0.5f, halfHeight = height * 0.5f;
            float margin = this.margin;
            Sparrow[] geometries = birds;
            int count = birdCount;
            // While gathering, the whole flock reacts as one. The bounding box is widened by one
            // sprite width on the right, and a touch within `margin` of it picks a branch by where
            // it falls across that width. A touch in the left quarter sends every bird toward +x,
            // one in the right quarter sends every bird toward −x, and one in the middle half
            // splits the flock and ends gathering.
            if (gathering) {
                float minX = Float.POSITIVE_INFINITY;
                float minY = Float.POSITIVE_INFINITY;
                float maxX = Float.NEGATIVE_INFINITY;
                float maxY = Float.NEGATIVE_INFINITY;
                for (int i = 0; i < count; i++) {
                    Sparrow geo = geometries[i];
                    if (geo.posX < minX)
                        minX = geo.posX;
                    if (geo.posY < minY)
                        minY = geo.posY;
                    if (geo.posX > maxX)
                        maxX = geo.posX;
                    if (geo.posY > maxY)
                        maxY = geo.posY;
                }

                maxX += width;
                float totalWidth = maxX - minX;
                float dist = x - minX;
                if (x < minX - margin || x > maxX + margin || y < minY - margin || y > maxY + height + margin) {
                    // nothing
                } else if (dist < totalWidth * 0.25f) {
                    for (int i = 0; i < count; i++) {
                        Sparrow geo = geometries[i];
                        geo.targetVelocityX = 2;
                        // The kick falls off with distance from the touched edge. With `width` 40,
                        // a bird at `minX` gets 2 + 600/200 = 5, and one 200 further right gets 2
                        // + 600/400 = 3.5.
                        geo.velocityX = 2 + (width * 15) / (geo.posX - minX + (width * 5));
                        // The vertical kick is random and grows with distance from the touch. A
                        // bird 100 units from the touch y gets up to ±2.5.
                        geo.velocityY = (float) ((Math.random() - 0.5) * (geo.posY - y) / 20.0);
                    }
                } else if (dist < totalWidth * 0.75f) {
                    // After a middle tap, later taps use the per-bird test below.
                    gathering = false;
                    for (int i = 0; i < count; i++) {
                        Sparrow geo = geometries[i];
                        if (geo.posX + 0.5f * width < x) {
                            geo.targetVelocityX = -2;
                            geo.velocityX = -2 - (width * 15) / (maxX - geo.posX + (width * 5));
                            geo.velocityY = (float) ((Math.random() - 0.5) * (geo.posY - y) / 20.0);
                        } else {
                            geo.targetVelocityX = 2;
                            geo.velocityX = 2 + (width * 15) / (geo.posX - minX + (width * 5));
                            geo.velocityY = (float) ((Math.random() - 0.5) * (geo.posY - y) / 20.0);
                        }
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        Sparrow geo = geometries[i];
                        geo.targetVelocityX = -2;
                        geo.velocityX = -2 - (width * 15) / (maxX - geo.posX + (width * 5));
                        geo.velocityY = (float) ((Math.random() - 0.5) * (geo.posY - y) / 20.0);
                    }
                }
            } else {
                // After gathering, a bird reacts only when the touch falls in a box around its
                // centre, stretched by `margin` and one sprite size. It is pushed horizontally
                // away from the touch, toward a target speed of 1 rather than 2.
                boolean activeCatch = false;
                for (int i = 0; i < count; i++) {
                    Sparrow geo = geometries[i];
                    float centX = geo.posX + halfWidth;
                    float centY = geo.posY + halfHeight;
                    if (x < centX - margin || x > centX + width + margin || y < centY - margin || y > centY + height
                            + margin) {
                        // nothing
                    } else {
                        activeCatch = true;
                        geo.velocityY = (float) ((Math.random() - 0.5) * (centY - y) / 20.0);
                        if (centX < x) {
                            geo.targetVelocityX = -1;
                            geo.velocityX = -1 - (width * 15) / (x - centX + (width * 5));
                        } else {
                            geo.targetVelocityX = 1;
                            geo.velocityX = 1 + (width * 15) / (centX - x + (width * 5));
                        }
                    }
                }

                // This is overwritten on every steer in this mode, so a tap that hits no bird
                // clears a pending sparrow sound.
                context.soundTriggers.sparrowPending = activeCatch;
            }
        }

        /**
         * Each active bird takes exactly one update step here per rendered frame, scaled by the
         * bird-speed setting. `missingAll` stays true when no bird's sprite rectangle overlaps the
         * content area.
         */
        void updateVisibility(RenderState context) {
            float delta = settings.scale(state.birdSpeed.value);
            int offX = (int) context.contentWidth;
            int offY = (int) context.contentHeight;

            SpriteAnimation spriteInfo = sparrowSprite;
            float width = spriteInfo.width, height = spriteInfo.height;
            float scroll = scrollX;
            Sparrow[] geometries = birds;
            int count = birdCount;
            /* compute visibility */
            boolean missingAll = true;
            for (int i = 0; i < count; i++) {
                Sparrow geo = geometries[i];
                geo.update(delta);
                float birdX = geo.posX + scroll;
                float birdY = geo.posY;
                if (width + birdX > 0 && birdX < offX && height + birdY > 0 && birdY < offY)
                    missingAll = false;
            }

            /* Update visibility flags */
            if (needsReset) {
                if (!missingAll)
                    needsReset = false;
                missingAll = false;
            }
            hidden = missingAll;
        }

        void draw(SpriteBatch batch, RenderState context) {
            SpriteAnimation spriteInfo = sparrowSprite;
            float width = spriteInfo.width, height = spriteInfo.height;
            int screenWidth = context.screenWidth, screenHeight = context.screenHeight;
            float scroll = scrollX;
            Sparrow[] geometries = birds;
            for (int i = 0, len = birdCount; i < len; i++) {
                Sparrow geo = geometries[i];
                float birdX = geo.posX + scroll;
                float birdY = geo.posY;
                // Birds whose sprite, padded by one width on each side, misses the screen are
                // skipped. The frame is drawn as-is when moving toward negative x and mirrored
                // otherwise.
                if (!(birdX - width < screenWidth && birdX + width > 0 && birdY < screenHeight && birdY + height > 0))
                    continue;
                else {
                    if (geo.velocityX < 0)
                        spriteInfo.drawFrame(batch, geo.frameIndex, birdX, birdY);
                    else
                        spriteInfo.drawFrameMirrored(batch, geo.frameIndex, birdX, birdY);
                }
            }
        }

    }

    /**
     * Only records the fling, and the next `render` decides whether it spawns a flock.
     */
    public void fling(float touchX, float touchY, float velocityX) {
        flingPending = true;
        swipeVelocity = velocityX;
        offsetX = touchX - scrollX;
        offsetY = settings.height - touchY;
    }

    public void setScrollX(float scrollX) {
        this.scrollX = scrollX;
    }

    /**
     * With a bird chance of zero or less nothing runs, and a pending fling stays pending until
     * birds are enabled. A fling is dropped if the flock is still visible. Otherwise it spawns
     * when `canTurn` is set or more than 2 × 60 × 1000 = 120000 `frameTime` units have passed
     * since the last spawn.
     */
    public void render(SpriteBatch batch, RenderState context, float drawTime) {
        if (state.birdFrequency.chance <= 0)
            return;
        Flock flock = this.flock;
        if (flingPending) {
            flingPending = false;
            long time = context.frameTime;
            boolean longInterval = time - lastTime > 2 * 60 * 1000;
            if (flock.hidden && (canTurn || longInterval)) {
                flock.spawn(offsetX, offsetY, swipeVelocity);
                canTurn = false;
                lastTime = time;
                context.soundTriggers.sparrowPending = true;
            }
        }

        if (!flock.hidden) {
            // With the bird-touch setting off, a recorded tap stays pending and is applied once
            // the setting is turned on.
            if (state.birdTouch && pendingTouch) {
                pendingTouch = false;
                flock.steer(touchX, touchY, context);
            }

            flock.updateVisibility(context);
            flock.draw(batch, context);
        }
    }

    /**
     * Taps are ignored while no flock is out.
     */
    public void onTouchDown(float screenX, float screenY, int pointer, int button) {
        if (flock.hidden)
            return;
        pendingTouch = true;
        touchX = screenX;
        touchY = screenY;
    }

    /**
     * Each call has a 35% chance to allow one more spawn.
     */
    public void maybeTurn() {
        if (Math.random() < 0.35)
            canTurn = true;
    }

}
