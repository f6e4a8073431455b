/*
 * Lays out a horizontal row of text segments that share one font, placing each segment at a
 * running offset after the previous one and reporting the row's total width to a shared
 * AnimatedValue. The constructor creates one segment per input string and runs layout once without
 * animation; setSegmentText changes one segment and re-runs layout so later segments shift. Each
 * frame, draw steps the positioner and then draws every segment, and the row exposes its
 * positioner and segments to HitTestLayer for hit testing.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.segments;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FadeState;

public class TextRow extends HitTestLayer {
    private TextItem[] segments;
    private final AnimatedValue positioner;
    private float width;
    private float spacing = 0;

    public TextRow(BitmapFont font, String[] items, float speed, float x, float y, Anchor anchor) {
        positioner = new AnimatedValue(speed, x, y, anchor);
        segments = new TextItem[items.length];
        int count = segments.length;
        for (int i = 0; i < count; i++) {
            // Each segment is anchored LEFT at (0, 0) with this row as its parent, so its
            // horizontal place comes only from the offset that layout assigns.
            segments[i] = new TextItem(font, this, speed, 0f, 0f, Anchor.LEFT);
            segments[i].setText(items[i], false);
        }
        layout(false);
    }

    public void setSegmentText(String value, int index, boolean animate) {
        segments[index].setText(value, animate);
        // One segment's width change moves every segment after it, so the whole row is laid out
        // again, animated when the text change is.
        layout(animate);
    }

    // Places the segments one after another and updates the total row width
    private void layout(boolean animate) {
        float space = spacing;
        float offset = 0f;

        for (TextItem segment : segments) {
            segment.setOffset(offset, animate);
            offset += segment.getTextWidth() + space;
        }

        // The loop adds spacing after every segment, so the last one is taken back off: widths 30
        // and 20 with spacing 5 give offsets 0 and 35, an end offset of 60 and a width of 55.
        width = offset - space;
        positioner.setScale(width, animate);
    }

    public void draw(SpriteBatch batch, FadeState state, RenderState renderState, float delayTime) {
        // The shared positioner advances once per frame before any segment draws, so all segments
        // use the same updated position.
        positioner.step();
        for (TextItem item : segments) {
            item.draw(batch, state, renderState, delayTime);
        }
    }

    public void setX(float x) {
        positioner.setBase(x);
    }

    public void setY(float y) {
        positioner.setTargetLevel(y);
    }

    @Override
    public AnimatedValue getPositioner() {
        return positioner;
    }

    @Override
    protected TextItem[] getItems() {
        return segments;
    }
}
