/*
 * A sky layer that draws cloud particles, a tinted cloud layer and a sun layer, in that order. Its
 * factory declares the three assets those parts need. initialize builds the parts from the loaded
 * assets and takes shared state from the owning layer, which must be a NoonSkyRenderer. Each
 * render skips particles on low battery and multiplies the batch color by the noon sky tint only
 * while the clouds draw, then restores it for the sun.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.TintColors;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerParameter;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;

public class WeatherRenderer extends SkyLayer {

    private RainbowState rainbowState;
    private CloudLayer cloudLayer;
    private SunLayer sunLayer;
    private RenderSettings settings;
    private CloudParticles cloudParticles;
    private final Color savedColor = new Color();
    private final Color tintColor = new Color();

    public static SkyLayerCallback createFactory() {
        return new SkyLayerCallback() {
            @Override
            public com.badlogic.gdx.utils.Array<AssetDescriptor> provideDependencies(ResourceId id, LoadContext<SkyLayer> loader) {
                // These descriptors are the same keys initialize later passes to assets.get, so
                // they must stay in step.
                return WeatherRenderer.createDependencies(CloudParticles.cloudEffect,
                      CloudLayer.cloudAtlas, SunLayer.flareAtlas);
            }
        };
    }

    @Override
    protected void initialize(AssetManager assets, Context context, RenderSettings settings,
            ScreenLayout screenLayout, AbstractSkyLayer layer) {
        this.settings = settings;
        // The cast throws ClassCastException if this layer is hosted by any other layer type.
        rainbowState = ((NoonSkyRenderer) layer).motion;

        SkyLayerParameter params = new SkyLayerParameter(context, settings, screenLayout, layer);

        sunLayer = new SunLayer(assets.get(SunLayer.flareAtlas), params);
        cloudLayer = new CloudLayer(assets.get(CloudLayer.cloudAtlas), params);
        cloudParticles = new CloudParticles(assets.get(CloudParticles.cloudEffect), rainbowState, params);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        if (!state.lowBattery) {
            cloudParticles.render(batch, state, delta);
        }

        TintColors tints = settings.noonSkyColor;
        Color color = batch.getColor();
        // getColor returns the batch's own Color instance, which setColor overwrites, so it is
        // copied first.
        savedColor.set(color);

        // Apply sky tint to the cloud layer
        tintColor.set(color.r * tints.r, color.g * tints.g, tints.b * color.b, color.a);
        batch.setColor(tintColor);

        cloudLayer.render(batch, state, delta);

        // Restored before the sun so the sun is drawn untinted.
        batch.setColor(savedColor);

        sunLayer.render(batch, state, delta);
    }
}
