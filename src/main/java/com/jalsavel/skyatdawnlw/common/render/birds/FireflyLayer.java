/*
 * Animates fireflies that wander, glide and flee around each tree of the scene. For every tree the
 * layer builds two groups that share one rectangle, taken from the tree's offset and its type's
 * scaled firefly extents. render() decides visibility for the frame and draws the first set;
 * renderSecondary() draws the second set only if render() found the layer visible, so render()
 * must run first each frame. Changes to speed and amount in the settings are picked up in render()
 * by comparing them with the last applied levels. Each firefly builds its first path on the shared
 * executor and then steps along it every frame, and a touch splices a flee path into it.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.DensityLevel;
import com.jalsavel.skyatdawnlw.common.render.settings.SpeedLevel;
import com.jalsavel.skyatdawnlw.common.render.draw.PathSmoother;

import util.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * Manages firefly animation and movement around the trees.
 */

public class FireflyLayer {
    /**
     * Shared executor from the settings; each new firefly submits its first path build to it.
     */
    private final ExecutorService executor;

    /**
     * One group per tree, indexed like the tree array, drawn by render() with a negative sway
     * factor.
     */
    private final FireflyGroup[] leftGroups;
    /**
     * Same bounds as the matching left group but a positive sway factor; drawn by
     * renderSecondary() and given a larger share of the amount.
     */
    private final FireflyGroup[] rightGroups;
    private final RenderSettings config;
    private final ScreenLayout viewport;
    private final TextureAtlas.AtlasRegion fireflyRegion;
    private final HillBackground layout;
    /**
     * Last levels pushed to the groups; render() compares them by reference and re-applies only on
     * change. lastSpeed must be set before any group grows, because new fireflies read its speed
     * value.
     */
    private DensityLevel lastDensity = null;
    private SpeedLevel lastSpeed = null;
    /**
     * Parallax offset set on each visible frame in render() and read by every group's draw, scaled
     * by that group's sway factor.
     */
    private float swayOffset;
    /**
     * Reset at the start of every render() call; it gates renderSecondary() and onTouch() for the
     * rest of the frame.
     */
    private boolean visible;

    public FireflyLayer(RenderSettings config, HillBackground layout, TreeManager treeManager, ScreenLayout viewport, TextureAtlas atlas) {
        this.config = config;
        this.viewport = viewport;
        this.layout = layout;
        this.executor = config.executor.executor;

        fireflyRegion = atlas.findRegion("firefly");

        TreeAnimator[] trees = treeManager.getTrees();

        // The sway factors have equal size and opposite sign, so the two sets shift apart as the
        // parallax offset changes; e.g. sceneWidth 1000 and smallUnit 100 give -180 and 180.
        float leftShift = -0.2f * (layout.sceneWidth - viewport.smallUnit);
        float rightShift = 0.2f * (layout.sceneWidth - viewport.smallUnit);

        int count = trees.length;
        leftGroups = new FireflyGroup[count];
        rightGroups = new FireflyGroup[count];

        for (int i = 0; i < count; i++) {
            TreeAnimator tree = trees[i];
            TreeType type = tree.getType();
            float x = tree.getOffsetX();
            float y = tree.getOffsetY();
            float top = viewport.scale(type.fireflyTop);
            float bottom = viewport.scale(type.fireflyBottom);
            float left = viewport.scale(type.fireflyLeft);
            float right = viewport.scale(type.fireflyRight);

            // The rectangle runs from fireflyLeft left of the tree offset to fireflyRight right of
            // it, starting fireflyBottom above it. The height uses the absolute difference, so the
            // order of top and bottom in the type does not matter.
            Rectangle bounds = new Rectangle(x - left, y + bottom,
                    right + left, Math.abs(top - bottom));

            leftGroups[i] = new FireflyGroup(bounds, leftShift);
            rightGroups[i] = new FireflyGroup(bounds, rightShift);
        }

        // The groups are still empty here, so what counts is setting lastSpeed, which the
        // fireflies created by applyDensity need for their initial speed.
        SpeedLevel sizeLevel = config.fireflySpeed;
        applySpeed(sizeLevel);
        lastSpeed = sizeLevel;

        DensityLevel layoutConfig = config.fireflyAmount;
        applyDensity(layoutConfig);
        lastDensity = layoutConfig;
    }

    /**
     * Updates and draws the front firefly groups for each frame
     */
    public void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, RenderState state, float delta) {
        // Cleared first, so a frame that fails the checks also hides the secondary groups and
        // ignores touches.
        visible = false;

        // Fireflies show only when enabled, not on low battery, while no birds are visible, with
        // snow off and with a dark current preset.
        if (config.enableFirefly && !state.lowBattery && !state.soundTriggers.birdsVisible &&
                !config.displaySnow && state.soundTriggers.preset != null && state.soundTriggers.preset.dark) {
            visible = true;

            if (lastSpeed != config.fireflySpeed) {
                SpeedLevel speed = config.fireflySpeed;
                applySpeed(speed);
                lastSpeed = speed;
            }

            if (lastDensity != config.fireflyAmount) {
                DensityLevel amount = config.fireflyAmount;
                applyDensity(amount);
                lastDensity = amount;
            }

            // Centres slideFactor on 0.5: e.g. slideFactor 0.75 with scale 40 gives 10, and 0.5
            // gives 0.
            swayOffset = (state.slideFactor - 0.5f) * config.parallaxAmount.scale;

            // Sprites move opposite to the scroll offset.
            float slide = -layout.scrollOffset;
            for (FireflyGroup group : leftGroups) {
                group.update(delta);
                group.draw(batch, state, delta, slide);
            }
        }
    }

    /**
     * Updates and draws the second set of groups, relying on the visible flag that render() left
     * in the same frame.
     */
    public void renderSecondary(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, RenderState state, float delta) {
        if (visible) {
            float slide = -layout.scrollOffset;
            for (FireflyGroup group : rightGroups) {
                group.update(delta);
                group.draw(batch, state, delta, slide);
            }
        }
    }

    /**
     * Scares fireflies away from a touch position
     *
     * @param screenX Touch/mouse x position
     * @param screenY Touch/mouse y position
     */
    public void onTouch(float screenX, float screenY, int pointer, int button) {
        // Touches are ignored when the layer was hidden this frame or touch reaction is switched
        // off.
        if (!visible || !config.fireflyTouch) {
            return;
        }

        // Converts the touch to scene coordinates: it adds back the scroll offset that drawing
        // subtracts and flips y against the viewport height.
        float x = screenX + layout.scrollOffset;
        float y = viewport.height - screenY;

        for (FireflyGroup group : leftGroups) {
            group.scareFrom(x, y);
        }

        for (FireflyGroup group : rightGroups) {
            group.scareFrom(x, y);
        }
    }

    /**
     * Splits the level's count per group with truncation: count 10 gives 2 per left group and 3
     * per right group, and count 4 gives 0 and 1.
     */
    public void applyDensity(DensityLevel density) {
        int count = density.count;

        for (FireflyGroup group : leftGroups) {
            group.setCount((int) (count * 0.2f));
        }

        for (FireflyGroup group : rightGroups) {
            group.setCount((int) (count * 0.3f));
        }
    }

    /**
     * Pushes the level to every existing firefly; fireflies created later take their speed from
     * lastSpeed instead.
     */
    public void applySpeed(SpeedLevel size) {
        for (FireflyGroup group : leftGroups) {
            group.applySpeed(size);
        }
        for (FireflyGroup group : rightGroups) {
            group.applySpeed(size);
        }
    }

    public void dispose() {
    }

    /**
     * Fireflies of one tree sharing a bounding rectangle and a sway factor; setCount never removes
     * them, it only switches them on and off.
     */
    private class FireflyGroup {
        private final Rectangle bounds;
        private final float swayFactor;
        private final Array<Firefly> fireflies;
        /**
         * Last requested count, which can be lower than the list size when some fireflies are
         * switched off.
         */
        private int count = 0;

        FireflyGroup(Rectangle bounds, float swayFactor) {
            this.fireflies = new Array<>();
            this.bounds = bounds;
            this.swayFactor = swayFactor;
        }

        public void applySpeed(SpeedLevel sizeLevel) {
            float size = sizeLevel.speedValue;
            for (Firefly firefly : fireflies) {
                firefly.setSpeedScale(size);
            }
        }

        /**
         * Switches fireflies off from the front of the list, index 0 upward, and reuses them
         * before creating new ones. E.g. with 5 fireflies, going to 2 switches off indices 0 to 2;
         * going back to 4 switches all 5 on, then index 0 off again. An equal count changes
         * nothing.
         */
        public void setCount(int count) {
            if (count > this.count) { // New count greater than current count
                for (Firefly firefly : fireflies) {
                    firefly.setActive(true);
                }
                int activeCount = fireflies.size;

                if (count > activeCount) { // New count greater than existing count
                    // create the missing ones
                    int diff = count - activeCount;

                    // Read from the outer layer, so lastSpeed must already be set when the first
                    // count is applied.
                    float size = FireflyLayer.this.lastSpeed.speedValue;
                    for (int i = 0; i < diff; i++) {
                        Firefly firefly = new Firefly(bounds, size);
                        fireflies.add(firefly);
                    }
                } else if (count < activeCount) { // New count lesser than existing count. Disable the ones we don't need
                    int diff = activeCount - count;

                    for (int i = 0; i < diff; i++) {
                        Firefly firefly = fireflies.get(i);
                        firefly.setActive(false);
                    }
                }
            } else if (count < this.count) {
                int active = fireflies.size;
                int diff = active - count;

                for (int i = 0; i < diff; i++) {
                    Firefly firefly = fireflies.get(i);
                    firefly.setActive(false);
                }
            }

            this.count = count;
        }

        public void scareFrom(float x, float y) {
            for (Firefly firefly : fireflies) {
                firefly.scareFrom(x, y);
            }
        }

        public void update(float delta) {
            for (Firefly firefly : fireflies) {
                if (!firefly.active) {
                    continue;
                }
                firefly.advance(delta);
            }
        }

        public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, RenderState state, float delta, float slide) {
            // Every firefly of the group is offset by the scroll plus this group's share of the
            // sway; e.g. sway 0.5 with factor -180 shifts it 90 units left on top of the scroll.
            float totalOffset = slide + swayOffset * swayFactor;

            for (Firefly firefly : fireflies) {
                if (!firefly.active) {
                    continue;
                }
                firefly.draw(batch, delta, totalOffset);
            }
        }
    }

    /**
     * Firefly entity
     */

    private class Firefly implements Runnable {
        float deltaX;
        float deltaY;

        /**
         * pathIndex advances when a new segment is set up; stepCounter counts the frame steps
         * taken in that segment, and a new segment is computed once it reaches steps.
         */
        int pathIndex;
        int stepCounter;
        /**
         * Speed for the current segment; each frame moves the firefly about stepSize times this.
         */
        float segmentLength;
        int steps;
        float stepSize;
        float cosAngle;
        private final float cruiseSpeed;
        private final Vector2 fromMid;
        private final Vector2 toNext;
        private final float sizeScale;
        private final Vector2 fleeVector;
        private final Vector2 startPos;
        private final float screenScale;
        private final float fleeDistance;
        private final float scareRange;
        private final float stepOffset;
        private final float phase;
        private final float frequency;
        private final int pointCount;
        private Rectangle bounds = new Rectangle();
        private Sprite sprite;
        private Vector2 point;
        private PathSmoother smoother;
        private float time = 0;
        private float legProgress;
        private float posX;
        private float posY;
        private float dirX;
        private float dirY;
        private float moveX;
        private float moveY;
        private float curSpeed;
        private boolean gliding;
        private boolean active;
        /**
         * Counts path ends since the last fresh path; see regenerate().
         */
        private int regenCount;
        private ArrayList<Vector2> path;
        private ArrayList<Vector2> fleePath;
        private float fleeStrength;

        private float speed;                // Movement speed
        private boolean fleeing;
        private float fleeTimer;
        private float alpha;
        private float wobble;
        private float legLength;
        private float legX;
        private float legY;
        private Vector2 stepVector;
        private float prevTurn;
        private float turn;


        /**
         * Scene distances are multiplied by the viewport scale so ranges look the same on any
         * screen. Order matters: placeSprite needs sizeScale and screenScale, and path and
         * fleePath must exist before schedule() hands the firefly to the executor.
         */
        public Firefly(Rectangle bounds, float speedScale) {
            cruiseSpeed = 9f;
            pointCount = 20;
            active = true;
            regenCount = 0;

            pathIndex = 0;
            stepCounter = 0;
            segmentLength = 60f;
            stepSize = 0.04f;
            speed = 30f;
            fleeTimer = 0;
            stepVector = new Vector2();
            prevTurn = 1f;
            turn = 1f;
            fromMid = new Vector2();
            toNext = new Vector2();
            fleeVector = new Vector2();
            startPos = new Vector2();
            // Random per firefly and fixed for its life; it sets opacity, sprite scale, speed,
            // wobble and step offset together, so smaller fireflies are also dimmer and slower.
            // Portrait allows a wider range.
            sizeScale = viewport.portrait ? MathUtils.random(0.2f, 1f) : MathUtils.random(0.7f, 1f);
            screenScale = viewport.scale;
            fleeDistance = 100 * screenScale;
            scareRange = 100 * screenScale;
            stepOffset = 20 * sizeScale * screenScale;
            // Integer random values fixed per firefly, so pulses and wobble of different fireflies
            // run out of step.
            phase = MathUtils.random(10, 100);
            frequency = MathUtils.random(10, 12);

            placeSprite(bounds);

            setSpeedScale(speedScale);

            path = new ArrayList<>();
            fleePath = new ArrayList<>();
            schedule();
        }

        /**
         * Copies the rectangle so the firefly keeps its own bounds, then drops the sprite at a
         * random point inside them.
         */
        private void placeSprite(Rectangle bounds) {
            this.bounds.set(bounds);

            this.sprite = new Sprite(fireflyRegion);
            posX = MathUtils.random(this.bounds.x, this.bounds.x + this.bounds.width);
            posY = MathUtils.random(this.bounds.y, this.bounds.y + this.bounds.height);
            sprite.setAlpha(sizeScale);
            sprite.setScale(sizeScale * screenScale * 0.5f);
        }

        /**
         * Per-frame movement; it does nothing until a path exists or while the firefly is switched
         * off.
         */
        public void advance(float delta) {
            if (path.size() == 0 || !active) {
                return;
            }

            time += delta;

            // Compute smooth alpha pulsing
            alpha = Math.abs(sizeScale * (float) Math.sin(time * frequency / 4f + phase)) + 0.01f;
            // sizeScale is at most 1, so the sum can reach 1.01; e.g. sizeScale 1 at the sine's
            // peak is clamped back to 1.
            if (alpha > 1.0f) {
                alpha = 1.0f;
            }
            sprite.setAlpha(alpha);

            // A glide started in an earlier frame continues until its leg is covered; a fleeing
            // firefly always uses the stepped path.
            if (!fleeing && gliding) {
                glide(delta);
            } else {
                // stepCounter equals steps at the start, when both are 0, and after scareFrom
                // forces it; that is when a segment toward the next path point is set up.
                if (stepCounter == steps) {
                    deltaX = path.get(pathIndex + 1).x - path.get(pathIndex).x;
                    deltaY = path.get(pathIndex + 1).y - path.get(pathIndex).y;

                    // calculate the turn angle of the path ahead and based on that scale the firefly's speed
                    int m = pathIndex % 4;

                    // At every fourth point, with eight more points ahead, the code looks four
                    // points forward to choose between gliding and cornering.
                    if ((pathIndex % 4) == 0 && (pathIndex + 8) < path.size()) {
                        float minDistance = bounds.width / 5f;

                        // Legs shorter than a fifth of the bounds width are never glided.
                        if (!fleeing && Vector2.len(path.get(pathIndex + 4).x - path.get(pathIndex).x,
                                path.get(pathIndex + 4).y - path.get(pathIndex).y) > minDistance) {
                            legX = path.get(pathIndex + 4).x - path.get(pathIndex).x;
                            legY = path.get(pathIndex + 4).y - path.get(pathIndex).y;

                            Vector2 vector = new Vector2(legX, legY);

                            legLength = vector.len();
                            dirX = legX / legLength;
                            dirY = legY / legLength;
                            float angle = vector.angle();

                            // Glide when the leg is mostly horizontal
                            if ((angle < 45 || angle > 315) || (angle > 135 && angle < 225)) {
                                gliding = true;
                                // Returns without moving this frame and without advancing the
                                // index, so glide() takes over next frame on the leg found here.
                                return;
                            }
                        }

                        // angle between a and b = cos(θ) = (a . b) / (|a| |b|)
                        // Vector from the middle waypoint back to the current one
                        Vector2 vRelative1 = fromMid.set(path.get(pathIndex).x - path.get(pathIndex + 4).x,
                                path.get(pathIndex).y - path.get(pathIndex + 4).y);
                        // Vector from the middle waypoint to the one after it
                        Vector2 vRelative2 = toNext.set(path.get(pathIndex + 8).x - path.get(pathIndex + 4).x,
                                path.get(pathIndex + 8).y - path.get(pathIndex + 4).y);

                        float dot = vRelative1.dot(vRelative2);

                        // This is the cosine of the angle at the middle point, and acos over PI
                        // maps it to 0..1: a straight line gives 1, a right angle 0.5 and a full
                        // turn back 0. The value scales speed below, so sharper corners are
                        // slower.
                        cosAngle = dot / (vRelative2.len() * vRelative1.len());

                        float angle = (float) Math.acos(cosAngle) / MathUtils.PI;

                        // The earlier turn value still applies to the first two points of the next
                        // group of four.
                        prevTurn = turn;
                        turn = angle;
                    }

                    // For points 0 and 1 of each group of four the previous turn factor applies,
                    // and for 2 and 3 the current one; stepOffset keeps a minimum speed even on a
                    // full reversal, where the factor is 0.
                    if ((m >= 0 && m <= 1) && !fleeing) {
                        // i or i+1 corner, slow down
                        segmentLength = (speed * prevTurn) + stepOffset;
                    } else if ((m >= 2 && m <= 3) && !fleeing) {
                        // i+2 or i+3 corner, slow down
                        segmentLength = (speed * turn) + stepOffset;
                    } else if (!fleeing) {
                        // normal movement
                        segmentLength = speed + stepOffset;
                    } else if (fleeing) {
                        // fleeTimer counts recomputed segments, not time, so a flee lasts 20
                        // segments and its boost falls linearly; e.g. fleeStrength 5 at fleeTimer
                        // 10 gives speed times 2.5.
                        fleeTimer++;

                        segmentLength = (speed * (fleeStrength * (1f - fleeTimer / 20f))) + stepOffset;

                        if (fleeTimer == 20) {
                            fleeing = false;
                            fleeTimer = 0;
                            steps = 0;
                            stepCounter = 0;

                            // After the last flee segment, speed drops to a random 50 to 80
                            // percent of normal until the next recompute.
                            segmentLength = (speed * MathUtils.random(0.5f, 0.8f)) + stepOffset;
                        }
                    }

                    // A NaN turn, as when two compared points coincide and a length is zero, would
                    // otherwise carry into the step count.
                    if (Float.isNaN(segmentLength)) {
                        segmentLength = speed + stepOffset;
                    }

                    // A frame time outside 0.01 to 0.1 seconds is replaced by 0.04, so a long
                    // pause or a very short frame does not change the step count wildly.
                    if (delta > 0.1f || delta < 0.01f) {
                        // Unusual frame time, use a fixed step instead
                        stepSize = 0.04f;
                    } else {
                        stepSize = delta;
                    }

                    // The segment's length divided by the distance moved per frame: e.g. a 12-unit
                    // segment with stepSize 0.02 and segmentLength 30 takes 12 / 0.6 = 20 steps of
                    // 0.6. A result below 1 is raised to 1.
                    steps = (int) (Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) / (stepSize * segmentLength));

                    if (steps == 0) {
                        steps = 1;
                    }

                    stepCounter = 0;

                    stepVector.set(deltaX / steps, deltaY / steps);
                    // After the increment, pathIndex names the point this segment moves toward.
                    pathIndex++;
                }

                stepCounter++;
                posX += stepVector.x;
                posY += stepVector.y;

                applyWobble();

                // Reaching the last path point resets the stepping state and builds the next path
                // from the current position.
                if (pathIndex >= path.size() - 1) {
                    pathIndex = 0;
                    stepCounter = 0;
                    steps = 0;
                    regenerate();
                }
            }
        }

        /**
         * Moves along the unit direction of the current leg at a speed that rises from the leg's
         * start to its middle and falls again, then skips the four points the leg covered.
         */
        private void glide(float delta) {
            if (legProgress < legLength) {
                // Base speed is the leg length divided by 10 / sizeScale / delta; e.g. leg 100,
                // sizeScale 0.5 and delta 0.02 give 100 / 1000 = 0.1 per frame.
                curSpeed = Vector2.len(legX, legY) / (10f / sizeScale / delta); // spread the leg over about 10 steps
                float phi = 0;

                // phi rises from 0 to 1 over the first half of the leg and falls back to 0 over
                // the second, so speed peaks at five times the base in the middle.
                if (legProgress / legLength < 0.5f) {
                    phi = legProgress / legLength * 2f;
                } else {
                    phi = 1 - ((legProgress / legLength - 0.5f) * 2f);
                }

                float curSpeed2 = curSpeed + (curSpeed * phi * 4);

                moveX = curSpeed2 * dirX;
                moveY = curSpeed2 * dirY;

                // Progress counts the distance actually moved.
                legProgress += Vector2.len(moveX, moveY);

                posX += moveX;
                posY += moveY;
            } else {
                // The leg spanned four path points, so the index jumps past them; stepCounter
                // still equals steps, so the next frame sets up a new segment from there.
                pathIndex += 4;
                resetGlide();
            }
        }

        /**
         * Also called when a flee starts, so a flee never continues a glide.
         */
        private void resetGlide() {
            gliding = false;
            legProgress = 0;
        }

        /**
         * Adds a random vertical jitter each step, at most half of screenScale times sizeScale
         * squared, following a sine at the firefly's own frequency; it is off while fleeing. The
         * jitter accumulates in posY rather than being an offset from the path.
         */
        private void applyWobble() {
            if (!fleeing) {
                wobble = screenScale * sizeScale * MathUtils.random(0.0f, 0.5f) * (float) Math.sin(time * frequency + phase);
                wobble *= sizeScale;
            } else {
                wobble = 0;
            }
            posY = posY + wobble;
        }

        /**
         * Only the horizontal scroll and sway are applied; posY is drawn as it is.
         */
        public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float delta, float slide) {
            if (path.size() == 0 || !active) {
                return;
            }
            sprite.setPosition(posX + slide, posY);
            sprite.draw(batch);
        }

        /**
         * Runs first on the executor and later each time the path ends. The first two ends after a
         * fresh path reuse it mirrored through the centre of the bounds, starting from the current
         * position, and the third builds a new random path. Mirroring twice restores the original
         * points apart from the first, so the firefly alternates two shapes before getting a new
         * one.
         */
        private void regenerate() {
            if (path.size() > 0) {
                regenCount++;

                if (regenCount != 3) {
                    Vector2 origin = new Vector2(bounds.x + (bounds.width / 2), bounds.y + (bounds.height / 2));
                    Vector2 vector = new Vector2();

                    int size = path.size();
                    for (int i = 0; i < size; i++) {
                        if (i == 0) {
                            path.set(0, new Vector2(posX, posY));
                        } else {
                            vector.set(path.get(i).x - origin.x, path.get(i).y - origin.y);
                            // A 180 degree turn about the centre sends centre plus (dx, dy) to
                            // centre minus (dx, dy); e.g. with centre (50, 50), (70, 60) becomes
                            // (30, 40).
                            vector.rotate(180);

                            vector.set(vector.x + origin.x, vector.y + origin.y);

                            path.get(i).set(vector.x, vector.y);
                        }
                    }
                    return;
                } else {
                    regenCount = 0;
                }
            }

            // A fresh smoother for each path, fed from fleePath, which serves as scratch space for
            // the raw points.
            smoother = new PathSmoother();
            fleePath.clear();
            path.clear();

            fleePath.add(new Vector2(posX, posY)); // Additional step to be able to calculate start point

            // pointCount / 2 gives 10 random points inside the bounds. After the 3rd, 6th and 9th,
            // a zigzag is added toward a spot at mid height, a third of the width toward the
            // centre side.
            for (int i = 0; i < pointCount / 2; i++) {
                point = new Vector2(MathUtils.random(bounds.x, bounds.x + bounds.width),
                        MathUtils.random(bounds.y, bounds.y + bounds.height));
                fleePath.add(point);

                if ((i + 1) % 3 == 0) {
                    Vector2 end;

                    if (point.x > bounds.x + (bounds.width / 2f)) {
                        end = new Vector2(point.x - bounds.width / 3f, bounds.y + (bounds.height / 2f));
                    } else {
                        end = new Vector2(point.x + bounds.width / 3f, bounds.y + (bounds.height / 2f));
                    }
                    fleePath.addAll(buildZigzag(point, end, MathUtils.random(3, 4)));
                }
            }

            // The raw points are passed to the smoother, and its sampled result becomes the path
            // that advance() walks.
            smoother.simplify(fleePath, 0.01f, 0.1f, 0.3f);
            path = smoother.sampleCurve();
        }

        /**
         * Builds zigzagPhases loops along the line from start to end: each phase adds a point on
         * the line and three points up to one phase width to one side of it, and the last phase
         * adds end itself. Points are laid out as if the line ran along +x from start, then turned
         * by the line's angle.
         */
        private ArrayList<Vector2> buildZigzag(Vector2 start, Vector2 end, int zigzagPhases) {
            ArrayList<Vector2> zigzagPath = new ArrayList<>();
            float randomAmount = 0.4f;

            // sub changes end in place; the caller passes a fresh vector.
            Vector2 vector = end.sub(start);
            float angle = vector.angle();
            float dist = vector.len();
            // E.g. start (0, 0), end (30, 0) and 3 phases give width 10: phase 0 adds (0, 0), a
            // point near (10, -5), one near (4.5, -10) and one near (0, -5), and the last phase
            // ends at (30, 0).
            float width = dist / zigzagPhases;
            float xOffset = 0, yOffset = 0;
                for (int i = 0; i < zigzagPhases; i++) {
                    Vector2 v1 = new Vector2((width * i) + start.x, start.y);
                    // rotate turns about the origin, not about start; the offset measured on the
                    // first point moves it back onto start, and applying it to every point makes
                    // the whole pattern turn about start.
                    v1.rotate(angle);
                    if (i == 0) {
                        xOffset = start.x - v1.x;
                        yOffset = start.y - v1.y;
                    }
                    v1.set(v1.x + xOffset, v1.y + yOffset);
                    zigzagPath.add(v1);

                    Vector2 v2 = new Vector2((start.x + (width * i) + MathUtils.random(randomAmount + 0.2f, 1.4f) * width), start.y - (width * 0.5f));
                    v2.rotate(angle);
                    v2.set(v2.x + xOffset, v2.y + yOffset);
                    zigzagPath.add(v2);

                    Vector2 v3 = new Vector2((start.x + (width * i) + MathUtils.random(0.4f, randomAmount + 0.1f) * width),
                            start.y - width);
                    v3.rotate(angle);
                    v3.set(v3.x + xOffset, v3.y + yOffset);
                    zigzagPath.add(v3);

                    Vector2 v4 = new Vector2((start.x + (width * i) + MathUtils.random(-randomAmount, randomAmount) * width),
                            start.y - (width * 0.5f));
                    v4.rotate(angle);
                    v4.set(v4.x + xOffset, v4.y + yOffset);
                    zigzagPath.add(v4);

                    if (i == zigzagPhases - 1) {
                        Vector2 v5 = new Vector2((width * (i + 1)) + start.x, start.y);
                        v5.rotate(angle);
                        v5.set(v5.x + xOffset, v5.y + yOffset);
                        zigzagPath.add(v5);
                    }
                }

            return zigzagPath;
        }

        public void scareFrom(float x, float y) {
            Vector2 diff = fleeVector.set(posX - x, posY - y);
            float distance = diff.len();

            if (distance < scareRange && !fleeing) {
                fleeing = true;

                // Grows linearly from 1 at the edge of scareRange to 10 at the firefly itself;
                // e.g. a touch at half the range gives 5.5.
                fleeStrength = (scareRange - distance) * (cruiseSpeed / scareRange) + 1f;

                stepCounter = steps; // Set end step to force a recalc

                int firstSegment = 1; // 0 is current position so skip over

                Vector2 first = startPos.set(posX, posY);

                fleePath.clear();
                fleePath.add(new Vector2(posX, posY));

                // Points away from the touch, with a length that scales with fleeStrength:
                // strength 9 gives fleeDistance times 1, spread 30 percent either way at random.
                Vector2 direction = diff.nor().scl(fleeDistance * (fleeStrength / cruiseSpeed) * MathUtils.random(0.7f, 1.3f));

                // Re arrange for the firefly to flee from the side
                if (posY + direction.y < bounds.y) {
                    // If the flee would take the firefly below its bounds, it flees horizontally
                    // away from the touch instead.
                    if (x > first.x) {
                        direction = new Vector2(-MathUtils.random(fleeDistance, fleeDistance + 20), 0);
                    } else {
                        direction = new Vector2(MathUtils.random(fleeDistance, fleeDistance + 20), 0);
                    }
                }

                // Adds 10 points, each 5 percent of the direction further on, so the straight flee
                // covers half the direction vector.
                for (int i = firstSegment; i < pointCount / 2 + firstSegment; i++) {
                    fleePath.add(new Vector2((fleePath.get(i - 1).x + ((direction.x * 0.05f))),
                            (fleePath.get(i - 1).y + ((direction.y * 0.05f)))));
                }

                // The flee points are spliced in at the current index so the rest of the old path
                // follows them; the index then moves past the copy of the current position.
                path.addAll(pathIndex, fleePath);
                resetGlide();
                pathIndex++;
            }
        }

        public void setSpeedScale(float scale) {
            // E.g. screenScale 2, level value 15 and sizeScale 0.5 give speed 15.
            speed = screenScale * scale * sizeScale;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * A rejected task is logged and the firefly keeps its empty path, so it is never moved or
         * drawn.
         */
        public void schedule() {
            try {
                executor.execute(this);
            } catch (RejectedExecutionException e) {
                Logger.error(e, "Firefly task was rejected");
            }
        }

        @Override
        public void run() {
            regenerate();
        }
    }
}
