package com.jalsavel.skyatdawnlw.common.render.clocktext.loader;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clocktext.ClockTextFace;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FadeState;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FontGenerator;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

/**
 * Parameters used when creating clock layers.
 *
 */
public class ClockLayerParam extends LoadContext<FontGenerator> {
    public final ClockSettings clockSettings;
    public final ClockTextFace layerFactory;
    public final FadeState layerSettings;

    public ClockLayerParam(Context context, RenderSettings settings,
                           ScreenLayout renderer, ClockTextFace textFactory,
                           FadeState visibilityHandler) {
        super(context, settings, renderer);
        this.layerFactory = textFactory;
        this.layerSettings = visibilityHandler;
        this.clockSettings = (ClockSettings) settings.getSettingsListener();
    }
}
