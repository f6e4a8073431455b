/*
 * Configures EffectLayer for snow with three snow particle descriptors and the snow fields of
 * RenderSettings. It does not override speedFactor or sizeFactor, so snow uses whatever
 * EffectLayer returns for them, while RainEffect raises both.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.util.effect.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.effect.ParticleConfig;

public class SnowEffect extends EffectLayer {

    public static final AssetDescriptor<EffectGroup> snowParticles, snowParticles2, snowBoomParticles;
    static {
        // All three snow descriptors share this one parameter object and resolve their particle
        // images from the silhouette_2 atlas.
        final ParticleConfig.ParticleLoadParams snowParams =
                new ParticleConfig.ParticleLoadParams();
        snowParams.atlasFile = "silhouette_2/silhouette_2.atlas";
        snowParticles = new AssetDescriptor<EffectGroup>(
                "particles/snow.p",
                EffectGroup.class,
                snowParams
        );
        snowParticles2 = new AssetDescriptor<EffectGroup>(
                "particles/snow2.p",
                EffectGroup.class,
                snowParams
        );
        snowBoomParticles = new AssetDescriptor<EffectGroup>(
                "particles/snowBoom.p",
                EffectGroup.class,
                snowParams
        );
    }

    /**
     * A new array on each call. It lists the descriptors that must be loaded before the
     * createGroup methods can fetch them.
     */
    public static AssetDescriptor[] particleAssets() {
        return new AssetDescriptor[] {
                snowParticles, snowParticles2, snowBoomParticles
        };
    }

    /**
     * Fills the same LayerSettings fields as the rain version. rainProfile receives snowAmount,
     * and scalable receives the shared parallaxAmount.
     */
    protected class SnowParams extends LayerSettings {

        public SnowParams(RenderSettings settings) {
            super(settings);
        }

        @Override
        protected void applySettings(RenderSettings settings) {
            active = settings.displaySnow;
            pace = settings.snowSpeed;
            rainProfile = settings.snowAmount;
            scalable = settings.parallaxAmount;
            boomEnabled = settings.snowBoom;
            shakeEnabled = settings.snowWind;
            accelerometerEnabled = settings.snowAccelerometer;
        }
    }

    public SnowEffect(Context context, HillBackground hillBackground,
                      WindTimer windTimer, ScreenLayout viewport,
                      RenderSettings theme, AssetManager assetManager) {
        // The boolean flags are the exact opposite of the ones RainEffect passes, position by
        // position.
        super(context, hillBackground, windTimer, viewport, theme,
                assetManager,
                false, true, true, false);
    }

    @Override
    protected LayerSettings createSettings(RenderSettings theme) {
        return new SnowParams(theme);
    }

    @Override
    protected EffectGroup createGroupA(AssetManager assetManager) {
        return assetManager.get(snowParticles);
    }

    @Override
    protected EffectGroup createGroupB(AssetManager assetManager) {
        return assetManager.get(snowParticles2);
    }

    @Override
    protected EffectGroup createGroupC(AssetManager assetManager) {
        return assetManager.get(snowBoomParticles);
    }
}
