/*
 * Checks how ScreenLayout sizes the content for portrait and wide surfaces.
 */
package com.jalsavel.skyatdawnlw.common.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutTest {

    @Test
    public void portraitContentIsWiderThanTheScreenAndScalesWithHeight() {
        ScreenLayout layout = new ScreenLayout(RuntimeEnvironment.getApplication(), 1080, 1920);
        // Portrait scale is height over 974: 1920 / 974 ≈ 1.9713.
        assertEquals(1920 / 974f, layout.scale, 1e-5f);
        // 1.9713 × 965 ≈ 1902.3, truncated to 1902, narrower than the screen's 1080 is not: the
        // content is wider than the screen.
        assertEquals((int) (layout.scale * 965), layout.scaledWidth);
        assertEquals(1f, layout.scaleCorrection, 0f);
        assertTrue(layout.widthInches > 0 && layout.heightInches > 0);
    }

    @Test
    public void wideScreenStretchesTheContentToFill() {
        ScreenLayout layout = new ScreenLayout(RuntimeEnvironment.getApplication(), 1920, 1080);
        assertEquals(1920, layout.scaledWidth);
        // On a wide screen the content is stretched to fill: the correction is the width plus 50
        // divided by the scaled width, and scaledWidth equals the width.
        assertEquals((1920 + 50) / (layout.scale * 965), layout.scaleCorrection, 1e-5f);
    }
}
