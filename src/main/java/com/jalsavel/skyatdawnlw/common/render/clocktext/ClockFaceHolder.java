/*
 * Keeps one clock text face that matches the face type currently chosen in ClockSettings, and
 * swaps it when that choice changes. The face is built by reflection from the type's layer class
 * and then handed to a ClockTransition, which loads its assets and fades it in; all drawing goes
 * through the transition. The style is checked again at construction and on every drawn frame, so
 * a settings change takes effect on the next draw. Touch events go straight to the current face,
 * if there is one.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockFaceType;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

import java.lang.reflect.Constructor;

import util.log.Logger;

public class ClockFaceHolder
    implements Disposable
{
    private final ScreenLayout renderContext;
    /**
     * Null until the first face is built, and replaced on each style change.
     */
    private ClockTextFace face = null;
    final private RenderSettings settings;
    final private Context context;
    private final ClockSettings clockSettings;
    private final boolean lowGraphics;
    
    private final ClockTransition transition;
    
    /**
     * The face type built last, compared by identity to detect a style change.
     */
    private ClockFaceType lastStyle = null;

    /**
     * Instantiates a new clock face holder.
     * 
     * @param renderContext
     *            the render context
     * @param assetManager
     *            the asset manager
     * @param renderSettings
     *            the render settings
     * @param clockSettings
     *            the style
     * @param context
     *            the context
     * @param batch
     *            the sprite batch
     * @param screen
     *            the screen state
     * @param lowGraphics
     *            the low graphics mode
     */
    public ClockFaceHolder(
            ScreenLayout renderContext,
            AssetManager assetManager,
            RenderSettings renderSettings,
            ClockSettings clockSettings,
            Context context,
            SpriteBatch batch,
            RenderState screen,
            boolean lowGraphics)
    {
        this.renderContext = renderContext;
        this.settings = renderSettings;
        this.context = context;
        this.clockSettings = clockSettings;
        this.lowGraphics = lowGraphics;
        this.transition = new ClockTransition(
                assetManager,
                renderContext,
                batch,
                screen);
        
        // Builds the first face right away so its assets start loading before the first draw.
        updateFace();
    }

    public void touchDown(float x, float y, int pointerId, int button)
    {
        // Read once into a local so the null check and the call see the same face even if the
        // field is replaced between them.
        final ClockTextFace face = this.face;
        if (face != null) {
            face.onTouchDown(x, y, pointerId, button);
        }
    }

    public void touchUp(float x, float y, int pointerId, int button)
    {
        final ClockTextFace face = this.face;
        if (face != null) {
            face.onTouchUp(x, y, pointerId, button);
        }
    }

    public void touchDragged(float x, float y, int pointerId)
    {
        final ClockTextFace face = this.face;
        if (face != null) {
            face.onTouchDragged(x, y, pointerId);
        }
    }
    
    private void updateFace()
    {
        final ClockFaceType style = this.clockSettings.face;
        // An identity check, which also returns early when both are null: a null face type leaves
        // no face built, and the transition stays in its empty state.
        if (style == lastStyle) {
            return;
        }
        
        ClockTextFace oldFace = this.face;
        Class<? extends ClockTextFace> layerClass = style.layerClass;
        ClockTextFace newFace;

        try {
            // The layer class needs a public constructor that takes exactly Context,
            // RenderSettings and ScreenLayout, because getConstructor only finds public ones.
            Constructor<? extends ClockTextFace> constructor = layerClass
                    .getConstructor(Context.class, RenderSettings.class, ScreenLayout.class);
            newFace = constructor.newInstance(context, settings, renderContext);
        } catch (Exception e) {
            Logger.warn(e, "Reflection exception: unable to create clock face");
            // A failure leaves face and lastStyle unchanged, so if the caller survives the
            // exception, the next draw tries the same type again.
            throw new RuntimeException("Reflection exception: unable to create clock face", e);
        }
        
        this.face = newFace;
        this.lastStyle = style;
        
        // The transition disposes the old face's assets and then starts loading the new face.
        transition.transitionTo(oldFace, newFace);
    }
    
    public void draw(SpriteBatch batch, RenderState screen, float delayTime)
    {
        // While birds are visible nothing is drawn, the style is not checked and the asset manager
        // is not pumped, so loading pauses as well.
        if (screen.soundTriggers.birdsVisible) {
            return;
        }
        
        updateFace();
        
        transition.draw(batch, screen, delayTime);
    }

    @Override
    public void dispose()
    {
        // The transition disposes the current face; the holder keeps no other resources.
        transition.dispose();
    }
}
