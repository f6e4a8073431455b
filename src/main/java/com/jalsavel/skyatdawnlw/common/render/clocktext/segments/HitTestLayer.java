/*
 * Tests a point against each item's bounds, widened by 75 units on every side, and reports a hit
 * on the first match; subclasses supply the items.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.segments;

import android.graphics.RectF;

/**
 * A base class for text layers including common methods.
 *
 */
public abstract class HitTestLayer implements PositionProvider {
    protected abstract TextItem[] getItems();

    public final boolean hitTest(float x, float y, RectF rect) {
        TextItem[] items = getItems();

        float marginY = 75f;
        float marginX = marginY;

        if (items == null) {
            return false;
        }

        for (TextItem item : items) {
            rect = item.getBounds(rect);
            // Negative insets grow the rectangle, so a touch close to a glyph still counts as a
            // hit.
            rect.inset(-marginX, -marginY);

            if (rect.contains(x, y)) {
                return true;
            }
        }

        return false;
    }
}
