/*
 * Configures EffectLayer for rain. It declares three rain particle descriptors, maps the
 * rain-related RenderSettings fields onto the layer settings, and returns the matching loaded
 * effect groups. Its speedFactor and sizeFactor overrides raise both above 1. SnowEffect follows
 * the same structure with snow files and settings.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.util.effect.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.effect.ParticleConfig;

public class RainEffect extends EffectLayer {

    public static final AssetDescriptor<EffectGroup> rainParticles, rainParticles2, rainBoomParticles;
    static {
        // One parameter object is shared by all three descriptors. All of them resolve their
        // particle images from the silhouette_2 atlas.
        final ParticleConfig.ParticleLoadParams rainParams =
                new ParticleConfig.ParticleLoadParams();
        rainParams.atlasFile = "silhouette_2/silhouette_2.atlas";
        rainParticles = new AssetDescriptor<EffectGroup>(
                "particles/rain.p",
                EffectGroup.class,
                rainParams
        );
        rainParticles2 = new AssetDescriptor<EffectGroup>(
                "particles/rain2.p",
                EffectGroup.class,
                rainParams
        );
        rainBoomParticles = new AssetDescriptor<EffectGroup>(
                "particles/rainBoom.p",
                EffectGroup.class,
                rainParams
        );
    }

    /**
     * Returns a new array on each call, so callers can change it without touching the static
     * fields.
     */
    public static AssetDescriptor[] particleAssets() {
        return new AssetDescriptor[] {
                rainParticles, rainParticles2, rainBoomParticles
        };
    }

    /**
     * Reads the rain-specific fields of RenderSettings. scalable takes the same parallaxAmount
     * that HillBackground uses for scrolling.
     */
    protected class RainParams extends LayerSettings {

        public RainParams(RenderSettings settings) {
            super(settings);
        }

        @Override
        protected void applySettings(RenderSettings settings) {
            active = settings.displayRain;
            pace = settings.rainSpeed;
            rainProfile = settings.rainAmount;
            scalable = settings.parallaxAmount;
            boomEnabled = settings.rainBoom;
            shakeEnabled = settings.rainWind;
            accelerometerEnabled = settings.rainAccelerometer;
        }
    }

    public RainEffect(Context context, HillBackground hillBackground,
                          WindTimer windTimer, ScreenLayout viewport,
                          RenderSettings theme, AssetManager assetManager) {
        // Each of the four boolean flags here is the opposite of what SnowEffect passes in the
        // same position.
        super(context, hillBackground, windTimer, viewport, theme,
                assetManager,
                true, false, false, true);
    }

    @Override
    protected LayerSettings createSettings(RenderSettings theme) {
        return new RainParams(theme);
    }

    @Override
    protected EffectGroup createGroupA(AssetManager assetManager) {
        return assetManager.get(rainParticles);
    }

    @Override
    protected EffectGroup createGroupB(AssetManager assetManager) {
        return assetManager.get(rainParticles2);
    }

    @Override
    protected EffectGroup createGroupC(AssetManager assetManager) {
        return assetManager.get(rainBoomParticles);
    }

    @Override
    protected float speedFactor() {
        return 1.2f;
    }

    @Override
    protected float sizeFactor() {
        return 1.5f;
    }
}
