/*
 * Adapts a ClockFaceHolder to the ClockFace callbacks. The constructor builds the holder, which
 * picks the configured face and starts loading it, and draw, touch and dispose calls are passed to
 * it unchanged. The optional listener is told onLoaded before each frame is drawn. show and hide
 * do nothing.
 */
package com.jalsavel.skyatdawnlw.common.render.clockface.text;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clockface.ClockFace;
import com.jalsavel.skyatdawnlw.common.render.clocktext.ClockFaceHolder;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public class WrappedClockFace extends ClockFace
{
    private final FaceLoadListener listener;
    private final ClockFaceHolder holder;

    public WrappedClockFace(Context context,
            ScreenLayout renderContext,
            RenderSettings renderSettings,
            AssetManager assetManager,
            SpriteBatch batch,
            RenderState screen,
            boolean lowGraphics,
            FaceLoadListener listener)
    {
        // The settings listener of renderSettings must be a ClockSettings; any other type fails
        // this cast with a ClassCastException.
        this.holder = new ClockFaceHolder(
                renderContext,
                assetManager,
                renderSettings,
                (ClockSettings) renderSettings.getSettingsListener(),
                context,
                batch,
                screen,
                lowGraphics);

        this.listener = listener;
    }

    @Override
    public void show()
    {}

    @Override
    public void draw(SpriteBatch batch, RenderState screen, float delayTime)
    {
        // Runs on every frame, not just the first, so a listener that wants a one-time signal has
        // to ignore later calls.
        if (listener != null) {
            listener.onLoaded();
        }

        holder.draw(batch, screen, delayTime);
    }

    @Override
    public void touchDown(float x, float y, int pointerId, int button)
    {
        holder.touchDown(x, y, pointerId, button);
    }

    @Override
    public void touchUp(float x, float y, int pointerId, int button)
    {
        holder.touchUp(x, y, pointerId, button);
    }

    @Override
    public void touchDragged(float x, float y, int pointerId)
    {
        holder.touchDragged(x, y, pointerId);
    }

    @Override
    public void dispose()
    {
        // The base dispose does nothing; the holder releases the transition and the current face's
        // assets.
        super.dispose();
        holder.dispose();
    }
}
