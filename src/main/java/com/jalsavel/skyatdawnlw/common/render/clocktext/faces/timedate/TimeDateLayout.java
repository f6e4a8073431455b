/*
 * Draws a digital time and date block: a large hours:minutes line, a day number and month name on
 * one row split around a centre x, and a weekday line below. loadFonts builds two fonts from one
 * TrueType file and creates the four text items. updateTime writes calendar values into them. draw
 * moves the block down by the sun position setting and sideways by the parallax slide, then draws
 * each item. fontsReady gates both updateTime and draw, so if font generation fails nothing is
 * updated or drawn. hitTest lets the owning face test a tap against all four items.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.faces.timedate;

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
import com.jalsavel.skyatdawnlw.common.render.clocktext.FadeState;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FontException;
import com.jalsavel.skyatdawnlw.common.render.clocktext.TimeWords;
import com.jalsavel.skyatdawnlw.common.render.clocktext.loader.ClockLoaderFactory;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.Anchor;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.TextItem;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.TextRow;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.TextRun;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SunPosition;

import java.util.Calendar;

import util.log.Logger;

public class TimeDateLayout extends ClockTextRenderer {

  private BitmapFont smallFont;
  private BitmapFont largeFont;
  /**
   * Set true only after both fonts and all text items exist; while false, draw and updateTime
   * return at once.
   */
  private boolean fontsReady;

  private TextRun hourText;
  private TextItem monthText;
  private TextRun dayText;
  private TextRow weekdayText;

  /**
   * The last sun position that updateLayout applied; it starts null, so the first non-null
   * position always moves the items.
   */
  private SunPosition lastState;
  /**
   * One scratch rectangle reused by every hitTest call instead of a new one per tap.
   */
  private final RectF bounds = new RectF();

  public static ClockLoaderFactory getLoaderFactory() {
    return ClockLoaderFactory.DEFAULT;
  }

  @Override
  public void loadFonts(AssetManager assetManager, Context context, RenderSettings settings,
      ClockSettings clockSettings, ScreenLayout screenLayout, ClockTextFace loadContext,
      FadeState loader) {
    // The base call runs first; updateLayout below reads the settings and screenLayout fields.
    super.loadFonts(assetManager, context, settings, clockSettings, screenLayout,
        loadContext, loader);

    final FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/geosanslight/GeosansLight.ttf"));
    try {
      // The large font gets only a colon and digits, which is all the hours:minutes line shows.
      final String digits = ":0123456789";
      final String uppercase = "ADFJMNOSabceghilmnoprstuvy0123456789APFMSTWadehinorstuy";

      // Both fonts are white at 65% alpha.
      final Color digitColor = new Color(1f, 1f, 1f, 0.65f);
      // The base y values 50, 170 and 215 (scaled) set here are the same ones updateLayout adds
      // its offset to.
      largeFont = generateFont(generator, (int) screenLayout.scale(125), digits, digitColor);
      hourText = new TextRun(largeFont, "00:00", 0f, 0.05f,
          screenLayout.width / 2, screenLayout.scale(50), Anchor.CENTER);
      smallFont = generateFont(generator, (int) screenLayout.scale(40), uppercase, digitColor);
      monthText = new TextItem(smallFont, 0.06f, screenLayout.width / 2, screenLayout.scale(170), Anchor.LEFT);
      dayText = new TextRun(smallFont, "00", 0f, 0.05f, screenLayout.width / 2, screenLayout.scale(170), Anchor.RIGHT);
      // Two segments: updateTime replaces the first, and the second, "day", is never changed.
      weekdayText = new TextRow(smallFont, new String[]{"Mon", "day"}, 0.07f,
          screenLayout.width / 2, screenLayout.scale(215), Anchor.CENTER);

      // Applies the sun-position offset before the first draw.
      updateLayout();

      fontsReady = true;
    } catch (FontException e) {
      fontsReady = false;
      Logger.error(e, "Font generation threw an exception");
    } finally {
      // Runs whether or not generation threw, so the generator is released in both cases.
      generator.dispose();
    }
  }

  /**
   * Moves every item down by 500 scaled units times position.fraction; for example, a fraction of
   * 0.5 puts the hour line at scale(50) + scale(250). It is skipped when the position is the same
   * object as last time, since the comparison is by reference.
   */
  private void updateLayout() {
    final SunPosition position = settings.position;
    if (position == lastState) {
      return;
    }
    lastState = position;
    final float vertical = screenLayout.scale(500 * position.fraction);
    hourText.setY(screenLayout.scale(50) + vertical);
    monthText.setY(screenLayout.scale(170) + vertical);
    dayText.setY(screenLayout.scale(170) + vertical);
    weekdayText.setY(screenLayout.scale(215) + vertical);
  }

  @Override
  protected void draw(SpriteBatch g2d, RenderState renderState, float duration) {
    if (!fontsReady) {
      return;
    }

    updateLayout();

    final ClockSettings settings = this.settings;
    final FadeState loader = this.fadeState;

    final float width = renderState.screenWidth;
    final float height = renderState.screenHeight;
    // size is the shorter screen side and origin is the left edge of a square that size centred
    // across the width; at 1920x1080, size is 1080 and origin is 420.
    final float size = Math.min(width, height);
    final float origin = (width - size) * 0.5f;
    // Without parallax, t stays fixed at 0.5, so the block does not follow the home-screen slide.
    final float t = settings.parallax ? renderState.slideFactor : 0.5f;
    final float x = interpolate(origin, size, t, 0.6f, 0.4f);

    hourText.setOffsetTarget(x);
    hourText.draw(g2d, loader, renderState, duration);
    // The day number is anchored right at 10 px left of x and the month is anchored left at 10 px
    // right of x, leaving a 20 px gap at the centre.
    dayText.setOffsetTarget(x - 10);
    dayText.draw(g2d, loader, renderState, duration);
    monthText.setOffset(x + 10);
    monthText.draw(g2d, loader, renderState, duration);
    weekdayText.setX(x);
    weekdayText.draw(g2d, loader, renderState, duration);
  }

  public boolean hitTest(float x, float y) {
    final RectF rect = bounds;
    // Stops at the first item whose area contains the point.
    return hourText.hitTest(x, y, rect) || dayText.hitTest(x, y, rect)
        || monthText.hitTest(x, y, rect) || weekdayText.hitTest(x, y, rect);
  }

  @Override
  protected void updateTime(Calendar calendar) {
    if (!fontsReady) {
      return;
    }

    // HOUR_OF_DAY runs 0 to 23, so the time is shown in 24-hour form.
    final int hours = calendar.get(Calendar.HOUR_OF_DAY);
    final int minutes = calendar.get(Calendar.MINUTE);
    final int dayOfMonth = calendar.get(Calendar.DATE);
    // DAY_OF_WEEK runs 1 to 7, hence the minus one; MONTH is already zero-based and is used as is.
    final String weekday = TimeWords.weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    final String month = TimeWords.months[calendar.get(Calendar.MONTH)];

    final String hourString = formatNumber(hours);
    final String minutesString = formatNumber(minutes);
    final String dayString = formatNumber(dayOfMonth);

    dayText.setText(dayString, true);
    hourText.setText(hourString + ":" + minutesString, true);
    monthText.setText(month, true);

    // The "day" suffix is a fixed second segment of the row
    final String day = weekday.substring(0, weekday.lastIndexOf("day"));
    // A name such as "Monday" becomes "Mon"; each weekday name must contain "day", or lastIndexOf
    // returns -1 and substring throws.
    weekdayText.setSegmentText(day, 0, true);
  }

  @Override
  public void dispose() {
    super.dispose();

    disposeFont(largeFont);
    disposeFont(smallFont);
    // Cleared after disposal so this layout no longer refers to the disposed fonts.
    largeFont = null;
    smallFont = null;
  }

}
