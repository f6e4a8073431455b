/*
 * Holds a fraction of text width, from 0 to 1, that marks which point of the text sits at its base
 * position; AnimatedValue shifts by width times this fraction.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.segments;

public class Anchor {
    public static final Anchor LEFT = new Anchor(0f);
    public static final Anchor CENTER = new Anchor(0.5f);
    public static final Anchor RIGHT = new Anchor(1f);

    public final float position;

    public Anchor(float position) {
        if (position < 0f || position > 1f) {
            throw new IllegalArgumentException("Anchor value must be between 0 and 1.");
        }
        this.position = position;
    }
}
