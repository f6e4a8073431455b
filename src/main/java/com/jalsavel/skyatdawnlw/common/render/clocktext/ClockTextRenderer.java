package com.jalsavel.skyatdawnlw.common.render.clocktext;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

import java.util.Calendar;

/**
 * A base class which handles time updates and provide several helpful utilities.
 *
 */
public abstract class ClockTextRenderer extends FontGenerator {
    protected Context context;
    protected RenderSettings renderSettings;
    protected ClockSettings settings;
    protected FadeState fadeState;
    protected ScreenLayout screenLayout;

    /**
     * Frame time of the last update that saw a new wall-clock second. It is compared against
     * RenderState.frameTime, not against the wall clock.
     */
    private volatile long lastUpdateMillis;
    private volatile long lastSecond;
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Sets late-binding resource references.
     *
     * @param am            The asset manager.
     * @param ctx           The application context.
     * @param renderSettings The render settings.
     * @param settings      The object to use for accessing clock settings
     * @param screenLayout  The object to use for accessing screen parameters.
     * @param face          The clock face; not stored.
     * @param fadeState     The fade state used while drawing.
     */
    @Override
    public void loadFonts(AssetManager am, Context ctx, RenderSettings renderSettings,
                          ClockSettings settings, ScreenLayout screenLayout, ClockTextFace face,
                          FadeState fadeState) {
        this.context = ctx;
        this.renderSettings = renderSettings;
        this.settings = settings;
        this.fadeState = fadeState;
        this.screenLayout = screenLayout;
    }

    /**
     * Final so every subclass gets the time refresh and the blend restore; subclasses draw in
     * draw().
     */
    @Override
    public final void drawText(SpriteBatch spriteBatch, RenderState renderState, float delayTime) {
        updateTime(renderState);
        // The batch's blend function is saved here and restored after drawing, so the batch keeps
        // its own blending once this text is drawn.
        final int oldBlendSrc = spriteBatch.getBlendSrcFunc();
        final int oldBlendDst = spriteBatch.getBlendDstFunc();

        spriteBatch.setBlendFunction(getBlendSrcFactor(), getBlendDstFactor());
        draw(spriteBatch, renderState, delayTime);
        spriteBatch.setBlendFunction(oldBlendSrc, oldBlendDst);
    }

    protected abstract void draw(SpriteBatch spriteBatch, RenderState renderState, float delayTime);

    /**
     * Pads single digits only when the setting asks for it: 7 gives "07", 12 gives "12".
     */
    protected String formatNumber(int number) {
        if (number < 10 && settings.numberPadZero) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Standard alpha blending. Subclasses override both factors together to change it.
     */
    protected int getBlendSrcFactor() {
        return GL20.GL_SRC_ALPHA;
    }

    protected int getBlendDstFactor() {
        return GL20.GL_ONE_MINUS_SRC_ALPHA;
    }

    /**
     * Updates time and triggers updateTime if at least a second has
     * elapsed since the previous update or if the current time is before the
     * previous update time.
     */
    private void updateTime(RenderState renderState) {
        final long currentTime = renderState.frameTime;
        // Runs at most once per second of frame time. A frame time earlier than the last update
        // forces a refresh.
        if (((currentTime - lastUpdateMillis) >= 1000) || (currentTime < lastUpdateMillis)) {
            Calendar calendar = this.calendar;
            calendar.setTimeInMillis(System.currentTimeMillis());
            long currentSecond = calendar.getTimeInMillis() / 1000;

            // The Calendar overload runs only when the wall-clock second changed. Otherwise
            // lastUpdateMillis stays put and the check repeats on the next frame.
            if (currentSecond != lastSecond) {
                lastSecond = currentSecond;
                updateTime(calendar);
                lastUpdateMillis = currentTime;
            }
        }
    }

    /**
     * Maps coeff into [start, end] and scales the displacement by it: starting 10, displacement
     * 20, coeff 0.5, start 0, end 1 gives 10 + 0.5 × 20 = 20.
     */
    protected static float interpolate(float starting, float displacement, float coeff, float start, float end) {
        float coefficient = start + coeff * (end - start);
        return starting + coefficient * displacement;
    }
}
