/*
 * Lays out and draws a horizontally scrolling strip of hill sprites with a dark fill below it. The
 * constructor fixes a scene width that is always at least the screen width plus padding and loads
 * the frames. updateOffset turns the render state's slide factor into scrollOffset, which
 * drawBackground reads, so in each frame updateOffset has to run before drawBackground. toScreen
 * maps scene points to screen coordinates with the same scale.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.draw.Point2f;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public class HillBackground {

    public static final Point2f bandSizeA = new Point2f(1024, 50);
    public static final Point2f bandSizeB = new Point2f(570, 75);
    public static final Point2f bandSizeC = new Point2f(242, 21);
    public static final Point2f bandSizeD = new Point2f(1226, 23);
    public static final Point2f bandSizeE = new Point2f(625, 80);
    public static final Point2f bandSizeF = new Point2f(821, 55);
    public static final Point2f bandSizeG = new Point2f(1142, 27);
    public static final Point2f bandSizeH = new Point2f(450, 40);
    public static final Point2f bandSizeI = new Point2f(340, 23);

    private ScreenLayout viewport;
    private final RenderSettings theme;
    private boolean roundOffset;
    private final boolean isPortrait;

    /**
     * Horizontal stretch factor: 1 unless the base scene width is too narrow to cover the screen
     * plus padding.
     */
    final float scale;
    final float horizonY;
    final float groundY;

    float anchorY;
    float scrollOffset;

    // Cached values
    int sceneWidth;


    private SpriteFrame darkDot;
    private SpriteFrame[] hills;
    private SpriteFrame firstHill;
    private SpriteFrame lastHill;

    public float firstHillWidth;


    public HillBackground(Context context, ScreenLayout viewport,
                          RenderSettings theme, TextureAtlas atlas,
                          boolean roundOffset) {
        this.viewport = viewport;
        this.theme = theme;
        this.roundOffset = roundOffset;
        // The test is strict, so a square viewport counts as landscape.
        this.isPortrait = viewport.width < viewport.height;

        float width = viewport.width;
        float theWidth;
        if (isPortrait) {
            theWidth = viewport.scale(1500);
        } else {
            theWidth = viewport.scale(1874);
        }

        float padding = viewport.scale(120);
        // Example: theWidth 1500 and width plus padding 1800 give scale 1.2. A theWidth of 2000
        // leaves scale at 1.
        scale = (theWidth < width + padding) ? (width + padding) / theWidth : 1f;

        horizonY = viewport.leftEdgeInset;
        groundY = viewport.rightEdgeInset;
        anchorY = horizonY;

        // Truncated to int. When scale is above 1, this equals width plus padding, give or take
        // that truncation.
        sceneWidth = (int) (theWidth * scale);

        darkDot = new SpriteFrame(
                context, atlas, "blackdot", this.viewport, 1f, 1f);

        hills = new SpriteFrame[4];
        for (int i = 0, l = hills.length; i < l; ++i) {
            // Frames 2 to 5 form the middle run. Only the horizontal factor includes scale, so the
            // hills widen without growing taller.
            hills[i] = new SpriteFrame(context, atlas, "hill", i + 2, this.viewport,
                    1.0526316f * scale, 1.0526316f);
        }

        firstHill = new SpriteFrame(context, atlas, "hill", 1, this.viewport,
                1.0526316f * scale, 1.0526316f);
        lastHill = new SpriteFrame(context, atlas, "hill", 6, this.viewport,
                1.0526316f * scale, 1.0526316f);
        firstHillWidth = firstHill.scaledWidth;
    }

    public Point2f toScreen(Point2f point) {
        float drawX = point.x;
        float drawY = point.y;
        // Landscape points shift right by 178 scene units before scaling. Portrait points do not.
        float styleX = isPortrait ? (drawX) : (drawX + 178f);
        float x = styleX * (viewport.scale * scale);
        // The y offset is measured from the bottom of the viewport.
        float y = drawY * viewport.scale + (viewport.height - groundY);
        return new Point2f(x, y);
    }

    public void updateOffset(SpriteBatch batch, RenderState state,
                             float timeElapsed) {
        float factor = theme.parallaxAmount.scale;
        // A factor of 0 pins slide at 0.5 (centred). A factor of 1 makes slide equal slideFactor.
        // Example: factor 0.5 and slideFactor 1 give 0.75, and with sceneWidth 1800 and
        // screenWidth 1680 the offset is 90.
        float slide = (factor * (state.slideFactor - 0.5f)) + 0.5f;
        float toOffset = slide * (sceneWidth - state.screenWidth);

        // The int cast truncates toward zero, so whole-unit steps are kept.
        scrollOffset = roundOffset ? (int) toOffset : toOffset ;
    }


    public void drawBackground(SpriteBatch batch, RenderState state, float delta) {
        final float screenWidth = state.screenWidth;
        final float screenHeight = state.screenHeight;
        final boolean portrait = isPortrait;
        final SpriteFrame[] hillFrames = this.hills;
        // The strip starts scrollOffset units left of the screen edge.
        float x = -scrollOffset;
        final float y = horizonY;

        if (!portrait) {
            final float lEndX = x + firstHill.scaledWidth;
            // A frame is drawn only if some part of it lies within 0 to screenWidth.
            if (x < screenWidth && lEndX >= 0) {
                firstHill.draw(batch, x, y);
            }
            // Each next frame starts one unit before the previous one ends, so neighbours overlap
            // by one column.
            x = lEndX - 1;
        }

        for (SpriteFrame hill : hillFrames) {
            final float midEndX = x + hill.scaledWidth;
            if (x < screenWidth && midEndX >= 0) {
                hill.draw(batch, x, y);
            }
            x = midEndX - 1;
        }


        if (!portrait) {
            final float rEndX = x + lastHill.scaledWidth;
            // The mirrored copy starts one unit before the last hill's right edge, the same
            // overlap used between frames.
            final float last = rEndX - 1;
            if (x < screenWidth && rEndX >= 0) {
                lastHill.draw(batch, x, y);
                // Right-filler can only be drawn if right-filler max right-X is still
                // not beyond screen width.
                if (rEndX < screenWidth) {
                    lastHill.drawMirrored(batch, last, y);
                }
            }
        } else {
            // Portrait has no leading hill or mirrored filler, and only the left edge is tested
            // here.
            if (x < screenWidth) {
                lastHill.draw(batch, x, y);
            }
        }

        // The fill starts two units above groundY and reaches the bottom of the screen across its
        // full width.
        final float darkY = groundY - 2;
        darkDot.drawInverted(batch, 0, darkY, screenWidth, screenHeight - darkY);
    }
}
