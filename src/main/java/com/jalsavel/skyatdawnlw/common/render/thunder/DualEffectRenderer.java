/*
 * A sky layer built from two sub-layers loaded in two stages: a background sprite layer first and
 * a thunder scene after. Subclasses choose both types and a preset. The first load/ready pair
 * fetches the primary, the after-load pair fetches the secondary, and unload releases both. A full
 * render records the preset in the shared sound triggers, then draws primary under secondary,
 * while the split background and foreground passes each draw one alone. Touch events go only to
 * the secondary and are ignored until it has loaded.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;

public abstract class DualEffectRenderer extends AbstractSkyLayer {
    private BlendedSpriteRenderer primaryRenderer;
    private ThunderScene secondaryRenderer;

    public DualEffectRenderer(Context context, RenderSettings settings,
          ScreenLayout screenLayout, boolean allowPreload) {
        super(context, settings, screenLayout, allowPreload);
    }

    @Override
    protected void onLoadWithCallback(AssetManager assets, CountingLoadCallback cb) {
        // Only the primary is requested in the first stage; the secondary is requested in
        // onAfterLoadWithCallback.
        loadAsset(assets, getPrimaryType(), cb);
    }

    @Override
    protected void onAssetsReady(AssetManager assets) {
        primaryRenderer = getAsset(assets, getPrimaryType());
    }

    @Override
    protected void onAfterLoadWithCallback(AssetManager assets, CountingLoadCallback cb) {
        loadAsset(assets, getSecondaryType(), cb);
    }

    @Override
    protected void onAfterLoad(AssetManager assets) {
        // Until this runs secondaryRenderer is null, which the touch handlers check for.
        secondaryRenderer = getAsset(assets, getSecondaryType());
    }

    @Override
    protected void onUnloadAssets(AssetManager assets) {
        unloadAsset(assets, getPrimaryType());
        unloadAsset(assets, getSecondaryType());
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float deltaRender) {
        // The preset is stored on the per-frame state before either sub-layer draws.
        state.soundTriggers.preset = getPreset();
        renderLayer(primaryRenderer, batch, state, deltaRender);
        // Drawn second so the scene appears over the background.
        renderLayer(secondaryRenderer, batch, state, deltaRender);
    }

    @Override
    protected void renderBackground(SpriteBatch batch, RenderState state, float deltaRender) {
        renderLayer(primaryRenderer, batch, state, deltaRender);
    }

    @Override
    protected void renderForeground(SpriteBatch batch, RenderState state, float deltaRender) {
        renderLayer(secondaryRenderer, batch, state, deltaRender);
    }

    @Override
    public void onTouchDragged(float screenX, float screenY, int pointer) {
        // Touches that arrive before the second stage has loaded are dropped.
        if (secondaryRenderer != null) {
            secondaryRenderer.onTouchUpdate(screenX, screenY, pointer);
        }
    }

    @Override
    public void onTouchUp(float screenX, float screenY, int pointer, int button) {
        if (secondaryRenderer != null) {
            secondaryRenderer.onTouchUp(screenX, screenY, pointer, button);
        }
    }

    @Override
    public void onTouchDown(float screenX, float screenY, int pointer, int button) {
        if (secondaryRenderer != null) {
            secondaryRenderer.onTouchDown(screenX, screenY, pointer, button);
        }
    }

    protected abstract SkyPreset getPreset();

    protected abstract Class<? extends BlendedSpriteRenderer> getPrimaryType();

    protected abstract Class<? extends ThunderScene> getSecondaryType();
}
