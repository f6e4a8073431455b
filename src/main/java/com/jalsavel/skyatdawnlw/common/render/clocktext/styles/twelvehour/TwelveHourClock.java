/*
 * Draws a twelve-hour clock with the time, an AM/PM marker, the day of the month, the month name
 * and a weekday row, using fonts generated once from a bundled TrueType file. loadFonts must
 * succeed and set ready before draw or updateTime do anything. Each frame, draw reapplies vertical
 * positions when the sun-position setting changes, then sets each element's horizontal offset from
 * a centred square region and a slide factor. updateTime pushes new, animated strings into the
 * elements, isTouched hit-tests them with one reused rectangle, and dispose frees the four fonts.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.styles.twelvehour;

import android.content.Context;
import android.graphics.RectF;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clocktext.ClockTextFace;
import com.jalsavel.skyatdawnlw.common.render.clocktext.ClockTextRenderer;
import com.jalsavel.skyatdawnlw.common.render.clocktext.TimeWords;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FadeState;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FontException;
import com.jalsavel.skyatdawnlw.common.render.clocktext.loader.ClockLoaderFactory;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.Anchor;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.TextItem;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.TextRow;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.TextRun;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SunPosition;

import util.log.Logger;

import java.util.Calendar;

public class TwelveHourClock extends ClockTextRenderer {
    private TextRun timeText;
    private TextRun dayText;
    private TextItem monthText;
    private TextRow weekdayText;
    private TextItem ampmText;
    private BitmapFont timeFont;
    private BitmapFont dayFont;
    private BitmapFont weekdayFont;
    private BitmapFont monthFont;
    private SunPosition lastPosition;
    private boolean ready;
    /**
     * Scratch rectangle handed to every hitTest call, so a touch check allocates nothing.
     */
    private final RectF bounds = new RectF();

    public static ClockLoaderFactory getLoaderFactory() {
        return ClockLoaderFactory.DEFAULT;
    }

    @Override
    public void loadFonts(AssetManager assets, Context context,
                          RenderSettings settings, ClockSettings clockSettings, ScreenLayout screenLayout, ClockTextFace face,
                          FadeState state) {
        super.loadFonts(assets, context, settings, clockSettings, screenLayout, face, state);

        // The generator is disposed in the finally block, whether generation succeeds or throws.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/geosanslight/GeosansLight.ttf"));
        try {
            final float fadeFactor = 0.6f;
            // All four fonts are white at 0.6 alpha.
            Color color = new Color(1f, 1f, 1f, fadeFactor);

            monthFont = generateFont(generator, (int) screenLayout.scale(40), "ADFJMNOSabceghilmnoprstuvy", color);
            monthText = new TextItem(monthFont, 0.06f, screenLayout.scale(20), screenLayout.scale(270), Anchor.CENTER);

            weekdayFont = generateFont(generator, (int) screenLayout.scale(50), "APFMSTWadehinorstuy", color);
            weekdayText = new TextRow(weekdayFont, new String[] {"Mon", "day"}, 0.07f, screenLayout.scale(20), screenLayout.scale(320), Anchor.CENTER);
            // The AM/PM marker reuses weekdayFont, whose character string includes A, P and M, so
            // edits to that string affect both elements.
            ampmText = new TextItem(weekdayFont, 0.08f, screenLayout.scale(20), screenLayout.scale(210), Anchor.RIGHT);

            timeFont = generateFont(generator, (int) screenLayout.scale(210), ":0123456789", color);
            // "00:00" and "00" below are placeholders shown until the first updateTime call.
            timeText = new TextRun(timeFont, "00:00", 0f, 0.05f, screenLayout.width / 2, screenLayout.scale(50), Anchor.RIGHT);

            dayFont = generateFont(generator, (int) screenLayout.scale(100), "0123456789", color);
            dayText = new TextRun(dayFont, "00", 0f, 0.05f, screenLayout.scale(20), screenLayout.scale(270), Anchor.LEFT);

            // lastPosition starts null, so this first call applies the Y values for the current
            // sun position before ready is set.
            updatePositions();

            ready = true;
        } catch (FontException ex) {
            // With ready false, draw and updateTime return at once; fonts generated before the
            // failure stay assigned until dispose.
            ready = false;

            Logger.error(ex, "Font generation threw an exception");
            return;
        } finally {
            // Runs after the return in the catch block as well.
            generator.dispose();
        }
    }

    private void updatePositions() {
        SunPosition position = settings.position;
        // Reference comparison, so the Y values are only rewritten when the settings hold a
        // different SunPosition object.
        if (position != lastPosition) {
            lastPosition = position;
            // Every element gets the same extra height: a fraction of 0.5 adds scale(250) to each
            // base Y value.
            float pos = screenLayout.scale(position.fraction * 500f);
            monthText.setY(screenLayout.scale(270f) + pos);
            weekdayText.setY(screenLayout.scale(320f) + pos);
            ampmText.setY(screenLayout.scale(210f) + pos);
            timeText.setY(screenLayout.scale(50f) + pos);
            dayText.setY(screenLayout.scale(270f) + pos);
        }
    }

    @Override
    protected void draw(SpriteBatch batch, RenderState state, float delayTime) {
        if (!ready) {
            return;
        }

        updatePositions();

        ClockSettings settings = this.settings;
        FadeState fadeState = this.fadeState;

        float screenWidth = state.screenWidth;
        // The square region is the screen's smaller side, centred horizontally: on a 1920x1080
        // screen it is 1080 wide with an offset of 420, and on a 1080x1920 screen it is 1080 wide
        // with an offset of 0.
        float sphereWidth = Math.min(screenWidth, state.screenHeight);
        float sphereXOffset = (screenWidth - sphereWidth) * 0.5f;
        // Without parallax the slide factor is fixed at 0.5; each element passes its own pair of
        // fractions to interpolate along with this factor.
        float factor = settings.parallax ? state.slideFactor : 0.5f;

        float timeOffset = interpolate(sphereXOffset, sphereWidth, factor, 0.6f, 0.4f);
        timeText.setOffsetTarget(timeOffset);
        timeText.draw(batch, fadeState, state, delayTime);
        // The AM/PM marker takes the same offset as the time, so it moves horizontally with it.
        ampmText.setOffset(timeOffset);
        ampmText.draw(batch, fadeState, state, delayTime);

        dayText.setOffsetTarget(interpolate(sphereXOffset, sphereWidth, factor, 0.25f, 0.15f));
        dayText.draw(batch, fadeState, state, delayTime);

        weekdayText.setX(interpolate(sphereXOffset, sphereWidth, factor, 0.85f, 0.75f));
        weekdayText.draw(batch, fadeState, state, delayTime);

        monthText.setOffset(interpolate(sphereXOffset, sphereWidth, factor, 0.88f, 0.72f));
        monthText.draw(batch, fadeState, state, delayTime);
    }

    public boolean isTouched(float x, float y) {
        RectF bounds = this.bounds;
        // The || chain stops at the first element that reports a hit, and every test writes into
        // the same bounds rectangle.
        return timeText.hitTest(x, y, bounds) || dayText.hitTest(x, y, bounds)
                || monthText.hitTest(x, y, bounds) || weekdayText.hitTest(x, y, bounds)
                || ampmText.hitTest(x, y, bounds);
    }

    @Override
    protected void updateTime(Calendar time) {
        if (!ready) {
            return;
        }

        // Calendar.HOUR runs from 0 to 11, so 12 AM and 12 PM both read 0 here.
        int hour = time.get(Calendar.HOUR);
        int minute = time.get(Calendar.MINUTE);
        int day = time.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK is 1-based with Sunday as 1, hence the minus one, while MONTH is already
        // 0-based.
        String weekday = TimeWords.weekdays[time.get(Calendar.DAY_OF_WEEK) - 1];
        String month = TimeWords.months[time.get(Calendar.MONTH)];
        String ampm = "";

        // AM_PM yields only AM or PM, so the empty default is always replaced.
        switch (time.get(Calendar.AM_PM)) {
        case Calendar.AM:
            ampm = "AM";
            break;
        case Calendar.PM:
            ampm = "PM";
            break;
        }

        // Only hour 0 satisfies hour % 12 == 0 in this range, so 12:30 PM, read as 0, displays as
        // 12.
        String hourText = formatNumber(hour % 12 == 0 ? 12 : hour);
        String minuteText = formatNumber(minute);
        String dayText = formatNumber(day);

        this.dayText.setText(dayText, true);
        this.timeText.setText(hourText + ":" + minuteText, true);
        this.ampmText.setText(ampm, true);

        monthText.setText(month, true);

        // Only the first segment changes; the "day" suffix stays in the second one
        String weekdayName = weekday.substring(0, weekday.lastIndexOf("day"));
        // For example, "Wednesday" gives index 6 and the segment "Wednes"; a name without "day"
        // makes lastIndexOf return -1, and substring then throws.
        weekdayText.setSegmentText(weekdayName, 0, true);
    }

    @Override
    public void dispose() {
        super.dispose();

        disposeFont(timeFont);
        disposeFont(dayFont);
        disposeFont(weekdayFont);
        disposeFont(monthFont);

        // The fields are cleared after disposal so this renderer no longer refers to the disposed
        // fonts.
        timeFont = null;
        dayFont = null;
        weekdayFont = null;
        monthFont = null;
    }
}
