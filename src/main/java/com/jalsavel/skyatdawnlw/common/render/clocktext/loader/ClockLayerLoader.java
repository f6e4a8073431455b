/*
 * Builds clock text layer objects for the asset manager. The constructor registers the layer
 * factories of five styles. When a resource is requested, createResource hands off to createLayer,
 * which checks the load context type and the requested class, creates the layer with its
 * no-argument constructor, and passes it fonts and settings through loadFonts before returning it.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.loader;

import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FontGenerator;
import com.jalsavel.skyatdawnlw.common.render.clocktext.faces.blank.BlankStyle;
import com.jalsavel.skyatdawnlw.common.render.clocktext.faces.timedate.TimeDateStyle;
import com.jalsavel.skyatdawnlw.common.render.clocktext.styles.twentyfour.TwentyFourHourStyle;
import com.jalsavel.skyatdawnlw.common.render.clocktext.styles.twelvehour.TwelveHourStyle;
import com.jalsavel.skyatdawnlw.common.render.clocktext.faces.wordclock.WordClockStyle;
import com.jalsavel.skyatdawnlw.common.render.event.LayeredResourceLoader;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;

/**
 * Loads text computers.
 *
 */
public class ClockLayerLoader extends LayeredResourceLoader {
    @Override
    protected Object createResource(AssetManager manager, ResourceId resourceId,
                                    LoadContext loadContext) {
        return createLayer(manager, resourceId, loadContext);
    }

    public ClockLayerLoader() {
        registerLayers(BlankStyle.getLoaderFactories());
        registerLayers(TwelveHourStyle.getLoaderFactories());
        registerLayers(TwentyFourHourStyle.getLoaderFactories());
        registerLayers(TimeDateStyle.getLoaderFactories());
        registerLayers(WordClockStyle.getLoaderFactories());
    }

    protected FontGenerator createLayer(AssetManager am, ResourceId id, LoadContext<FontGenerator> param) {
        // Other LoadContext kinds lack the clock settings, face and fade state that loadFonts
        // needs, so they are rejected before anything is created.
        if (!(param instanceof ClockLayerParam)) {
            throw new IllegalArgumentException("Param must be a clock resource param");
        }

        @SuppressWarnings("unchecked") Class<FontGenerator> resourceClass =
                (Class<FontGenerator>) id.resourceClass;
        // layerFactories is filled by registerLayers in the constructor, so a class from none of
        // the five registered styles is refused before any instance is made.
        if (!layerFactories.containsKey(resourceClass)) {
            throw new IllegalArgumentException("Resource class has not been registered");
        }

        try {
            ClockLayerParam clockLayerParam = (ClockLayerParam) param;
            // newInstance needs an accessible no-argument constructor; a failure there or inside
            // loadFonts is wrapped in a single RuntimeException that keeps the cause.
            FontGenerator renderer = resourceClass.newInstance();
            renderer.loadFonts(am, clockLayerParam.context, clockLayerParam.settings,
                    clockLayerParam.clockSettings, clockLayerParam.screenLayout,
                    clockLayerParam.face, clockLayerParam.fadeState);
            return renderer;
        } catch (Exception e) {
            throw new RuntimeException("Unable to create layer instance", e);
        }
    }
}
