/*
 * Night sky theme. It loads a NightSkyBackground and a NightSkyRenderer layer through the
 * callbacks from createAssetLoaders, looks both up once assets are ready, and draws the background
 * first, then the renderer. It owns the NightSkyState that the background layer reaches by casting
 * the theme. onTouchDown counts taps that land within 500 ms and 30 px of the previous tap; the
 * third one calls resetFallingStars on the renderer layer and starts the count over.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

import android.content.Context;
import android.os.SystemClock;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * "Night Sky" scene theme.
 * <p>
 * Tapping three times in quick succession at the same spot resets the falling stars of the
 * {@link NightSkyRenderer} layer.
 */
public class SkyScene extends AbstractSkyLayer {

    private NightSkyBackground nightSkyLayer;

    private NightSkyRenderer tripleTapLayer;

    /**
     * Package-private so NightSkyBackground can reach it through its cast of the theme.
     */
    final NightSkyState skyState = new NightSkyState();

    /**
     * Time of the last registered tap. -1 if no tap is registered.
     */
    private volatile long lastTapTime = -1;

    /**
     * How many times the user has tapped on the same spot within a short interval.
     */
    private volatile int tapCount = 0;

    private volatile float lastTouchX;

    private volatile float lastTouchY;

    public SkyScene(Context context, RenderSettings settings, ScreenLayout screenLayout,
                    boolean isWallpaper) {
        super(context, settings, screenLayout, isWallpaper);
    }

    @Override
    protected void onLoadWithCallback(AssetManager assets,
                                      CountingLoadCallback callback) {
        // The background loads first and the renderer second; onUnloadAssets releases them in the
        // reverse order.
        loadAsset(assets, NightSkyBackground.class, callback);
        loadAsset(assets, NightSkyRenderer.class, callback);
    }

    @Override
    protected void onAfterLoadWithCallback(AssetManager assets,
                                           CountingLoadCallback callback) {

    }

    @Override
    protected void onAfterLoad(AssetManager assets) {

    }

    @Override
    protected void onAssetsReady(AssetManager assets) {
        // Both fields stay null until this runs, which is why onTouchDown checks tripleTapLayer
        // before using it.
        nightSkyLayer = getAsset(assets, NightSkyBackground.class);
        tripleTapLayer = getAsset(assets, NightSkyRenderer.class);
    }

    @Override
    protected void onUnloadAssets(AssetManager assets) {
        unloadAsset(assets, NightSkyRenderer.class);
        unloadAsset(assets, NightSkyBackground.class);
    }

    @Override
    protected void renderBackground(SpriteBatch batch, RenderState renderState, float deltaTime) {
        renderLayer(nightSkyLayer, batch, renderState, deltaTime);
        renderLayer(tripleTapLayer, batch, renderState, deltaTime);
    }

    @Override
    protected void renderForeground(SpriteBatch batch, RenderState renderState, float deltaTime) {
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float deltaTime) {
        // Marks the sound preset as night before drawing; renderBackground draws the same layers
        // without setting it.
        renderState.soundTriggers.preset = SkyPreset.NIGHT;
        renderLayer(nightSkyLayer, spriteBatch, renderState, deltaTime);
        renderLayer(tripleTapLayer, spriteBatch, renderState, deltaTime);
    }

    @Override
    public void onTouchDown(float screenX, float screenY, int pointer, int button) {
        long now = SystemClock.uptimeMillis();

        // Repeated tap within 500ms window
        if (lastTapTime != -1 && now - lastTapTime < 500) {
            // Same spot within 30px radius.
            float distX = screenX - lastTouchX;
            float distY = screenY - lastTouchY;
            if (Math.sqrt(distX * distX + distY * distY) < 30) {
                // Update state.
                ++tapCount;
                if (tapCount >= 3) {
                    if (tripleTapLayer != null) {
                        tripleTapLayer.resetFallingStars();
                    }
                    // Reset counter.
                    tapCount = 0;
                    // Clearing lastTapTime makes a fourth quick tap count as the first of a new
                    // series.
                    lastTapTime = -1;
                } else {
                    lastTapTime = now;
                }
            } else {
                tapCount = 1;
                lastTapTime = now;
            }
        } else {
            tapCount = 1;
            lastTapTime = now;
        }

        // The position is stored for every tap, including ones that restart the count, so the next
        // tap is measured from here.
        lastTouchX = screenX;
        lastTouchY = screenY;
    }

    /**
     * The keys match the layer classes that onLoadWithCallback and onAssetsReady pass to loadAsset
     * and getAsset.
     */
    public static Map<Class<? extends SkyLayer>, SkyLayerCallback> createAssetLoaders() {
        Map<Class<? extends SkyLayer>, SkyLayerCallback> loaders = new HashMap<>();
        loaders.put(NightSkyBackground.class, NightSkyBackground.createAssetLoader());
        loaders.put(NightSkyRenderer.class, NightSkyRenderer.createLayerFactory());
        return loaders;
    }


}
