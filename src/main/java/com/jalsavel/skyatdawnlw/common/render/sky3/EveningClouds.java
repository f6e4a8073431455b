/*
 * Draws two sets of evening clouds. The far set has eight wide sprites that drift sideways every
 * frame and wrap around the content width, and the whole set is skipped when the battery is low.
 * The near set has five sprites whose world positions never change. Both sets share a parallax
 * shift of parallax times cloudOffset times (0.5 minus slideFactor), plus the horizontal shift
 * from the shared SkyParams, and any sprite lying fully outside the screen is culled.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

public class EveningClouds extends BaseRenderer {
  private CloudEntry[] farClouds;
  private CloudEntry[] nearClouds;
  private float cloudOffset;
  /**
   * Held by reference and its shift is read every frame, so changes made by its owner show up on
   * the next render.
   */
  private final SkyParams skyParams;

  private static class CloudEntry {
    SpriteFrame sprite;
    float parallax;
    float drift;
    float offsetX;
    float offsetY;
    boolean flipped = false;
  }

  public EveningClouds(TextureAtlas atlas, LoadContext loadContext, SkyParams config) {
    super(loadContext);

    skyParams = config;
    // Parallel tables for the eight far clouds. indices picks the "spanCloud" atlas region, and
    // regions 3 and 4 are each used by two entries.
    final int[] indices = new int[]{1, 2, 3, 4, 5, 6, 3, 4};
    final float[] drift = new float[]{0.2f, 0.2f, 0.15f, 0.15f, 0.2f, 0.18f, 0.25f, 0.11f};
    final float[] scales = new float[]{1f, 1f, 2.5f, 1f, 2f, 1.7f, 1.5f, 1f};
    final float[] sizes = new float[]{1f, 1f, 1f, 1f, 1f, 1f, 0.8f, 0.9f};
    final float[] offsetX = new float[]{441, -13, 404, 273, 765, 984, 1400, 900};
    final float[] offsetY = new float[]{1264, 527, -85, 181, 455, 195, -40, 0};

    @SuppressWarnings("UnnecessaryLocalVariable")
    CloudEntry[] list = new CloudEntry[indices.length];
    for (int i = 0, len = list.length; i < len; i++) {
      final TextureAtlas.AtlasRegion region = atlas.findRegion("spanCloud" + indices[i]);
      CloudEntry entry = new CloudEntry();
      // Each sprite is sized by its size value times 1.1111112 on both axes.
      entry.sprite = new SpriteFrame(context, region, screenLayout,
        sizes[i] * 1.1111112f, sizes[i] * 1.1111112f);
      // Positions are design units times 0.512 times the screen scale, and X is also multiplied by
      // sunScale. For example, with scale 2 and sunScale 1, an offsetX of 441 becomes 451.584.
      entry.offsetX = screenLayout.scale * config.sunScale * offsetX[i] * 0.512f;
      entry.offsetY = screenLayout.scale * offsetY[i] * 0.512f;
      // Drift is scaled by the screen scale here; the speed setting and direction are applied in
      // render.
      entry.drift = screenLayout.scale * drift[i];
      // Multiplies the slide-based shift, so entries with larger values move farther as the view
      // slides.
      entry.parallax = scales[i];
      list[i] = entry;
    }
    farClouds = list;

    // Base parallax amplitude in scaled pixels, shared by both sets.
    cloudOffset = screenLayout.scaleWithCorrection(20);

    final int[] CLOUD_INDICES = new int[]{1, 2, 3, 4, 5};
    final float[] CLOUD_SCALE = new float[]{1.2f, 0.8f, 1.1f, 0.8f, 1.4f};
    final float[] CLOUD_SIZES = new float[]{1, 1, 1, 1, 1};
    final float[] CLOUD_OFFSET_X = new float[]{859, 435, 1448, 731, 963};
    final float[] CLOUD_OFFSET_Y = new float[]{674, 837, 536, 497, 774};

    @SuppressWarnings("UnnecessaryLocalVariable")
    CloudEntry[] centerList = new CloudEntry[CLOUD_INDICES.length];
    for (int i = 0, len = centerList.length; i < len; i++) {
      final TextureAtlas.AtlasRegion region = atlas.findRegion("persCloud" + CLOUD_INDICES[i]);
      CloudEntry entry = new CloudEntry();

      // Near sprites are stretched horizontally by sunScale but not vertically.
      entry.sprite = new SpriteFrame(context, region,
        screenLayout, CLOUD_SIZES[i] * 1.1111112f * config.sunScale,
        CLOUD_SIZES[i] * 1.1111112f);
      entry.offsetX = screenLayout.scale * config.sunScale * CLOUD_OFFSET_X[i] * 0.512f;
      entry.offsetY = screenLayout.scale * CLOUD_OFFSET_Y[i] * 0.512f;
      // Near entries never get a drift, and render never changes their offsetX, so only parallax
      // and the shared shift move them.
      entry.parallax = CLOUD_SCALE[i];

      centerList[i] = entry;
    }
    nearClouds = centerList;
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float delta) {
    final RenderSettings config = settings;
    final float speedFactor = config.eveningCloudSpeed.value *
      config.eveningCloudDirection.sign;

    final float contentWidth = state.contentWidth;
    final float slideDelta = state.slideFactor;
    final float screenWidth = state.screenWidth;

    final float offset = skyParams.shift;
    // Zero at slideFactor 0.5, so no parallax there. For example, slideFactor 0, parallax 2.5 and
    // a cloudOffset of 40 shift a cloud by +50.
    final float slideDeltaFactor = 0.5f - slideDelta;
    final float cloudOffset = this.cloudOffset;

    // First draw the far clouds
    if (!state.lowBattery) {
      for (CloudEntry cloud : farClouds) {
        // Drift is applied once per call and does not use delta.
        cloud.offsetX += cloud.drift * speedFactor;
        float x = cloud.offsetX + cloud.parallax * cloudOffset *
          slideDeltaFactor;

        int width = cloud.sprite.scaledWidth;
        // The rightward wrap tests the parallax-shifted x, while the leftward wrap tests the raw
        // offsetX. After either wrap, x is recomputed so this frame draws at the new position.
        if (speedFactor > 0 && x > contentWidth) {
          cloud.offsetX = -width;
          x = cloud.offsetX + cloud.parallax * cloudOffset *
            slideDeltaFactor;
        }
        if (speedFactor < 0 && cloud.offsetX + width < 0) {
          cloud.offsetX = contentWidth;
          x = cloud.offsetX + cloud.parallax * cloudOffset *
            slideDeltaFactor;
        }
        // The shared shift is added after the wrap tests, so it changes culling and drawing but
        // not wrapping.
        x = x + offset;
        if (x >= screenWidth || width + x <= 0) {
          continue;
        }
        if (cloud.flipped) {
          cloud.sprite.drawMirrored(batch, x, cloud.offsetY);
        } else {
          cloud.sprite.draw(batch, x, cloud.offsetY);
        }
      }
    }

    // Then draw center clouds
    for (CloudEntry cloud : nearClouds) {
      // Near clouds are placed again from their fixed offsetX on every frame and are drawn even
      // when the battery is low.
      float x = cloud.offsetX + offset + cloud.parallax * cloudOffset *
        slideDeltaFactor;
      int width = cloud.sprite.scaledWidth;
      if (x >= screenWidth || width + x <= 0) {
        continue;
      }
      if (cloud.flipped) {
        cloud.sprite.drawMirrored(batch, x, cloud.offsetY);
      } else {
        cloud.sprite.draw(batch, x, cloud.offsetY);
      }
    }
  }
}
