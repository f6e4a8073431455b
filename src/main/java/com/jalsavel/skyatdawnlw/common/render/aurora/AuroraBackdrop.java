/*
 * Sky layer that draws the aurora scene's static background picture. Its factory declares the
 * background texture as its one dependency. initialize builds an AuroraBackground from that
 * texture, and render passes each frame straight to it.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;

public class AuroraBackdrop extends SkyLayer {
    private AuroraBackground layer;
        
    /**
     * Factory registered for this layer class. AuroraBackground reads the listed texture with
     * assets.get, which needs it already loaded, so it is the dependency declared here.
     */
    public static SkyLayerCallback createFactory() {
        return new SkyLayerCallback() {
            @Override
            public Array<AssetDescriptor> provideDependencies(
                    ResourceId id, LoadContext<SkyLayer> context) {
                return SkyLayer.createDependencies(AuroraBackground.texture);
            }
        };
    }
    
    @Override
    protected void initialize(AssetManager assets, Context context,
            RenderSettings settings,
            ScreenLayout screenLayout, AbstractSkyLayer self) {
        // The owner must be an AuroraScene, because its shared params are reached through a cast.
        // AuroraBackground's constructor then writes scale and offsets into those params.
        layer = new AuroraBackground(context, assets, ((AuroraScene)self).params, screenLayout);
    }
    
    @Override
    public void render(SpriteBatch batch, RenderState context, float deltaTime) {
        layer.render(batch, context, deltaTime);
    }

}
