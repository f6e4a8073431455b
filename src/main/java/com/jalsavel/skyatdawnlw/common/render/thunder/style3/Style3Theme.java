/*
 * Ties the third storm style together. A static map supplies the loading callback for each of its
 * two layers. The theme itself names the preset and the background and scene classes for
 * DualEffectRenderer.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style3;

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

public class Style3Theme extends DualEffectRenderer {

    /**
     * Creates new layer instances only to get their callbacks. The keys are the same classes that
     * getPrimaryType and getSecondaryType return, so keep both in step.
     */
    public static Map<Class<? extends SkyLayer>, SkyLayerCallback> createRenderers() {
        Map<Class<? extends SkyLayer>, SkyLayerCallback> mapper = new HashMap<>();
        mapper.put(Style3Background.class, new Style3Background().createFactory());
        mapper.put(Style3Scene.class, new Style3Scene().createLoader());

        return mapper;
    }

    public Style3Theme(Context context, RenderSettings renderConfig,
            ScreenLayout screenLayout, boolean isStaticConfig) {
        super(context, renderConfig, screenLayout, isStaticConfig);
    }

    @Override
    protected SkyPreset getPreset() {
        // The preset this style stands for.
        return SkyPreset.THUNDER_3;
    }

    @Override
    protected Class<? extends BlendedSpriteRenderer> getPrimaryType() {
        return Style3Background.class;
    }

    @Override
    protected Class<? extends ThunderScene> getSecondaryType() {
        return Style3Scene.class;
    }
}
