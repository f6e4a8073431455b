/*
 * Draws a loading screen from two regions of one texture atlas, a background strip and a text
 * sprite, and places both from the shared ScreenLayout on every draw call. The atlas loads in the
 * constructor. setAlpha fades both sprites together, and once dispose frees the atlas, draw
 * returns at once.
 */
package com.jalsavel.skyatdawnlw.common.render.layer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

public class ForegroundLoader {

  private static final String assetFile = "preloader/foreground_loader/foreground_loader.atlas";
  private static final String assetBackground = "background";
  private static final String assetTitle = "loadingtext";

  private final ScreenLayout screen;

  private final TextureAtlas atlas;
  private final Sprite background;
  private final Sprite loadingText;
  private boolean disposed;

  public ForegroundLoader(ScreenLayout screen) {
    this.screen = screen;

    this.atlas = new TextureAtlas(Gdx.files.internal(assetFile));
    this.background = new Sprite(atlas.findRegion(assetBackground));
    this.loadingText = new Sprite(atlas.findRegion(assetTitle));
    this.disposed = false;
  }

  public void setAlpha(float alpha) {
    background.setAlpha(alpha);
    loadingText.setAlpha(alpha);
  }

  public void draw(SpriteBatch batch) {
    if (disposed) {
      return;
    }

    final ScreenLayout screen = this.screen;
    // Example: a height of 1000 and a rightEdgeInset of 50 give a yOffset of 400 and a top edge of
    // 950, so the background is 550 tall and starts at y 950.
    final float yOffset = (screen.height * 0.40f);
    final float height = screen.height - screen.rightEdgeInset;
    final float bhei = Math.abs(yOffset - height);

    final Sprite pngTex = background;
    pngTex.setSize(screen.width, bhei);
    pngTex.setPosition(0, height);
    pngTex.draw(batch);

    // Loading text, scaled to the screen.
    final Sprite loadingText = this.loadingText;
    loadingText.setScale(screen.scale);

    final float xOffset = (screen.width - loadingText.getWidth()) * 0.5f;
    loadingText.setPosition(xOffset, height);
    loadingText.draw(batch);
  }

  public void dispose() {
    // The flag is set first so that later draw calls skip the sprites whose atlas is being freed.
    this.disposed = true;
    atlas.dispose();
  }
}
