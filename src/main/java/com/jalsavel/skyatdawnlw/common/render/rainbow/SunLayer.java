/*
 * Groups the rainbow, sun flare and sun glow renderers, all built from one flare atlas with the
 * same load context, and draws them in that order so the glow overlay lands on top. The rainbow is
 * skipped under low battery or when snow is displayed.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

/**
 * Renders the sun and glow.
 */
public class SunLayer extends BaseRenderer {

    /**
     * Descriptor of the atlas that the constructor receives and passes to all three renderers.
     */
    public static final AssetDescriptor<TextureAtlas> flareAtlas 
            = new AssetDescriptor<TextureAtlas>("noonsky/flares/noonflares.atlas", TextureAtlas.class);

    private RainbowRenderer rainbow;
    private SunFlares sunFlare;
    private SunGlow sunGlow;

    public SunLayer(TextureAtlas atlas, LoadContext loadContext) {
        super(loadContext);

        sunFlare = new SunFlares(atlas, loadContext);
        rainbow = new RainbowRenderer(atlas, loadContext);
        sunGlow = new SunGlow(atlas, loadContext);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        // Only the rainbow depends on battery and snow; the flare and glow decide for themselves.
        if (!state.lowBattery && !settings.displaySnow) {
            rainbow.render(batch, state, delta);
        }
        sunFlare.render(batch, state, delta);
        sunGlow.render(batch, state, delta);
    }
}
