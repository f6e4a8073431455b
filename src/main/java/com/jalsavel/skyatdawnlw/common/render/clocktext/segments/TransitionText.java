/*
 * Lays out a string as one CharacterLayer per character, all chained to a shared AnimatedValue
 * that anchors the whole run. On a text change it reuses existing layers whose glyph matches, so
 * those characters slide to their new places; it creates layers for new glyphs and fades out old
 * layers that found no match. draw steps the shared offset, draws the current layers, and keeps
 * drawing old ones until their fade ends.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.segments;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FadeState;

/**
 * Displays text and manages smooth transition between new characters by fading
 * out/in the characters.
 *
 */
public class TransitionText extends HitTestLayer {
    private final BitmapFont font;
    private final float spacing;
    private final float speed;
    private final AnimatedValue offset;

    private String currentText = "";
    private CharacterLayer[] characters = new CharacterLayer[0];
    private CharacterLayer[] oldCharacters;

    private float textWidth;
    private boolean finished;

    public TransitionText(BitmapFont font, float spacing, float speed,
                          float offsetX, float offsetY, Anchor anchor) {
        this.font = font;
        this.spacing = spacing;
        this.speed = speed;
        offset = new AnimatedValue(speed, offsetX, offsetY, anchor);
        finished = true;
    }

    @Override
    protected TextItem[] getItems() {
        return characters;
    }

    public void setText(String text, boolean animate) {
        if (text == null) {
            text = "";
        }
        if (!text.equals(currentText)) {
            currentText = text;
            final int length = text.length();
            CharacterLayer[] newCharacters =
                    new CharacterLayer[length];
            CharacterLayer[] currentCharacters = characters;
            float spacing = this.spacing;
            float speed = this.speed;
            BitmapFont font = this.font;
            float x = 0;

            Array<CharacterLayer> appendList =
                    new Array<CharacterLayer>(length);
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i);
                CharacterLayer character = null;
                int currentLength = currentCharacters.length;
                // Reuse an existing character with the same glyph if there is one.
                for (int j = 0; j < currentLength; j++) {
                    CharacterLayer otherCharacter = currentCharacters[j];
                    if (otherCharacter != null && c == otherCharacter.getChar()) {
                        // Nulling the slot stops a later occurrence of the same glyph from
                        // claiming the same layer: when "11" replaces "1", the first 1 reuses the
                        // old layer and the second gets a new one.
                        currentCharacters[j] = null;
                        character = otherCharacter;
                        break;
                    }
                }

                if (character != null) {
                    character.setOffset(x, animate);
                } else {
                    character = new CharacterLayer(font, this, speed, x, 0f, Anchor.LEFT);
                    character.setChar(c, animate);
                    appendList.add(character);
                }

                newCharacters[i] = character;
                // Example: for "12" with widths 20 and 22 and spacing 4, the characters sit at 0
                // and 24, and textWidth comes out as 46.
                x += character.getTextWidth() + spacing;
            }

            textWidth = x - spacing;

            // delta is how far the anchored target moves because the width changed; with anchor
            // 0.5 and the width growing from 40 to 60, delta is -10.
            float delta = -offset.getTarget();
            offset.setScale(textWidth, animate);
            delta += offset.getTarget();

            for (CharacterLayer newCharacter : appendList) {
                // New layers are offset by delta, so they start at their final screen place
                // instead of being carried along by the shared offset's move.
                newCharacter.snapOffset(newCharacter.getOffset() + delta);
            }

            for (CharacterLayer character : currentCharacters) {
                if (character != null) {
                    character.clearText(animate);
                    // Old layers get the opposite shift, so the shared offset's move does not drag
                    // them while they fade out.
                    character.setOffset(character.getOffset() - delta);
                }
            }

            characters = newCharacters;
            // The old array holds the unmatched layers, with nulls in the reused slots; draw skips
            // the nulls.
            this.oldCharacters = currentCharacters;
        }
    }

    public void draw(SpriteBatch canvas, FadeState fadeState,
                     RenderState renderState, float delayTime) {
        offset.step();

        boolean hidden = true;
        CharacterLayer[] characters = this.characters;
        for (CharacterLayer character : characters) {
            character.draw(canvas, fadeState, renderState, delayTime);
        }

        CharacterLayer[] oldCharacters = this.oldCharacters;
        if (oldCharacters != null) {
            for (CharacterLayer character : oldCharacters) {
                // A cleared old layer counts as fully visible once its empty text has finished
                // fading in, meaning the old glyph is gone.
                if (character != null && !character.isFullyVisible()) {
                    character.draw(canvas, fadeState, renderState, delayTime);
                    hidden = false;
                }
            }

            // Once no old layer is still fading, the array is released, and finished records the
            // same state.
            if (hidden) {
                this.oldCharacters = null;
            }
        }
        finished = hidden;
    }

    public void setOffsetTarget(float x) {
        offset.setBase(x);
    }

    public void setY(float y) {
        offset.setTargetLevel(y);
    }

    @Override
    public AnimatedValue getPositioner() {
        return offset;
    }
}
