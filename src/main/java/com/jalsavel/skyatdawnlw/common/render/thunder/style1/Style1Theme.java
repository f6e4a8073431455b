/*
 * Ties the first storm style together. A static map supplies the loading callback for each of its
 * two layers. The theme itself names the preset and the background and scene classes for
 * DualEffectRenderer.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style1;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;
import com.jalsavel.skyatdawnlw.common.render.thunder.BlendedSpriteRenderer;
import com.jalsavel.skyatdawnlw.common.render.thunder.DualEffectRenderer;
import com.jalsavel.skyatdawnlw.common.render.thunder.ThunderScene;

import java.util.HashMap;
import java.util.Map;

public class Style1Theme extends DualEffectRenderer {

    /**
     * Creates new layer instances only to get their callbacks. The keys are the same classes that
     * getPrimaryType and getSecondaryType return, so keep both in step.
     */
    public static Map<Class<? extends SkyLayer>, SkyLayerCallback> createRenderers() {
        Map<Class<? extends SkyLayer>, SkyLayerCallback> mapper = new HashMap<>();
        mapper.put(Style1Background.class, new Style1Background().createFactory());
        mapper.put(Style1Scene.class, new Style1Scene().createLoader());

        return mapper;
    }

    public Style1Theme(Context context, RenderSettings renderConfig,
            ScreenLayout screenLayout, boolean isStaticConfig) {
        super(context, renderConfig, screenLayout, isStaticConfig);
    }

    @Override
    protected SkyPreset getPreset() {
        // The preset this style stands for.
        return SkyPreset.THUNDER_1;
    }

    @Override
    protected Class<? extends BlendedSpriteRenderer> getPrimaryType() {
        return Style1Background.class;
    }

    @Override
    protected Class<? extends ThunderScene> getSecondaryType() {
        return Style1Scene.class;
    }
}
