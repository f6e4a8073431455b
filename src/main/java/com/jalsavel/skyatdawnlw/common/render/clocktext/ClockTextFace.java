/*
 * Base for clock faces whose text is drawn by FontGenerator assets loaded through the libGDX
 * AssetManager. Subclasses name their generators by class in loadAssets and unloadAssets.
 * loadSequenced chains a load phase and then an unload phase, closes each through a
 * CountingLoadCallback, and reports both to the caller. Each asset id is built from the generator
 * class and the screen size, and every generator of a face gets the same FadeState through its
 * loader parameters. A run of three close, quick taps inside the face vibrates the device when
 * alarm launch is enabled.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext;

import android.content.Context;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clocktext.loader.ClockLayerParam;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;
import com.jalsavel.skyatdawnlw.common.render.event.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.util.Haptics;

public abstract class ClockTextFace extends BaseRenderer
{
    /** Vibrates when a multi-tap is detected and alarm launch is enabled. */
    private final Haptics haptics;
    
    /** Detect number of rapid taps. */
    private final TapDetector tapDetector = new TapDetector(3);
    
    /**
     * Fade state handed to the loaded font generators.
     */
    private FadeState fade = new FadeState();
    
    protected ClockTextFace(Context context, RenderSettings settings, ScreenLayout renderContext)
    {
        super(context, settings, renderContext);
        this.haptics = new Haptics(context);
    }
    
    protected ClockTextFace(LoadContext loadContext)
    {
        super(loadContext);
        // Uses the context field that the superclass set from the load context.
        this.haptics = new Haptics(this.context);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //
    //  SCHEDULED LOADING
    //
    ///////////////////////////////////////////////////////////////////////////

    protected void loadSequenced(
            final AssetManager assets,
            final LoadCallback loaded,
            final LoadCallback unloaded) {
        // Second phase: when everything queued by unloadAssets is done, onUnload runs, then the
        // caller's unloaded callback.
        final CountingLoadCallback unloadCallback = new CountingLoadCallback() {
            @Override protected void onAllLoaded(AssetManager assets) {
                onUnload(assets);
                unloaded.onLoaded(assets);
            }
        };
        
        // First phase: once every counted asset has loaded, onLoad and the caller's loaded
        // callback run, and only then are the unload requests queued, so the unload phase cannot
        // start before the load phase completes.
        final CountingLoadCallback loadCallback = new CountingLoadCallback() {
            @Override protected void onAllLoaded(AssetManager assets) {
                onLoad(assets);
                loaded.onLoaded(assets);
                unloadAssets(assets, unloadCallback);
                unloadCallback.finishCounting(assets);
            }
        };

        loadAssets(assets, loadCallback);
        // Called after loadAssets has counted each asset it queued.
        loadCallback.finishCounting(assets);
    }

    protected abstract void loadAssets(AssetManager assets, CountingLoadCallback loadCallback);
    protected abstract void onLoad(AssetManager assets);
    protected abstract void unloadAssets(AssetManager assets, CountingLoadCallback unloadCallback);
    protected abstract void onUnload(AssetManager assets);
    
    protected String assetPath(Class assetClass)
    {
        // The id is built from the class together with the layout's width and height, so the same
        // generator class is looked up per screen size.
        return ResourceId.makeId(assetClass, screenLayout.width, screenLayout.height);
    }

    protected AssetLoaderParameters<FontGenerator> createLoader(CountingLoadCallback callback)
    {
        // Every loader parameter receives this face and the same fade object, together with the
        // callback that counts its load.
        ClockLayerParam param =
                new ClockLayerParam(context, settings, screenLayout, this, fade);
        param.loadedCallback = callback;
        return param;
    }

    protected void loadAsset(final AssetManager assets, final Class assetClass, CountingLoadCallback callback)
    {
        assets.load(
                assetPath(assetClass),
                FontGenerator.class,
                createLoader(callback));
        // Counted after the load is queued, which adds one asset to the count this phase waits
        // for.
        callback.countAsset();
    }

    protected <T extends FontGenerator> T getAsset(AssetManager assetManager, Class<T> assetClass)
    {
        // AssetManager.get throws if the id is not loaded, so call this only after the load phase
        // has finished.
        return assetManager.get(assetPath(assetClass));
    }

    protected void unloadAsset(AssetManager assets, Class assetClass)
    {
        final String id = assetPath(assetClass);
        // Ids that were never loaded are skipped instead of being passed to unload.
        if (assets.isLoaded(id)) {
            assets.unload(id);
        }
    }

    protected void drawFace(FontGenerator fontGenerator, SpriteBatch batch, RenderState screen, float delayTime)
    {
        // A null generator draws nothing, so this can be called before the assets exist.
        if (fontGenerator != null) {
            fontGenerator.drawText(batch, screen, delayTime);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  EVENTS
    //
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void onTouchDown(float x, float y, int pointerId, int button)
    {
        // The result of handleTap is dropped here; subclasses cannot override this method, but
        // they can override handleTap.
        handleTap(x, y);
    }

    protected boolean handleTap(float x, float y)
    {
        // Every tap is registered, even one outside the face, so outside taps still advance or
        // reset the count; vibration needs the tap that completes the run to land inside.
        final boolean detected = tapDetector.registerTap(x, y);
        if (detected && isTapInside(x, y)) {
            return vibrateIfEnabled();
        }

        return false;
    }

    protected abstract boolean isTapInside(float x, float y);

    private boolean vibrateIfEnabled()
    {
        // Read on every detected run, so a change to enableAlarmLaunch applies at once; the
        // listener must be a ClockSettings.
        final ClockSettings clockSettings = (ClockSettings) settings.getSettingsListener();
        if (clockSettings.enableAlarmLaunch) {
            haptics.vibrate();
            return true;
        }

        return false;
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  DRAWING
    //
    ///////////////////////////////////////////////////////////////////////////

    protected abstract void drawBase(SpriteBatch batch, RenderState screen, float delayTime);

    protected abstract void drawOverlay(SpriteBatch batch, RenderState screen, float delayTime);

    protected abstract void onDispose(AssetManager assets);
}
