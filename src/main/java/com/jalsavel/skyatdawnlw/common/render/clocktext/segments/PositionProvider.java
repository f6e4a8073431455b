package com.jalsavel.skyatdawnlw.common.render.clocktext.segments;

/**
 * Provides a data source to be used for synchronized animation.
 *
 */
public interface PositionProvider {
    /**
     * The data source is shared by multiple components.
     *
     * @return The object to be used as a data source for animated variables.
     */
    AnimatedValue getPositioner();
}
