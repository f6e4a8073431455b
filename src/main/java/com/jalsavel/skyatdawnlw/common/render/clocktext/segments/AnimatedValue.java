/*
 * Eases a horizontal position and a vertical level toward their targets, with each step covering
 * the speed fraction of the remaining gap. The horizontal target comes from a base, a scale (the
 * text width) and an anchor fraction. When read, an optional parent's position and level are
 * added, so children move with their parent. Setters called with animate false jump straight to
 * the target.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.segments;

public class AnimatedValue {
    private float position;
    private float target;
    private boolean rising;

    private float level;
    private float targetLevel;
    private boolean levelRising;

    private float base;
    private float scale;
    private float anchor;

    /**
     * A per-step fraction of the remaining distance: 0.1 covers a tenth of the gap each step,
     * while 1 reaches the target in a single step.
     */
    private final float speed;
    private AnimatedValue parent;

    public AnimatedValue(float speed, float base, float targetLevel, Anchor anchor) {
        this(null, speed, base, targetLevel, anchor);
    }

    public AnimatedValue(AnimatedValue parent, float speed, float base, float targetLevel, Anchor anchor) {
        this.parent = parent;
        this.speed = speed;
        this.anchor = anchor.position;

        setBase(base, false);
        setTargetLevel(targetLevel, false);
    }

    public void step() {
        float speed = this.speed;

        {
            float position = this.position;
            float target = this.target;

            if (position != target) {
                boolean rising = this.rising;
                float delta = target - position;
                float movement = speed * delta;

                // Snap to the target when close enough or when it was overshot.
                if (Math.abs(delta) < 0.0001f ||
                        (rising ? target < position : target > position)) {
                    this.position = target;
                } else {
                    this.position = position + movement;
                }
            }
        }

        {
            float level = this.level;
            float targetLevel = this.targetLevel;

            if (level != targetLevel) {
                boolean rising = this.levelRising;
                float levelDelta = targetLevel - level;
                float levelMovement = speed * levelDelta;

                if (Math.abs(levelDelta) < 0.0001f ||
                        (rising ? targetLevel < level : targetLevel > level)) {
                    this.level = targetLevel;
                } else {
                    this.level = level + levelMovement;
                }

            }
        }


    }

    public float getPosition() {
        // Parent values are added recursively, so a chain of parents sums all of their positions.
        return (parent == null ? 0f : parent.getPosition()) + position;
    }

    public float getLevel() {
        return (parent == null ? 0f : parent.getLevel()) + level;
    }

    private void updateTarget(boolean animate) {
        // Example: base 100, scale 40 and anchor 0.5 give a target of 80, which puts the text's
        // centre at 100.
        target = base - scale * anchor;
        if (!animate) {
            this.position = this.target;
        }
        updateRising();
    }

    private void updateRising() {
        // Records the direction at the moment the target was set; step uses it to detect an
        // overshoot.
        rising = target >= position;
    }

    public void setBase(float base, boolean animate) {
        this.base = base;
        updateTarget(animate);
    }

    public void setBase(float base) {
        setBase(base, true);
    }

    public float getTarget() {
        return target;
    }

    public void setPosition(float position) {
        this.position = position;
        updateRising();
    }

    public void setTargetLevel(float level, boolean animate) {
        this.targetLevel = level;
        if (!animate) {
            this.level = level;
        }
        // Compared after the optional jump, so with animate false this is always true.
        this.levelRising = level >= this.level;
    }

    public void setTargetLevel(float level) {
        setTargetLevel(level, true);
    }

    public void setScale(float scale, boolean animate) {
        this.scale = scale;
        updateTarget(animate);
    }
}
