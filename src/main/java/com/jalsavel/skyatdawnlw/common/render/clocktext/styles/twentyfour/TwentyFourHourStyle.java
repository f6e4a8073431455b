/*
 * Clock face that wraps a single TwentyFourHourClock obtained through the asset manager.
 * getLoaderFactories registers the clock's loader factory under its class, loadAssets queues the
 * clock, and onLoad fetches the loaded instance. drawBase and render both draw that clock through
 * drawFace, and taps are forwarded to its hit test; the clock is unloaded only in onDispose.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.styles.twentyfour;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clocktext.ClockTextFace;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FontGenerator;
import com.jalsavel.skyatdawnlw.common.render.clocktext.loader.ClockLoaderFactory;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;

import java.util.HashMap;
import java.util.Map;

public class TwentyFourHourStyle extends ClockTextFace {
    private TwentyFourHourClock clock;

    /**
     * Maps the renderer class to the factory used to load it; this face registers exactly one
     * entry.
     */
    public static Map<Class<? extends FontGenerator>, ClockLoaderFactory> getLoaderFactories() {
        Map<Class<? extends FontGenerator>, ClockLoaderFactory> loaders = new HashMap<Class<? extends FontGenerator>, ClockLoaderFactory>();
        loaders.put(TwentyFourHourClock.class, TwentyFourHourClock.getLoaderFactory());
        return loaders;
    }

    public TwentyFourHourStyle(Context context, RenderSettings settings, ScreenLayout screenLayout) {
        super(context, settings, screenLayout);
    }

    @Override
    protected void loadAssets(AssetManager assets, CountingLoadCallback callback) {
        loadAsset(assets, TwentyFourHourClock.class, callback);
    }

    @Override
    protected void onLoad(AssetManager assets) {
        // The clock field stays null until this runs, and isTapInside dereferences it directly.
        clock = getAsset(assets, TwentyFourHourClock.class);
    }

    @Override
    protected void unloadAssets(AssetManager assets, CountingLoadCallback callback) {
    }

    @Override
    protected void onUnload(AssetManager assets) {

    }

    @Override
    protected void drawBase(SpriteBatch batch, RenderState state, float delayTime) {
        drawFace(clock, batch, state, delayTime);
    }

    @Override
    protected void drawOverlay(SpriteBatch batch, RenderState state, float delayTime) {

    }

    @Override
    protected void onDispose(AssetManager assets) {
        // The only place the clock asset is released.
        unloadAsset(assets, TwentyFourHourClock.class);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delayTime) {
        // Draws the same clock as drawBase.
        drawFace(clock, batch, state, delayTime);
    }

    @Override
    protected boolean isTapInside(float x, float y) {
        return clock.isTouched(x, y);
    }
}
