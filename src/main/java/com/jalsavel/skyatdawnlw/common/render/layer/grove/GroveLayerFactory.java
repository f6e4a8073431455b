/*
 * Binds the grove scene to the shared scene host: sceneClass tells the host to use
 * GroveLayerRules. createRules returns a one-entry map from that class to the asset provider of a
 * fresh GroveLayerRules.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.grove;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.birds.SceneHost;
import com.jalsavel.skyatdawnlw.common.render.birds.SkyScene;
import com.jalsavel.skyatdawnlw.common.render.layer.Layer;
import com.jalsavel.skyatdawnlw.common.render.layer.ResourceLayerSource;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.NoOpLayer;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

import java.util.HashMap;
import java.util.Map;

public class GroveLayerFactory extends SceneHost {
    public GroveLayerFactory(Context context, RenderSettings settings, ScreenLayout renderer, NoOpLayer layer, boolean debug) {
        super(context, settings, renderer, layer, debug);
    }

    @Override
    protected Class<? extends SkyScene> sceneClass() {
        return GroveLayerRules.class;
    }

    public static Map<Class<? extends Layer>, ResourceLayerSource> createRules() {
        // Raw Map, so the key and value types put in are not checked against the declared return
        // type.
        Map result = new HashMap<>();
        // Each call builds a new rules instance and a new map, so no two callers share one.
        result.put(GroveLayerRules.class, new GroveLayerRules().assetProvider());
        return result;
    }
}
