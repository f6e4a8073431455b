/*
 * Night aurora scene built from two sky layers, the backdrop and the star scene. Both are loaded,
 * fetched, drawn and unloaded through the base class helpers, and both share this scene's params
 * instance. All drawing happens in the background pass, so during a transition the whole scene
 * fades in with the transition fade. A quick triple tap calls StarScene.resetStars.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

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

public class AuroraScene extends AbstractSkyLayer {
        
    private AuroraBackdrop backdropLayer;
    /**
     * Package-visible so both layers can take it from their owner in initialize.
     */
    final AuroraParams params = new AuroraParams();
    private StarScene starLayer;
    

    private volatile float touchX;
    private volatile float touchY;
    private volatile long lastTouchTime = -1;
    private volatile int tapCount = 0;
        
    /**
     * Maps each of the two layer classes to the factory that declares its assets.
     */
    public static Map<Class<? extends SkyLayer>, SkyLayerCallback> createLayerFactories() {
        Map<Class<? extends SkyLayer>, SkyLayerCallback> result = new HashMap<>();
        result.put(AuroraBackdrop.class, AuroraBackdrop.createFactory());
        result.put(StarScene.class, StarScene.createFactory());
        return result;
    }
    

    public AuroraScene(Context context, RenderSettings settings, ScreenLayout screenLayout, boolean dynamicScreen) {
        super(context, settings, screenLayout, dynamicScreen);
    }
    
    @Override
    protected void onLoadWithCallback(AssetManager assets, CountingLoadCallback callback) {
        loadAsset(assets, AuroraBackdrop.class, callback);
        loadAsset(assets, StarScene.class, callback);
    }
    
    @Override
    protected void onAssetsReady(AssetManager assets) {
        
        backdropLayer = getAsset(assets, AuroraBackdrop.class);
        starLayer = getAsset(assets, StarScene.class);
    }
    
    @Override
    protected void onAfterLoadWithCallback(AssetManager assets, CountingLoadCallback callback) {        
    }
    
    @Override
    protected void onAfterLoad(AssetManager assets) {
    }

    @Override
    protected void renderBackground(
            SpriteBatch batch, RenderState renderContext,
            float elapsed) {

        renderLayer(backdropLayer, batch, renderContext, elapsed);
        renderLayer(starLayer, batch, renderContext, elapsed);                
    }

    @Override
    protected void renderForeground(
            SpriteBatch batch, RenderState renderContext,
            float elapsed) {
    }

    /**
     * Unloads in the reverse of load order.
     */
    @Override
    protected void onUnloadAssets(AssetManager assets) {
        unloadAsset(assets, StarScene.class);
        unloadAsset(assets, AuroraBackdrop.class);
    }
    
    @Override
    public void render(SpriteBatch batch, RenderState renderContext, float elapsed) {
        // Only this fully faded-in path tags the render state with the aurora preset; the
        // background-only path used during a transition does not.
        renderContext.soundTriggers.preset = SkyPreset.NIGHT_AURORA;
        renderLayer(backdropLayer, batch, renderContext, elapsed);
        renderLayer(starLayer, batch, renderContext, elapsed);
    }
    
    @Override
    public void onTouchDown(float x, float y, int pointer, int button) {
        // A tap counts toward a triple tap only if it comes within 500 ms of the previous one and
        // within 30 units of its position. Taps at 0, 300 and 700 ms on one spot count 1, 2 and 3
        // and trigger a reset. A far or late tap restarts the count at 1.
        long now = SystemClock.uptimeMillis();
        if (lastTouchTime == -1 || now - lastTouchTime >= 500) {
            tapCount = 1;
            lastTouchTime = now;
        } else {
            float dx, dy;
            dx = x - touchX;
            dy = y - touchY;
            if (Math.sqrt(dx * dx + dy * dy) < 30) {
                tapCount++;
                if (tapCount >= 3) {
                    if (starLayer != null) {
                        starLayer.resetStars();
                    }
                    tapCount = 0;
                    // After a reset, the next touch always starts a new count.
                    lastTouchTime = -1;
                } else {
                    lastTouchTime = now;
                }
            } else {
                tapCount = 1;
                lastTouchTime = now;
            }
        }
        // Recorded after every touch, so distance is always measured from the previous tap.
        touchX = x;
        touchY = y;
    }
}
