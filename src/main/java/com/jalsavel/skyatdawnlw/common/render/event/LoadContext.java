/*
 * Carries the Android context, render settings and screen layout into the asset loaders as their
 * loader parameter.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

import android.content.Context;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

public class LoadContext<R> extends AssetLoaderParameters<R> {
    public final Context context;
    public final RenderSettings settings;
    public final ScreenLayout screenLayout;

    public LoadContext(Context context, RenderSettings settings, ScreenLayout screenLayout) {
        this.context = context;
        this.settings = settings;
        this.screenLayout = screenLayout;
    }
}
