/*
 * Background layer that gives BlendedSpriteRenderer the first storm style's JPEG as its texture.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style1;

import com.jalsavel.skyatdawnlw.common.render.thunder.BlendedSpriteRenderer;

public class Style1Background extends BlendedSpriteRenderer {

    @Override
    protected String getTexturePath() {
        return "thunder/style1/background/storm1.jpg";
    }
}
