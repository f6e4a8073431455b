package com.jalsavel.skyatdawnlw.common.render.clockface;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;

/**
 * A clock renderer.
 */
public abstract class ClockFace
{
    // Empty
    public void show()
    {}

    /**
     * Draw the clock for the given screen state
     *
     * @param batch
     *            Sprite batch used to draw the screen
     * @param screen
     *            The current state of the screen on which the clock is
     *            displayed.
     * @param delayTime
     *            The time delta since the last frame was rendered.
     */
    // Empty
    public void draw(SpriteBatch batch, RenderState screen, float delayTime)
    {}

    /**
     * Invoked when the widget is touched on the down event.
     * 
     * @param x
     *            The x coordinate of the touch event.
     * @param y
     *            The y coordinate of the touch event.
     * @param pointerId
     *            The id of the pointer that this touch event originates from
     * @param button
     *            The button just pressed.
     */
    // Empty
    public void touchDown(float x, float y, int pointerId, int button)
    {}

    /**
     * Invoked when the widget is touched on the up event.
     * 
     * @param x
     *            The x coordinate of the touch event.
     * @param y
     *            The y coordinate of the touch event.
     * @param pointerId
     *            The id of the pointer that this touch event originates from
     * @param button
     *            The button just released.
     */
    // Empty
    public void touchUp(float x, float y, int pointerId, int button)
    {}

    /**
     * Invoked when the widget is touched on the drag event.
     * 
     * @param x
     *            The x coordinate of the touch event.
     * @param y
     *            The y coordinate of the touch event.
     * @param pointerId
     *            The id of the pointer that this touch event originates from
     */
    // Empty
    public void touchDragged(float x, float y, int pointerId)
    {}

    // Empty
    public void hide() {}
    
    /** Releases what this clock face holds. */
    public void dispose() {}
}
