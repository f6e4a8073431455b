/*
 * Describes each windmill model: the atlas file to load, the hub and blade region names, the blade
 * origin height and hub offset, and the blade count, spin, swing and scale factors. collectAssets
 * registers the atlas so it is loaded before Windmill reads it from the AssetManager.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public enum WindmillType implements AssetSource {
  WINDMILL_1("windmill/windmill.atlas", "windmill1_base", "windmill1_blade", 17, 38.25f, 3, 2f, 2f,
      0.5882f);

  public final String baseRegion;
  public final String bladeRegion;
  public final float originY;
  public final float hubOffsetY;
  public final int bladeCount;

  public final float swingScale;
  public final float spinSpeed;
  public final float bladeScale;
  public final AssetDescriptor<TextureAtlas> atlasAsset;

  private WindmillType(
      String filename,
      String baseRegion,
      String bladeRegion,
      float originY,
      float hubOffsetY,
      int bladeCount,
      float spinSpeed,
      float swingScale,
      float bladeScale) {
    this.baseRegion = baseRegion;
    this.originY = originY;
    this.bladeRegion = bladeRegion;
    this.hubOffsetY = hubOffsetY;
    this.bladeCount = bladeCount;
    this.spinSpeed = spinSpeed;
    this.swingScale = swingScale;
    this.bladeScale = bladeScale;

    // The filename is kept only inside this descriptor.
    atlasAsset = new AssetDescriptor<TextureAtlas>(filename, TextureAtlas.class);
  }

  @Override
  public void collectAssets(com.badlogic.gdx.utils.Array<AssetDescriptor> assets) {
    assets.add(atlasAsset);
  }
}
