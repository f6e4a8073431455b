/*
 * Draws the sunset backdrop and, when evening stars are enabled, a left and a right star strip
 * next to it. createProvider loads either the large or the small star atlas, depending on the
 * screen's scale correction. initialize runs the same test, so it fetches the atlas that was
 * actually loaded. initialize also writes sunScale, starScale and starsY into the shared
 * SkyParams. render recomputes params.shift every frame, and SunFlareRenderer adds it to its flare
 * position.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyColors;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;

public class SunsetLayer extends SkyLayer {

    public static final AssetDescriptor<Texture> sunsetTexture = new AssetDescriptor<Texture>(
            "eveningsky/sunset.jpg", Texture.class);
    public static final AssetDescriptor<TextureAtlas> smallStarsAtlas = new AssetDescriptor<TextureAtlas>(
            "eveningsky/stars_atlas/small/eveningsky_stars_small.atlas",
            TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> largeStarsAtlas = new AssetDescriptor<TextureAtlas>(
            "eveningsky/stars_atlas/large/eveningsky_stars_large.atlas",
            TextureAtlas.class);

    private RenderSettings settings;
    
    private SpriteFrame sunSprite;
    private SpriteFrame leftStars;
    private SpriteFrame rightStars;
    
    private float starsY;
    private float offsetY;
    
    private SkyParams params;
    
    private final Color tint = new Color();
    
    public static SkyLayerCallback createProvider() {
        return new SkyLayerCallback() {
            @Override
            public com.badlogic.gdx.utils.Array<AssetDescriptor> provideDependencies(ResourceId id, LoadContext<SkyLayer> renderer) {
                // Upscaled screens get the large star atlas
                if (renderer.screenLayout.scaleCorrection > 1f) {
                    return SunsetLayer.createDependencies(sunsetTexture, largeStarsAtlas);
                } 
                return SunsetLayer.createDependencies(sunsetTexture, smallStarsAtlas);
            }
        };
    }
    
    @Override
    protected void initialize(AssetManager assetManager, Context context, RenderSettings settings, ScreenLayout screenLayout, AbstractSkyLayer renderer) {
        EveningRenderer evening = (EveningRenderer) renderer;
        this.params = evening.skyParams;
        this.settings = settings;

        float starScale = 1f;
        // Screens at or below a correction of 1 keep this value as the sun's scale, with the stars
        // at 1.
        float sunScale = screenLayout.scaleCorrection;
        // This must match the test in createProvider, or get below asks for an atlas that was
        // never loaded.
        if (sunScale > 1f) {
            final float MAGIC_SCALE = 0.5f;
            final float w = 965f * screenLayout.scale;
            // h is the screen width plus a scaled 50-unit margin, divided by the texture's scaled
            // width. E.g. if scale is 1, scale(50f) gives 50 and the width is 1110, then h = 1160
            // / 965, about 1.2.
            final float h = (screenLayout.width + screenLayout.scale(50f)) / w;
            // The large star strips are drawn at half of h.
            final float starScaleFactor = h * MAGIC_SCALE;
            sunScale = h;
            starScale = h;
            
            leftStars = new SpriteFrame(context, assetManager.get(largeStarsAtlas), "sunset_stars_left", screenLayout, starScaleFactor, starScaleFactor);
            rightStars = new SpriteFrame(context, assetManager.get(largeStarsAtlas), "sunset_stars_right", screenLayout, starScaleFactor, starScaleFactor);
            
            // Only the 965 by 974 pixel region at the texture's origin is used as the backdrop.
            sunSprite = new SpriteFrame(context, new TextureRegion(assetManager
                    .get(sunsetTexture), 0, 0, 965, 974), screenLayout, sunScale, 1f);
            
        } else {
            leftStars = new SpriteFrame(context, assetManager.get(smallStarsAtlas), "sunset_stars_left", screenLayout, 1f, 1f);
            rightStars = new SpriteFrame(context, assetManager.get(smallStarsAtlas), "sunset_stars_right", screenLayout, 1f, 1f);
            sunSprite = new SpriteFrame(context, new TextureRegion(assetManager.get(sunsetTexture), 0, 0, 965, 974), screenLayout, sunScale, 1f);
        }
        params.sunScale = sunScale;
        params.starScale = starScale;
        
        // The strip's scaled height is subtracted from scale(256), so a taller strip starts lower;
        // the result is also published in params.starsY.
        starsY = params.starsY = screenLayout.scale(256f) - leftStars.scaledHeight;
        offsetY = screenLayout.scale(-2f);
    }

    @Override
    public void render(SpriteBatch batch, RenderState renderState, float delta) {
        
        // render expects the batch to be begun on entry. It is ended here so that the blending
        // change and the next begin start a fresh batch.
        batch.end();

        float weightedSlide = renderState.screenWidth - sunSprite.scaledWidth;
        // E.g. screen width 1080 and backdrop width 1300 give -220, and a slideFactor of 0.5 puts
        // the backdrop and params.shift at -110.
        float sunX = params.shift = weightedSlide * renderState.slideFactor;
        float sunY = offsetY;
        
        SkyColors colors = settings.eveningSkyColor;
        
        // Blending is switched off only while the sunset backdrop is drawn
        final boolean disableBlending = !renderState.soundTriggers.blendingEnabled;
        if (disableBlending) {
            batch.disableBlending();
        }
        batch.begin();
        Color color = batch.getColor();
        float packedColor = batch.getPackedColor();
        // The same sky tint EveningSkyLayer applies to its clouds: red, green and blue are
        // multiplied, and alpha is kept.
        tint.set(color.r * colors.r, color.g * colors.g, colors.b * color.b, color.a);
        batch.setColor(tint);
        sunSprite.draw(batch, sunX, sunY);
        // Ending here flushes the backdrop while blending is still off, before blending is
        // switched back on.
        batch.end();
        if (disableBlending) {
            batch.enableBlending();
        }
        batch.begin();
        // The untinted color is restored so the star strips are drawn without the sky tint.
        batch.setPackedColor(packedColor);
        
        if (settings.eveningStars) {
            leftStars.draw(batch, sunX, starsY);
            // The right strip starts where the left one ends, and both move with the backdrop's x.
            rightStars.draw(batch, sunX + leftStars.scaledWidth, starsY);        
        }
    }

}
