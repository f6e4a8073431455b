/*
 * Holds rows of floating clouds that fill the area from minX to maxX and from minZ to maxZ, plus a
 * drag particle effect scaled to the screen. The constructor stores the layer's limits first,
 * because each FloatingCloud reads them from this object while it is being created. It then tiles
 * the area row by row with clouds spaced by their own size. The drag effect's emitter velocity
 * ranges are multiplied by the screen scale once, and exactly four drag colors are required.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.util.effect.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.effect.ParticleConfig;
import com.jalsavel.skyatdawnlw.common.util.effect.Emitter;

import java.util.ArrayList;

/**
 * A sky cloud layer that uses multiple clouds with individual movements.
 */
public class CloudLayer {
    /**
     * Package-private limits and tuning values that each FloatingCloud reads back from this layer.
     */
    final float minX;
    final float baseAlpha;
    final float maxX;
    final float minZ;
    final float maxZ;
    final float spacing;
    final float scale;
    final float alphaScale;
    final boolean randomizeAlpha;
    private final ScreenLayout screenLayout;
    private final RenderSettings renderSettings;
    private final EffectGroup dragEffect;
    private final ArrayList<FloatingCloud> clouds = new ArrayList<>();
    private final Vector2 vecA = new Vector2();
    private final Vector2 vecB = new Vector2();
    private final Vector2 vecC = new Vector2();
    private final Vector2 vecD = new Vector2();
    private float speed = 90;
    private final Color[] dragColors;

    /**
     * Builds the descriptor for the fixed drag particle file, loading its images from the given
     * atlas path.
     */
    static AssetDescriptor<EffectGroup> loadDragEffect(String path) {
        ParticleConfig.ParticleLoadParams params = new ParticleConfig.ParticleLoadParams();
        params.atlasFile = path;
        return new AssetDescriptor<>(
                "thunder/particles/cloudDrag.p",
                EffectGroup.class, params);
    }

    public CloudLayer(TextureAtlas atlas, EffectGroup dragEffect, ScreenLayout screenLayout,
               RenderSettings renderSettings, float minX, float maxX, float minZ, float maxZ,
               float cloudAlpha, float baseAlpha, float scale, float alphaScale, float spacing,
               boolean randomizeAlpha, Color[] dragColors) {
        this.screenLayout = screenLayout;
        this.renderSettings = renderSettings;
        this.minX = minX;
        this.maxX = maxX;
        this.minZ = minZ;
        this.maxZ = maxZ;
        this.baseAlpha = baseAlpha;
        this.scale = scale;
        this.alphaScale = alphaScale;
        this.spacing = spacing;
        this.randomizeAlpha = randomizeAlpha;

        // Must follow the field assignments above, since each new cloud reads the limits, scale
        // and alpha settings from this layer.
        createClouds(atlas, screenLayout, cloudAlpha);

        this.dragEffect = dragEffect;

        float scaleValue = screenLayout.scale;
        for (Emitter effect : this.dragEffect.getEmitters()) {
            Emitter.ValueRange velocity = effect.getVelocity();
            // Both ends of each range are scaled; e.g. screen scale 2 turns 10..20 into 20..40.
            velocity.setHigh(velocity.getHighMin() * scaleValue, velocity.getHighMax() * scaleValue);
            velocity.setLow(velocity.getLowMin() * scaleValue, velocity.getLowMax() * scaleValue);
        }

        // This check runs only after the clouds are built and the effect is scaled.
        if (dragColors.length != 4) {
            throw new IllegalArgumentException("dragColors array must have 4 elements");
        }
        this.dragColors = dragColors;
    }

    private void createClouds(TextureAtlas atlas, ScreenLayout screenLayout, float cloudAlpha) {
        // Fill the area row by row; each row advances by the last cloud's height
        for (float z = minZ, offset = minX; z < maxZ; offset = minX) {
            while (offset < maxX) {
                FloatingCloud cloud = new FloatingCloud(screenLayout, this,
                      atlas, offset, z, cloudAlpha);
                clouds.add(cloud);
                // e.g. width 200 and spacing 0.8 start the next cloud 160 further on, overlapping
                // by 40.
                offset += cloud.getWidth() * spacing;
            }
            // The row's height comes from its last cloud; minX must be below maxX, or the list is
            // empty and get(-1) throws.
            z += clouds.get(clouds.size() - 1).getHeight() * spacing;
        }
    }
}
