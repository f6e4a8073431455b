/*
 * Background layer that gives BlendedSpriteRenderer the second storm style's JPEG as its texture.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style2;

import com.jalsavel.skyatdawnlw.common.render.thunder.BlendedSpriteRenderer;

public class Style2Background extends BlendedSpriteRenderer {

    @Override
    protected String getTexturePath() {
        return "thunder/style2/background/storm2.jpg";
    }
}
