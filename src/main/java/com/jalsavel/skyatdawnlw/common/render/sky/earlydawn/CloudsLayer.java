/*
 * A sky layer that declares the clouds atlas as its only dependency. Once that atlas is loaded, it
 * builds a moving cloud renderer and a glow overlay from it, and every frame draws them in that
 * order.
 */
package com.jalsavel.skyatdawnlw.common.render.sky.earlydawn;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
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

/**
 * Manages the cloud and glow layer.
 */
public class CloudsLayer extends SkyLayer {

  /**
   * Used both by the factory's dependency list and by initialize, so the atlas that is requested
   * is also the one that is fetched.
   */
  public static final AssetDescriptor<TextureAtlas> CLOUDS_ATLAS =
    new AssetDescriptor<>("earlydawn/clouds/earlydawncloud.atlas", TextureAtlas.class);

  private CloudLayer cloudLayer;
  private SunGlow glow;

  /**
   * The returned callback ignores its id and load context and always reports the single atlas
   * dependency.
   */
  public static SkyLayerCallback createFactory() {
    return new SkyLayerCallback() {
      @Override
      public Array<AssetDescriptor> provideDependencies(ResourceId id,
                                            LoadContext<SkyLayer> loadContext) {
        // noinspection unchecked
        return CloudsLayer.createDependencies(CLOUDS_ATLAS);
      }
    };
  }

  /**
   * Runs after the dependencies are loaded; AssetManager.get fails if the atlas is not yet loaded.
   */
  @Override
  protected void initialize(AssetManager assetManager, Context context,
                            RenderSettings settings,
                            ScreenLayout screenLayout, AbstractSkyLayer parentLayer) {
    // Both child renderers share this one context, so they read the same settings and screen
    // layout.
    LoadContext loadContext =
      new LoadContext<>(context, settings, screenLayout);
    TextureAtlas atlas = assetManager.get(CLOUDS_ATLAS);
    cloudLayer = new CloudLayer(atlas, loadContext);
    glow = new SunGlow(atlas, loadContext);
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float delta) {
    // Clouds are drawn first so the glow pass lies over them.
    cloudLayer.render(batch, state, delta);
    glow.render(batch, state, delta);
  }
}
