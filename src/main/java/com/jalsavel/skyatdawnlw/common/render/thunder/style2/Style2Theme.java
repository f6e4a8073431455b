/*
 * Ties the second storm style together. A static map supplies the loading callback for each of its
 * two layers. The theme itself names the preset and the background and scene classes for
 * DualEffectRenderer.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style2;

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

public class Style2Theme extends DualEffectRenderer {

    /**
     * Creates new layer instances only to get their callbacks. The keys are the same classes that
     * getPrimaryType and getSecondaryType return, so keep both in step.
     */
    public static Map<Class<? extends SkyLayer>, SkyLayerCallback> createRenderers() {
        Map<Class<? extends SkyLayer>, SkyLayerCallback> mapper = new HashMap<>();
        mapper.put(Style2Background.class, new Style2Background().createFactory());
        mapper.put(Style2Scene.class, new Style2Scene().createLoader());

        return mapper;
    }

    public Style2Theme(Context context, RenderSettings renderConfig,
            ScreenLayout screenLayout, boolean isStaticConfig) {
        super(context, renderConfig, screenLayout, isStaticConfig);
    }

    @Override
    protected SkyPreset getPreset() {
        // The preset this style stands for.
        return SkyPreset.THUNDER_2;
    }

    @Override
    protected Class<? extends BlendedSpriteRenderer> getPrimaryType() {
        return Style2Background.class;
    }

    @Override
    protected Class<? extends ThunderScene> getSecondaryType() {
        return Style2Scene.class;
    }
}
