package com.jalsavel.skyatdawnlw.common.render.clockface;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

/**
 * Implementations decide which ClockFace a screen gets; see DEFAULT for one that draws nothing.
 */
public interface ClockFaceFactory
{
    /**
     * The default clock face factory.  This implementation does nothing.
     */
    public static ClockFaceFactory DEFAULT = new ClockFaceFactory() {
        // Returns a fresh ClockFace on every call whose methods are all the base no-ops, so
        // nothing is drawn and touches are ignored.
        @Override
        public ClockFace create(Context context,
                ScreenLayout renderContext,
                RenderSettings renderSettings,
                AssetManager assetManager,
                SpriteBatch batch,
                RenderState screen,
                boolean lowGraphics,
                boolean touchScreen) {
            // An anonymous subclass is needed because ClockFace is abstract even though it
            // declares no abstract methods.
            return new ClockFace() {};
        }
    };

    /**
     * Creates a clock face instance for drawing the current time
     * 
     * @param context
     *            The android activation context
     * @param renderContext
     *            The rendering context
     * @param renderSettings
     *            The render settings
     * @param assetManager
     *            The global asset manager
     * @param batch
     *            The sprite batch used to draw the screen
     * @param screen
     *            The current screen state
     * @param lowGraphics
     *            Whether low graphics should be used
     * @return A clock face implementation for drawing the current time
     */
    public ClockFace create(
            Context context,
            ScreenLayout renderContext,
            RenderSettings renderSettings,
            AssetManager assetManager,
            SpriteBatch batch,
            RenderState screen,
            boolean lowGraphics,
            boolean touchScreen);
}
