package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public class SceneRenderer {

    private EffectLayer backLayer, frontLayer;
    private RenderSettings state;

    public static Array<AssetDescriptor> collectAtlases() {
        Array<AssetDescriptor> atlases = new Array<AssetDescriptor>();
        atlases.addAll(SnowEffect.particleAssets());
        atlases.addAll(RainEffect.particleAssets());
        return atlases;
    }

    public SceneRenderer(Context context, HillBackground resources, WindTimer windTimer, ScreenLayout settings,
                         RenderSettings state, TextureAtlas atlas, AssetManager assetManager) {
        this.state = state;

        backLayer = new SnowEffect(context, resources, windTimer, settings, state, assetManager);
        frontLayer = new RainEffect(context, resources, windTimer, settings, state, assetManager);
    }

    public void renderFront(SpriteBatch batch, RenderState context, float drawTime) {
        RenderSettings state = this.state;
        if (!state.displayRain)
            return;
        if (context.paused)
            return;

        batch.flush();
        frontLayer.render(batch, context, drawTime);
        batch.flush();
    }

    public void renderBack(SpriteBatch batch, RenderState context, float drawTime) {
        RenderSettings state = this.state;
        if (state.displaySnow) {
            if (!context.paused) {
                batch.flush();
                backLayer.render(batch, context, drawTime);
                batch.flush();
            }

            context.context.on = state.snowDimSky;
        } else {
            context.context.on = false;
        }
    }

    public void start() {
        backLayer.onResume();
        frontLayer.onResume();
    }

    public void stop() {
        backLayer.invalidate();
        frontLayer.invalidate();
    }

    public void onTouch(float screenX, float screenY, int pointer, int button) {
        backLayer.spawnOnTap(screenX, screenY);
    }
}
