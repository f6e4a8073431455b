/*
 * Builds a storm layer from subclass-supplied atlases and tints. createLoader gives the asset
 * system a callback that queues every atlas and effect the layer needs. initialize later reads
 * those same assets back from the AssetManager by path and builds the cloud and lightning
 * renderers. Each frame, render advances the lightning renderer and draws its cloud bones and
 * flash through the polygon batch, and touch-down and touch-up are forwarded to it.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;
import com.jalsavel.skyatdawnlw.common.util.effect.EffectGroup;

public abstract class ThunderScene extends SkyLayer {

    /**
     * Set in initialize; render and the touch handlers dereference it, so they need initialize to
     * have run first.
     */
    private LightningRenderer lightningLayer;
    private CloudLayer cloudLayer;

    /**
     * Both this callback and initialize call the path getters, so each getter must return the same
     * path every time, or the lookups in initialize miss what was queued here.
     */
    public final SkyLayerCallback createLoader() {
        return new SkyLayerCallback() {
            @Override
            public Array<AssetDescriptor> provideDependencies(ResourceId resourceId,
                    LoadContext<SkyLayer> loadContext) {
                final String cloudAtlasPath = getCloudAtlasPath();
                final String cloudSkeletonPath = getCloudSkeletonPath();
                final String lightningSkeletonPath = getLightningSkeletonPath();

                AssetDescriptor atlasDescriptor =
                        new AssetDescriptor<>(cloudAtlasPath, TextureAtlas.class);
                AssetDescriptor cloudSkeletonDescriptor =
                        new AssetDescriptor<>(cloudSkeletonPath, TextureAtlas.class);
                AssetDescriptor lightningSkeletonDescriptor =
                        new AssetDescriptor<>(lightningSkeletonPath, TextureAtlas.class);

                // The drag effect descriptor is derived from the cloud atlas path; the other three
                // are TextureAtlas entries.
                return createDependencies(new AssetDescriptor[] {
                        CloudLayer.loadDragEffect(cloudAtlasPath),
                        cloudSkeletonDescriptor,
                        lightningSkeletonDescriptor,
                        atlasDescriptor});
            }
        };
    }

    @Override
    protected void initialize(final AssetManager assets, Context context,
            RenderSettings renderConfig, ScreenLayout screenLayout,
            AbstractSkyLayer bgLayer) {
        final String cloudAtlasPath = getCloudAtlasPath();
        final String cloudSkeletonPath = getCloudSkeletonPath();
        final String lightningSkeletonPath = getLightningSkeletonPath();

        final TextureAtlas cloudAtlas = assets.get(cloudAtlasPath);
        final TextureAtlas cloudSkeleton = assets.get(cloudSkeletonPath);
        final TextureAtlas lightningSkeleton = assets.get(lightningSkeletonPath);

        // Fetched with the descriptor loadDragEffect builds, so it must match the one queued in
        // provideDependencies for the same path.
        final EffectGroup cloudEffect = assets.get(CloudLayer.loadDragEffect(cloudAtlasPath));
        // Two arguments scale with screen height: for a 1920-pixel height they are 576 and 15360.
        // The subclass tints go last.
        cloudLayer = new CloudLayer(cloudAtlas, cloudEffect, screenLayout, renderConfig,
                0.0f,
                screenLayout.scaledWidth,
                screenLayout.height * 0.3f,
                screenLayout.height * 8.0f,
                0.35f,
                0.2f,
                0.8f,
                0.8f,
                2.5f,
                false,
                getTintColors()
        );

        lightningLayer = new LightningRenderer(cloudAtlas, cloudSkeleton, lightningSkeleton,
                screenLayout, renderConfig);
    }

    protected abstract String getCloudAtlasPath();

    protected abstract String getCloudSkeletonPath();

    protected abstract String getLightningSkeletonPath();

    protected abstract Color[] getTintColors();

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float dt) {
        // The caller's sprite batch must be drawing on entry. It is ended so only the polygon
        // batch draws the lightning, then restarted for the caller.
        spriteBatch.end();

        lightningLayer.update(renderState, dt);

        renderState.polygonBatch.begin();
        // Cloud bones come first so the flash is drawn over them.
        lightningLayer.drawCloudBones(renderState.polygonBatch, renderState);
        lightningLayer.drawFlash(renderState.polygonBatch, renderState);
        renderState.polygonBatch.end();

        spriteBatch.begin();
    }

    public void onTouchUpdate(float stageX, float stageY, int worldPointer) {
        // Touch moves are ignored.
    }

    public void onTouchUp(float stageX, float stageY, int worldPointer, int button) {
        // Touch-down only records a position; the lightning check runs on release, with the
        // release coordinates.
        lightningLayer.checkTouch(stageX, stageY);
    }

    public void onTouchDown(float stageX, float stageY, int worldPointer, int button) {
        lightningLayer.setTouchPosition(stageX, stageY);
    }
}
