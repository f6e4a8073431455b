/*
 * Background layer that gives BlendedSpriteRenderer the third storm style's JPEG as its texture.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style3;

import com.jalsavel.skyatdawnlw.common.render.thunder.BlendedSpriteRenderer;

public class Style3Background extends BlendedSpriteRenderer {

    @Override
    protected String getTexturePath() {
        return "thunder/style3/background/storm3.jpg";
    }
}
