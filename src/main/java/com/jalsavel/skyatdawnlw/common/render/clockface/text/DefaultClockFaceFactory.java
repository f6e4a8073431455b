/*
 * Supplies clock faces that delegate to a ClockFaceHolder, and hands each one the same optional
 * load listener so a caller can hear when drawing begins. Every call to create builds a new
 * WrappedClockFace, and no instance is cached or reused.
 */
package com.jalsavel.skyatdawnlw.common.render.clockface.text;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clockface.ClockFace;
import com.jalsavel.skyatdawnlw.common.render.clockface.ClockFaceFactory;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public class DefaultClockFaceFactory
        implements ClockFaceFactory
{
    /**
     * May be null, and is shared by every face this factory creates.
     */
    private final FaceLoadListener listener;
    
    public DefaultClockFaceFactory(FaceLoadListener listener)
    {
        this.listener = listener;
    }
    
    public DefaultClockFaceFactory()
    {
        // No listener, so the faces created skip the load notification.
        this(null);
    }
    
    @Override
    public ClockFace create(Context context,
            ScreenLayout renderContext,
            RenderSettings renderSettings,
            AssetManager assetManager,
            SpriteBatch batch,
            RenderState screen,
            boolean lowGraphics,
            boolean touchScreen)
    {
        // The caller gets a new face on each call and is the one that disposes it.
        return new WrappedClockFace(
                context,
                renderContext,
                renderSettings,
                assetManager,
                batch,
                screen,
                touchScreen,
                listener);
    }
}
