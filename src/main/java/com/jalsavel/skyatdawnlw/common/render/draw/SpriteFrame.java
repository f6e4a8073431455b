package com.jalsavel.skyatdawnlw.common.render.draw;

import android.content.Context;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

/**
 * Callers use screen coordinates with the origin at the top left and y growing downwards. Each
 * draw converts to the batch's bottom-left, y-up space using screenHeight - y - height.
 */
public class SpriteFrame extends RenderElement {

    /** Region of atlas, to draw actual frame */
    public final TextureRegion region;
    public final float                                    scaleX;
    public final float                                    scaleY;
    public final int                                      regionWidth;
    public final int                                      regionHeight;
    public final int                                      scaledWidth;
    public final int                                      scaledHeight;
    public final int                                      originX;
    public final int                                      originY;
    public final int                                      diameter;
    public final int                                      halfDiagonal;
    private final Color                                  tempColor;

    public SpriteFrame(Context context, TextureRegion region,
                              ScreenLayout config, float scaleX, float scaleY) {
        super(context, config);

        this.tempColor = new Color();
        this.region = region;

        // Per-frame factors multiply the layout scale: a layout scale of 2 with scaleX 0.5 draws
        // at the region's own width.
        this.scaleX = config.scale * scaleX;
        this.scaleY = config.scale * scaleY;

        regionWidth = region.getRegionWidth();
        regionHeight = region.getRegionHeight();

        // Truncates toward zero: a 33-pixel region at scale 1.5 becomes 49, not 49.5.
        scaledWidth = (int) (regionWidth * this.scaleX);
        scaledHeight = (int) (regionHeight * this.scaleY);

        originX = this.scaledWidth / 2;
        originY = this.scaledHeight / 2;

        // Example: 30 by 40 gives a diagonal of 50, halfDiagonal 25 and diameter 50. A diagonal of
        // 51 also gives 50, so diameter is always even.
        double diagonal = Math.sqrt(scaledWidth * scaledWidth + scaledHeight * scaledHeight);
        halfDiagonal = (int) (diagonal / 2);
        diameter = halfDiagonal * 2;
    }

    public SpriteFrame(Context context, TextureAtlas atlas,
                              String region, ScreenLayout config, float scaleX, float scaleY) {

        // findRegion returns null for a name absent from the atlas, and the constructor then fails
        // on region.getRegionWidth().
        this(context, atlas.findRegion(region), config, scaleX, scaleY);
    }

    public SpriteFrame(Context context, TextureAtlas atlas,
                              String region, int index, ScreenLayout config, float scaleX, float scaleY) {

        this(context, atlas.findRegion(region, index), config, scaleX, scaleY);
    }

    /** Draw sprite using <code>x</code> and <code>y</code> as top-left
     * corner */
    public void draw(SpriteBatch batch, float x, float y) {
        float screenWidth = this.screenWidth;
        float screenHeight = this.screenHeight;
        float width = this.scaledWidth;
        float height = this.scaledHeight;
        // Culls only a sprite wholly off screen; one that exactly touches an edge is still drawn.
        if (y + height < 0 || y > screenHeight) return;
        if (x + width < 0 || x > screenWidth) return;
        // Flips into the batch's y-up space, so y names the sprite's top edge.
        batch.draw(region, x, screenHeight - y - height, 0, 0,
                width,
                height,
                1,
                1,
                0);
    }

    /** Draw sprite using <code>x</code> and <code>y</code> as top-left
     * corner, with the batch alpha multiplied by <code>alpha</code>
     *
     * @param alpha
     *            Alpha factor ranging from 0 to 1 */
    public void drawAlpha(SpriteBatch batch, float x, float y,
                          float alpha) {

        // Exactly 0 draws nothing and exactly 1 skips the tint change; values in between scale the
        // batch alpha.
        if (alpha == 0) return;

        if (alpha == 1) {
            draw(batch, x, y);

        } else {
            // One tempColor serves each frame object, so alpha draws on the same instance must not
            // run concurrently.
            Color originalColor = batch.getColor();
            // The packed value is captured before setColor, so the exact prior tint can be
            // restored without depending on what originalColor refers to.
            float packedColor = batch.getPackedColor();
            Color tempColor = this.tempColor;

            tempColor.set(originalColor.r, originalColor.g,
                    originalColor.b, originalColor.a * alpha);
            batch.setColor(tempColor);
            draw(batch, x, y);
            // Restores the batch colour even when draw culled the sprite.
            batch.setPackedColor(packedColor);
        }
    }

    /** Draw sprite using <code>x</code> and <code>y</code> as center
     * point, scaling it to specified ratio */
    public void drawScaled(SpriteBatch batch, float x, float y,
                           float scaleX, float scaleY) {

        float screenWidth = this.screenWidth;
        float screenHeight = this.screenHeight;

        // scaleX and scaleY multiply the already scaled size, and x and y mark the centre.
        float width = scaledWidth * scaleX;
        float height = scaledHeight * scaleY;
        float halfWidth = width / 2;
        float halfHeight = height / 2;

        // Bounds use the half sizes because x and y are the centre.
        if (y + halfHeight < 0 || y - halfHeight > screenHeight) {
            return;
        }
        if (x + halfWidth < 0 || x - halfWidth > screenWidth) {
            return;
        }

        batch.draw(region, x - halfWidth, screenHeight - y
                - halfHeight, 0, 0, width, height, 1, 1, 0);
    }

    /** Draw sprite using <code>x</code> and <code>y</code> as center
     * point, scaling it to specified ratio, with the batch alpha
     * multiplied by <code>alpha</code>
     *
     * @param alpha
     *            Alpha factor ranging from 0 to 1 */
    public void drawScaledAlpha(SpriteBatch batch, float x, float y,
                                float scaleX, float scaleY, float alpha) {

        if (alpha == 0) return;

        if (alpha == 1) {
            drawScaled(batch, x, y, scaleX, scaleY);

        } else {
            Color originalColor = batch.getColor();
            float packedColor = batch.getPackedColor();
            Color tempColor = this.tempColor;
            tempColor.set(originalColor.r, originalColor.g,
                    originalColor.b, originalColor.a * alpha);
            batch.setColor(tempColor);
            drawScaled(batch, x, y, scaleX, scaleY);
            batch.setPackedColor(packedColor);
        }
    }

    /** Draw sprite using <code>x</code> and <code>y</code> as center point */
    public void drawAt(SpriteBatch batch, float x, float y) {
        drawScaled(batch, x, y, 1, 1);
    }

    /** Draw sprite with its top-left corner at <code>x</code> and
     * <code>y</code>, using <code>width</code> and <code>height</code>
     * as the drawn width and height */
    public void drawInverted(SpriteBatch batch, float x, float y,
                             float width, float height) {

        // Draws at the given size with no culling and no rotation.
        batch.draw(region, x, screenHeight - y - height, width, height);
    }

    public void drawMirrored(SpriteBatch batch, float x, float y) {

        float screenWidth = this.screenWidth;
        float screenHeight = this.screenHeight;
        float width = scaledWidth;
        float height = scaledHeight;

        if (y + height < 0 || y > screenHeight) return;
        if (x + width < 0 || x > screenWidth) return;

        // With scaleX -1 and origin 0, the quad extends left of its anchor. The anchor therefore
        // moves right by width to keep the image over x to x + width.
        batch.draw(region, x + width, screenHeight - y - height, 0,
                0, width, height, -1, 1, 0);
    }

    /** Draw with rotation by axis Z, like in 2D games
     *
     * @param x
     *            Left corner coordinate
     * @param y
     *            Top corner coordinate
     * @param scaleX
     *            Scale factor along axis X
     * @param scaleY
     *            Scale factor along axis Y
     * @param rotation
     *            Rotation angle by Z */
    public void drawRotated(SpriteBatch batch, float x, float y,
                            float scaleX, float scaleY, float rotation) {
        // No culling here. The origin is the frame's centre, so a scale other than 1 moves the
        // top-left corner away from x, y.
        float offset = screenHeight - y - scaledHeight;

        batch.draw(region, x, offset, originX, originY,
                scaledWidth,
                scaledHeight,
                scaleX,
                scaleY,
                rotation);
    }

    /** Draws sprite centered at <code>xCenter, yCenter</code>, rotated
     * around its center by <code>angle</code>. Nothing is drawn when
     * the rotated sprite cannot reach the screen.
     *
     * @param xCenter
     *            Base point X
     * @param yCenter
     *            Base point Y
     * @param angle
     *            Angle in degrees */
    public void drawRotatedQuarter(SpriteBatch batch, float angle,
                                   float xCenter, float yCenter) {

        // the half diagonal bounds the sprite at any rotation
        float offset = halfDiagonal;
        // A sprite whose bounding circle only grazes the screen is still drawn.
        if ((yCenter + offset) < 0) return;
        if ((yCenter - offset) > screenHeight) return;
        if ((xCenter + offset) < 0) return;
        if ((xCenter - offset) > screenWidth) return;

        // Only the centre is flipped; the corner is then found by subtracting the origin.
        yCenter = screenHeight - yCenter;

        // No extra scale is applied; rotation pivots on the centre.
        batch.draw(region, xCenter - originX, yCenter - originY,
                originX, originY,
                scaledWidth,
                scaledHeight,
                1.0f,
                1.0f,
                angle);
    }

}
