package com.jalsavel.skyatdawnlw.common.render.clocktext.segments;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Provides common functionality of both text runs and unaligned text runs.
 * Methods for setting the current character and updating the layout are exposed
 * publicly.
 *
 */
public final class CharacterLayer extends TextItem {

    /**
     * Creates a new CharacterLayer.
     *
     * @param font
     * @param dataSource
     * @param speed      Animation speed.
     * @param offsetX    X-offset from the data source.
     * @param offsetY    Y-offset from the data source.
     */
    public CharacterLayer(BitmapFont font, PositionProvider dataSource,
                          float speed, float offsetX, float offsetY, Anchor anchor) {
        // Speed drives this layer's own offset; the positioner of dataSource is added to it when
        // drawing.
        super(font, dataSource, speed, offsetX, offsetY, anchor);
    }

    /**
     * Returns the (next) text which would be drawn.
     */
    @Override
    public String getText() {
        return super.getText();
    }

    @Override
    public void setText(String text, boolean animate, boolean force) {
        super.setText(text, animate, force);
    }

    @Override
    public void setText(String text, boolean animate) {
        super.setText(text, animate);
    }

    /**
     * Returns 0 for null or empty text; TransitionText matches glyphs by this value.
     */
    public char getChar() {
        String text = super.getText();
        return text != null && !text.isEmpty() ? text.charAt(0) : 0;
    }

    /**
     * Sets the character to draw.
     *
     * @param c
     */
    public void setChar(char c, boolean animate) {
        setText(String.valueOf(c), animate);
    }

    /**
     * Clears the text.
     */
    public void clearText(boolean animate) {
        // Sets the empty string rather than null. With animate, the previous character fades out.
        setText("", animate);
    }
}
