package com.jalsavel.skyatdawnlw.common.render.clocktext.segments;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FadeState;

/**
 * Manages a set of characters that update independent of each other. This
 * implementation stores characters purely based on their index as opposed to
 * their content. Although it has the disadvantage of redrawing more characters
 * than it needs it does have the advantage of being conceptually simple and
 * useful in cases where character positions are fixed such as the Pebble face.
 *
 */
public class TextRun extends HitTestLayer {

    private final AnimatedValue offset;

    private CharacterLayer[] characters;

    /**
     * The text that was last set.
     */
    private String text;

    private float width;

    /**
     * Slots are sized and placed once from initialText, and each character is measured on its own.
     * Widths 10 and 12 with spacing 2 give offsets 0 and 12 and a total width of 22.
     */
    public TextRun(BitmapFont font, String initialText, float charSpacing,
                   float speed, float x, float y, Anchor anchor) {
        offset = new AnimatedValue(speed, x, y, anchor);

        text = initialText; // Used for referencing the string length.
        int length = text.length();
        characters = new CharacterLayer[length];
        float offsetX = 0;
        GlyphLayout measurer = new GlyphLayout();

        for (int i = 0; i < length; i++) {
            measurer.setText(font, String.valueOf(initialText.charAt(i)));
            float width = measurer.width;
            // A zero width is logged as a missing glyph, but the slot is still created.
            if (width == 0.0f) {
                util.log.Logger.debug("Missing character: " + initialText.charAt(i));
            }
            // Speed 1 makes each slot's own offset settle in one step; the run's positioner moves
            // them together.
            characters[i] = new CharacterLayer(font, this, 1f, offsetX, 0f,
                    Anchor.LEFT);
            offsetX += width + charSpacing;
        }

        width = offsetX - charSpacing;
        offset.setScale(width, false);
    }

    public void setOffsetTarget(float adjustment) {
        offset.setBase(adjustment);
    }

    public void setY(float y) {
        offset.setTargetLevel(y);
    }

    @Override
    public AnimatedValue getPositioner() {
        return offset;
    }

    public void setText(String text, boolean animate) {
        CharacterLayer[] characters = this.characters;

        // this.text still holds the initial text, so this is the slot count. Characters past it
        // are not shown, and surplus slots are cleared.
        final int currentLength = this.text.length();
        final int newLength = text.length();
        final int minLength = Math.min(newLength, currentLength);

        for (int i = 0; i < minLength; i++) {
            characters[i].setChar(text.charAt(i), animate);
        }

        for (int i = minLength; i < currentLength; i++) {
            characters[i].clearText(animate);
        }
    }

    public void draw(SpriteBatch canvas, FadeState fadeState,
                     RenderState renderState, float delayTime) {
        offset.step();

        for (CharacterLayer character : characters) {
            character.draw(canvas, fadeState, renderState, delayTime);
        }
    }

    @Override
    protected TextItem[] getItems() {
        return characters;
    }
}
