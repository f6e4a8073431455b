package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public enum WindmillType implements AssetSource {
  WINDMILL_1("windmill/windmill.atlas", "windmill1_base", "windmill1_blade", 17, 38.25f, 3, 2f, 2f,
      0.5882f);

  public final String baseRegion;
  public final String bladeRegion;
  public final float hubY;
  public final float hubX;
  public final int bladeCount;

  public final float scale;
  public final float spinSpeed;
  public final float bladeScale;
  public final AssetDescriptor<TextureAtlas> atlasAsset;

  private WindmillType(
      String filename,
      String baseRegion,
      String bladeRegion,
      float baseOffsetY,
      float bladeOffsetX,
      int bladeCount,
      float spinSpeed,
      float scale,
      float bladeScale) {
    this.baseRegion = baseRegion;
    this.hubY = baseOffsetY;
    this.bladeRegion = bladeRegion;
    this.hubX = bladeOffsetX;
    this.bladeCount = bladeCount;
    this.spinSpeed = spinSpeed;
    this.scale = scale;
    this.bladeScale = bladeScale;

    atlasAsset = new AssetDescriptor<TextureAtlas>(filename, TextureAtlas.class);
  }

  @Override
  public void collectAssets(com.badlogic.gdx.utils.Array<AssetDescriptor> assets) {
    assets.add(atlasAsset);
  }
}
