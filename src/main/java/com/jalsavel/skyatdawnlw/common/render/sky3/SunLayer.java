/*
 * Groups the sun's two pieces. render draws the flare first and the glow second on the same batch,
 * so the glow lands on top. Both are built once in the constructor from the shared atlas and
 * context, and only the flare receives SkyParams.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

public class SunLayer extends BaseRenderer {

    private SunFlareRenderer sunFlare;
    private EveningGlow sunGlow;
    
    public SunLayer(TextureAtlas textureAtlas,
                    LoadContext context,
                    SkyParams params) {
        super(context);
        sunFlare = new SunFlareRenderer(textureAtlas, context, params);
        sunGlow = new EveningGlow(textureAtlas, context);
    }
    
    @Override
    public void render(SpriteBatch batch, RenderState renderState, float delta) {
        sunFlare.render(batch, renderState, delta);
        sunGlow.render(batch, renderState, delta);
    }

}
