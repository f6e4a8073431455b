/*
 * Groups three renderers cut from the flare atlas and draws them in order: sun flares, then the
 * rainbow, then the horizon glow on top. The rainbow is skipped when the battery is low or snow is
 * displayed.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

public class LensFlares extends BaseRenderer {

    /**
     * SkyScene lists this among its dependencies, and the constructor receives the loaded atlas
     * for all three children.
     */
    public static final AssetDescriptor<TextureAtlas> atlasAsset = new AssetDescriptor<TextureAtlas>("sunrise/flares/flares.atlas", TextureAtlas.class);

    private SunFlares sunFlares;
    private Rainbow rainbow;
    private HorizonGlow glow;

    public LensFlares(TextureAtlas loader, LoadContext context) {
        super(context);
        sunFlares = new SunFlares(loader, context);
        rainbow = new Rainbow(loader, context);
        glow = new HorizonGlow(loader, context);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        sunFlares.render(batch, state, delta);
        // Both conditions are checked on every frame, so the rainbow comes back as soon as neither
        // holds.
        if (!state.lowBattery && !settings.displaySnow) {
            rainbow.render(batch, state, delta);
        }
        glow.render(batch, state, delta);
    }
}
