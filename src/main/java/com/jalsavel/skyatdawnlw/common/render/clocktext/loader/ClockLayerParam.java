/*
 * Carries what loadFonts needs beyond a plain LoadContext: the clock face, the fade state and the
 * clock settings, alongside the context, render settings and screen layout held by the parent.
 */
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
    public final ClockTextFace face;
    public final FadeState fadeState;

    public ClockLayerParam(Context context, RenderSettings settings,
                           ScreenLayout renderer, ClockTextFace face,
                           FadeState fadeState) {
        super(context, settings, renderer);
        this.face = face;
        this.fadeState = fadeState;
        // The clock settings are not passed in but taken from the render settings' listener and
        // cast, so a listener of any other type makes construction throw ClassCastException.
        this.clockSettings = (ClockSettings) settings.getSettingsListener();
    }
}
