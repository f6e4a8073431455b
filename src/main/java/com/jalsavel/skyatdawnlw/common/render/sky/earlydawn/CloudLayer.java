/*
 * Moves a fixed set of seven cloud sprites across the early-dawn sky and draws them. The
 * constructor builds one entry per cloud from the parallel speed and offset tables and atlas
 * regions "cloud1" to "cloud7". Each render call advances every cloud by a per-call step, wraps it
 * to the opposite side of the content width, shifts it by the current slide offset and skips it if
 * it lies fully off screen.
 */
package com.jalsavel.skyatdawnlw.common.render.sky.earlydawn;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

public class CloudLayer extends BaseRenderer {
  private CloudEntry[] clouds;

  private static class CloudEntry {
    SpriteFrame sprite;
    float speed;
    float drift;
    float offsetX;
    float offsetY;
    boolean flipped = false;
  }

  public CloudLayer(TextureAtlas atlas, LoadContext loadContext) {
    super(loadContext);

    // Parallel tables indexed by cloud; the entry count comes from SPEEDS, so both offset tables
    // need at least as many values.
    final float[] SPEEDS = new float[]{0.17f, 0.25f, 0.3f, 0.3f, 0.2f, 0.15f, 0.16f};
    final float[] OFFSETS_Y = new float[]{200, 120, 250, 375, 310, 350, 600};
    final float[] OFFSETS_X = new float[]{100, 300, -100, 500, 200, 0, 150};
    
    @SuppressWarnings("UnnecessaryLocalVariable")
    CloudEntry[] list = new CloudEntry[SPEEDS.length];
    for (int i = 0, len = list.length; i < len; i++) {
      final TextureAtlas.AtlasRegion region = atlas.findRegion("cloud" + (i + 1));
      CloudEntry entry = new CloudEntry();
      entry.sprite = new SpriteFrame(context, region, screenLayout, 1.8f, 1.8f);
      entry.offsetX = screenLayout.scaleWithCorrection(OFFSETS_X[i]);
      entry.offsetY = screenLayout.scale(OFFSETS_Y[i]);
      entry.speed = SPEEDS[i];
      list[i] = entry;
    }
    clouds = list;
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float delta) {
    final RenderSettings config = settings;
    // The direction sign sets travel direction; a zero product removes the speed term and turns
    // off both wrap checks below.
    final float speedFactor = config.earlyDawnCloudSpeed.value *
      config.earlyDawnCloudDirection.sign;

    final float dt = state.slideVelocity;
    final float contentWidth = state.contentWidth;
    final float slideDelta = state.slideOffset;
    final float screenWidth = state.screenWidth;

    for (CloudEntry cloud : clouds) {
      // The step is taken once per call and does not use delta. For example, speed 0.25 with a
      // speedFactor of 2 moves the cloud 0.5 units per frame.
      cloud.offsetX += cloud.speed * speedFactor + cloud.drift * dt;
      int width = cloud.sprite.scaledWidth;
      // Moving right, a cloud that has passed contentWidth restarts one sprite width left of zero,
      // so it slides back in from the left edge.
      if (speedFactor > 0 && cloud.offsetX > contentWidth) {
        cloud.offsetX = -width;
      }
      // Moving left, a cloud whose right edge has passed zero restarts at contentWidth.
      if (speedFactor < 0 && cloud.offsetX + width < 0) {
        cloud.offsetX = contentWidth;
      }
      // Adding the slide offset turns the content position into a screen position; the int cast
      // truncates toward zero.
      int x = (int) (cloud.offsetX + slideDelta);
      int y = (int) cloud.offsetY;
      // Culls a cloud that lies wholly to the right of the screen or wholly left of zero.
      if (x >= screenWidth || width + x <= 0) {
        continue;
      }
      if (cloud.flipped) {
        cloud.sprite.drawMirrored(batch, x, y);
      } else {
        cloud.sprite.draw(batch, x, y);
      }
    }
  }
}
