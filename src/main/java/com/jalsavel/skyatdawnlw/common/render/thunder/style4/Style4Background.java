/*
 * Background layer that gives BlendedSpriteRenderer the fourth storm style's JPEG as its texture.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style4;

import com.jalsavel.skyatdawnlw.common.render.thunder.BlendedSpriteRenderer;

public class Style4Background extends BlendedSpriteRenderer {

    @Override
    protected String getTexturePath() {
        return "thunder/style4/background/storm4.jpg";
    }
}
