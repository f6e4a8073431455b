/*
 * Draws one string whose horizontal position and vertical level come from an AnimatedValue, which
 * may be chained to a parent provider. setText measures the new text, rescales the position by its
 * width and restarts a fade. Each draw advances the animation and the fade by one step, then draws
 * the new text fading in and the previous text fading out, each shifted along y by up to
 * fadeDistance. Finally it restores the font colour it found.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.segments;

import android.graphics.RectF;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FadeState;

/**
 * Manages text position, style, and fading. The position and measurement are
 * updated whenever the text content changes. A suitable {@link PositionProvider
 * provider} is used to allow multiple instances to be synchronized.
 *
 */
public class TextItem {

    private final BitmapFont font;

    /**
     * The font's colour is captured at construction, because draw overwrites the font colour with
     * faded alphas on every call.
     */
    private final float colorAlpha;
    private final float colorRed;
    private final float colorGreen;
    private final float colorBlue;

    private final AnimatedValue offset;

    private String text;
    private float textWidth;
    private float textHeight;
    private float fadeProgress;
    private String oldText;
    /**
     * The distance the text shifts during a fade: 1.2 times the font's cap height.
     */
    private final float fadeDistance;

    private final GlyphLayout layout = new GlyphLayout();
    private final Color savedColor = new Color();

    private TextItem(BitmapFont font, AnimatedValue offset) {
        fadeProgress = 0f;
        this.font = font;
        fadeDistance = 1.2f * font.getCapHeight();
        this.offset = offset;

        Color color = font.getColor();
        colorAlpha = color.a;
        colorRed = color.r;
        colorGreen = color.g;
        colorBlue = color.b;
    }

    public TextItem(BitmapFont font, PositionProvider parent,
                    float speed, float x, float y, Anchor anchor) {
        this(font, new AnimatedValue(parent.getPositioner(), speed, x,
                y, anchor));
    }

    public TextItem(BitmapFont font, float speed, float x,
                    float y, Anchor anchor) {
        this(font, new AnimatedValue(speed, x, y, anchor));
    }

    public void setText(String text, boolean fade, boolean forceUpdate) {
        // Unchanged text is ignored unless forced, so setting the same value every frame does not
        // restart the fade.
        if (forceUpdate || this.text == null || !this.text.equals(text)) {
            fadeProgress = fade ? 0f : 1.0f;
            // Without a fade, the old text is dropped at once and fadeProgress 1 means only the
            // new text is drawn.
            oldText = fade ? this.text : null;
            this.text = text;
            updateLayout(fade);
        }
    }

    public void setText(String text, boolean fade) {
        setText(text, fade, false);
    }

    public String getText() {
        return text;
    }

    /**
     * Updates width and height after a text change.
     */
    private void updateLayout(boolean animate) {
        float textWidth;
        float textHeight;

        CharSequence str = text;
        if (str == null) {
            textWidth = 0;
            textHeight = 0;
        } else {
            layout.setText(font, str);
            textWidth = layout.width;
            textHeight = layout.height;
        }

        this.textWidth = textWidth;
        this.textHeight = textHeight;
        // Passing the new width as the scale moves the anchored target: with anchor 0.5, a width
        // change from 40 to 60 lowers the target by 10.
        offset.setScale(textWidth, animate);
    }

    public float getTextWidth() {
        return textWidth;
    }

    public void setOffset(float offset, boolean animate) {
        this.offset.setBase(offset, animate);
    }


    public void setOffset(float offset) {
        setOffset(offset, true);
    }

    /**
     * Moves the current position without touching the target, so the item animates from here.
     */
    void snapOffset(float offset) {
        this.offset.setPosition(offset);
    }

    public float getOffset() {
        // Returns the target rather than the animated position, so callers read where the item is
        // heading.
        return offset.getTarget();
    }

    public void setY(float y) {
        this.offset.setTargetLevel(y);
    }

    /**
     * Uses the animated position and level, including any parent's, with the width and height from
     * the last layout.
     */
    public RectF getBounds(RectF outRect) {
        float left = offset.getPosition();
        float top = offset.getLevel();
        float right = left + getTextWidth();
        float bottom = top + textHeight;
        outRect.set(left, top, right, bottom);
        return outRect;
    }

    /**
     * @return Whether fade is finished.
     */
    public boolean isFullyVisible() {
        return fadeProgress >= 1.0f;
    }

    public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch canvas,
                     FadeState fadeState, RenderState renderState, float delayTime) {
        offset.step();
        float fadeRate = this.fadeProgress;
        if (fadeRate < 1.0f) {
            // Each draw closes a tenth of the remaining fade gap (0, 0.1, 0.19, 0.271, and so on);
            // once above 0.99999 it snaps to 1, which also releases the old text.
            fadeRate += (1.0f - fadeRate) * 0.1f;
            this.fadeProgress = fadeRate;
        }
        if (fadeRate > 0.99999f) {
            this.fadeProgress = fadeRate = 1.0f;
            this.oldText = null;
        }

        final float fadeScale = 1 - fadeRate;

        BitmapFont font = this.font;
        AnimatedValue offset = this.offset;

        float fadeProgress = fadeRate;
        float colorRed = this.colorRed;
        float colorGreen = this.colorGreen;
        float colorBlue = this.colorBlue;
        float colorAlpha = this.colorAlpha;
        float fadeDistance = this.fadeDistance;
        CharSequence text = this.text;
        CharSequence oldText = this.oldText;
        float x = offset.getPosition();

        // The shared fade state scales both alphas, so a whole clock can fade on top of each
        // item's own transition.
        float alphaLevel = fadeState.getValue();
        Color oldColor = savedColor;
        oldColor.set(font.getColor());

        if (text != null) {
            font.setColor(colorRed, colorGreen, colorBlue, fadeProgress * colorAlpha * alphaLevel);
            float offsetY = offset.getLevel();
            offsetY -= fadeScale * fadeDistance;
            font.draw(canvas, text, x, renderState.screenHeight - offsetY);
        }

        if (fadeProgress < 1f && oldText != null) {
            // The old text's alpha falls as the new one's rises: at fadeProgress 0.19 the new text
            // draws at 19% and the old at 81% of the base alpha.
            font.setColor(colorRed, colorGreen, colorBlue, colorAlpha * fadeScale * alphaLevel);
            float offsetY = offset.getLevel();
            offsetY += fadeProgress * fadeDistance;
            font.draw(canvas, oldText, x, renderState.screenHeight - offsetY);
        }

        font.setColor(oldColor);
    }

    public boolean hitTest(float x, float y, RectF tempRect) {
        tempRect = getBounds(tempRect);
        return tempRect.contains(x, y);
    }
}
