package com.jalsavel.skyatdawnlw.common.render.draw;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

/**
 * Frames are indexed 0 to frameCount - 1. An id outside that range throws
 * ArrayIndexOutOfBoundsException; draw calls do not wrap it.
 */
public class SpriteAnimation extends RenderElement {

    private final SpriteFrame[] frames;
    public final int               width;
    public final int               height;

    public final int halfWidth;
    public final int halfHeight;
    public final int frameCount;

    /** Creates SpriteAnimation from the first <code>frameCount</code>
     * atlas regions named <code>regionName</code>
     *
     * @param regionName
     *            Region name, as it is declared in atlas manifest
     * @param frameCount
     *            Number of frames in animation
     *
     * @see TextureAtlas#findRegions(String) */
    public SpriteAnimation(Context context,
                                TextureAtlas atlas, String regionName, int frameCount,
                                ScreenLayout config, float scaleX, float scaleY) {

        super(context, config);

        Array<TextureAtlas.AtlasRegion> regions =
                atlas.findRegions(regionName);

        frames = new SpriteFrame[frameCount];

        SpriteFrame frame;
        TextureAtlas.AtlasRegion region;

        int width = 0, height = 0;
        for (int i = 0; i < frameCount; i++) {
            // libGDX Array.get throws when the atlas holds fewer regions than frameCount.
            region = regions.get(i);
            frame = new SpriteFrame(context, region, config,
                    scaleX, scaleY);
            frames[i] = frame;
            // Overwritten on each pass, so width and height are those of the last frame, and
            // frames of other sizes are not reflected. A frameCount of 0 leaves both at 0.
            width = frame.scaledWidth;
            height = frame.scaledHeight;
        }

        this.width = width;
        this.height = height;
        // Integer division rounds down: a width of 33 gives 16.
        halfWidth = width / 2;
        halfHeight = height / 2;
        this.frameCount = frameCount;
    }

    /** @see #SpriteAnimation(android.content.Context, TextureAtlas,
     *      String, int, ScreenLayout,
     * float, float) */
    public SpriteAnimation(Context context,
                                TextureAtlas atlas, String regionName, int frameCount,
                                ScreenLayout config) {

        // Scale factors of 1 leave only the layout's scale applied.
        this(context, atlas, regionName, frameCount, config, 1, 1);
    }

    /** Draw sprite with specified id as frame, using <code>x</code>
     * and <code>y</code> as top-left corner point
     *
     * @param id
     *            Id of frame to draw
     *
     * @param x
     *            Left side coordinate of sprite
     * @param y
     *            Top side coordinate of sprite */
    public void drawFrame(SpriteBatch batch, int id,
                          float x, float y) {

        frames[id].draw(batch, x, y);
    }

    public void drawFrameMirrored(SpriteBatch batch, int id, float x,
                                  float y) {

        frames[id].drawMirrored(batch, x, y);
    }

    public void drawFrameTransformed(SpriteBatch batch, int id,
                                     float xLeft, float yTop, float xScale, float yScale,
                                     float rotation) {

        // x and y are the top-left corner; scaling and rotation pivot on the frame's centre.
        frames[id].drawRotated(batch, xLeft, yTop, xScale, yScale,
                rotation);
    }

}
