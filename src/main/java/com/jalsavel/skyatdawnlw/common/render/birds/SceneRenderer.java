/*
 * Draws one snow layer and one rain layer over the scene, both built in the constructor from the
 * same inputs, while honouring the display toggles and the low-battery flag. `collectAtlases` is
 * static and gathers the particle asset descriptors of both effects without needing an instance.
 * Each render call flushes the batch before and after its layer. `start` and `stop` forward resume
 * and invalidate to both layers, and taps go to snow alone.
 */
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

    private EffectLayer snowLayer, rainLayer;
    private RenderSettings state;

    /**
     * Snow descriptors come first, then rain, in a new array on each call.
     */
    public static Array<AssetDescriptor> collectAtlases() {
        Array<AssetDescriptor> atlases = new Array<AssetDescriptor>();
        atlases.addAll(SnowEffect.particleAssets());
        atlases.addAll(RainEffect.particleAssets());
        return atlases;
    }

    public SceneRenderer(Context context, HillBackground resources, WindTimer windTimer, ScreenLayout settings,
                         RenderSettings state, TextureAtlas atlas, AssetManager assetManager) {
        this.state = state;

        snowLayer = new SnowEffect(context, resources, windTimer, settings, state, assetManager);
        rainLayer = new RainEffect(context, resources, windTimer, settings, state, assetManager);
    }

    public void renderRain(SpriteBatch batch, RenderState context, float drawTime) {
        RenderSettings state = this.state;
        if (!state.displayRain)
            return;
        if (context.lowBattery)
            return;

        // Flushing on both sides sends the rain layer's sprites as a separate run from whatever
        // was queued before or after it.
        batch.flush();
        rainLayer.render(batch, context, drawTime);
        batch.flush();
    }

    public void renderSnow(SpriteBatch batch, RenderState context, float drawTime) {
        RenderSettings state = this.state;
        // Sky dimming follows the snow toggle alone. With snow on, `dimSky` takes `snowDimSky`
        // even on low battery, when the snow itself is skipped. With snow off, `dimSky` is forced
        // off. Rain never changes it.
        if (state.displaySnow) {
            if (!context.lowBattery) {
                batch.flush();
                snowLayer.render(batch, context, drawTime);
                batch.flush();
            }

            context.dimSky.on = state.snowDimSky;
        } else {
            context.dimSky.on = false;
        }
    }

    public void start() {
        snowLayer.onResume();
        rainLayer.onResume();
    }

    public void stop() {
        snowLayer.invalidate();
        rainLayer.invalidate();
    }

    /**
     * Only the snow layer reacts to taps. The pointer and button are ignored.
     */
    public void onTouch(float screenX, float screenY, int pointer, int button) {
        snowLayer.spawnOnTap(screenX, screenY);
    }
}
