/*
 * Spells the time in words on two lines, hours large and minutes smaller below. A tap sequence
 * switches both lines to the weekday and the date, and the next switches back. updateTime stores
 * the calendar, and refreshText rewrites both lines for the current mode. onTouchDown feeds a
 * TapDetector and toggles the mode when it reports a hit, and onTouchUp lets the detector reset if
 * the touch moved. draw shifts the lines down by the sun position and sideways by parallax. Minute
 * and date strings are cached by their last input, and fontsReady gates updates, touches and
 * drawing.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.faces.wordclock;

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
import com.jalsavel.skyatdawnlw.common.render.clocktext.TapDetector;
import com.jalsavel.skyatdawnlw.common.render.clocktext.TimeWords;
import com.jalsavel.skyatdawnlw.common.render.clocktext.loader.ClockLoaderFactory;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.Anchor;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.TransitionText;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SunPosition;

import java.util.Calendar;

import util.log.Logger;

public class WordClockLayout extends ClockTextRenderer {

  private boolean fontsReady;
  /**
   * True shows the time and false shows weekday and date; only toggleMode flips it.
   */
  private boolean showingTime = true;

  private TransitionText minutesLine;
  private TransitionText hoursLine;

  private BitmapFont largeFont;
  private BitmapFont smallFont;

  private SunPosition lastState;

  /**
   * Starts as the current time, so refreshText has a calendar even before the first updateTime.
   */
  private Calendar calendar = Calendar.getInstance();

  private final RectF bounds = new RectF();
  private final TapDetector tapDetector = new TapDetector(3);

  public static ClockLoaderFactory getLoaderFactory() {
    return ClockLoaderFactory.DEFAULT;
  }

  @Override
  public void loadFonts(AssetManager assetManager, Context context, RenderSettings settings,
      ClockSettings clockSettings, ScreenLayout screenLayout, ClockTextFace loadContext,
      FadeState loader) {
    super.loadFonts(assetManager, context, settings, clockSettings, screenLayout,
        loadContext, loader);

    final FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/geosanslight/GeosansLight.ttf"));
    try {
      final String lettersStage1 = "fgdeanolmhiwvutsryx";
      // The minutes line also shows date digits and the apostrophe in "o'clock", so its glyph set
      // is larger than the hours line's.
      final String lettersStage2 = "fgdebc'anolmjkhi3w2v1u0t7s6r54p98yx";

      // Both fonts are white at 50% alpha.
      final Color digitColor = new Color(1f, 1f, 1f, 0.5f);
      largeFont = generateFont(generator, (int) screenLayout.scale(160), lettersStage1, digitColor);
      hoursLine = new TransitionText(largeFont, 0f, 0.07f,
          screenLayout.width / 2, screenLayout.scale(50), Anchor.CENTER);
      smallFont = generateFont(generator, (int) screenLayout.scale(80), lettersStage2, digitColor);
      minutesLine = new TransitionText(smallFont, 0f, 0.1f,
          screenLayout.width / 2, screenLayout.scale(220), Anchor.CENTER);

      updateLayout();

      fontsReady = true;
    } catch (FontException e) {
      fontsReady = false;
      Logger.error(e, "Font generation threw an exception");
    } finally {
      generator.dispose();
    }
  }

  private void updateLayout() {
    final SunPosition position = settings.position;
    if (position == lastState) {
      return;
    }
    lastState = position;
    // Same offset rule as the other layout: with a fraction of 0.5, the minutes line sits at
    // scale(220) + scale(250).
    final float vertical = screenLayout.scale(500 * position.fraction);
    hoursLine.setY(screenLayout.scale(50) + vertical);
    minutesLine.setY(vertical + screenLayout.scale(220));
  }

  @Override
  protected void updateTime(Calendar calendar) {
    if (!fontsReady) {
      return;
    }

    this.calendar = calendar;
    refreshText();
  }

  /**
   * Rewrites the text at once from the stored calendar instead of waiting for the next updateTime.
   */
  private void toggleMode() {
    showingTime = !showingTime;
    refreshText();
  }

  private void refreshText() {
    if (showingTime) {
      // Calendar.HOUR runs 0 to 11; formatHour shows 0 as twelve.
      final int hours = calendar.get(Calendar.HOUR);
      final int minutes = calendar.get(Calendar.MINUTE);
      final String hoursText = formatHour(hours);
      final String minutesText = formatMinute(minutes);
      hoursLine.setText(hoursText, true);
      minutesLine.setText(minutesText, true);
    } else {
      final String weekday = TimeWords.weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
      final String date = formatDate(calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
      // The weekday is lowercased to match the word style of the time lines.
      hoursLine.setText(weekday.toLowerCase(), true);
      minutesLine.setText(date, true);
    }
  }

  /**
   * -1 marks an empty cache, since months run 0 to 11 and days start at 1.
   */
  private int cachedMonth = -1;
  private int cachedDay = -1;
  private String cachedDateText = null;

  /**
   * Builds the lowercased month name, a space and the unpadded day, such as "<month> 5", and
   * rebuilds it only when the month or day changes.
   */
  private String formatDate(int month, int day) {
    if (month == cachedMonth && day == cachedDay) {
      return cachedDateText;
    } else {
      final String text = TimeWords.months[month].toLowerCase() + " " + day;
      cachedDateText = text;
      cachedMonth = month;
      cachedDay = day;
      return cachedDateText;
    }
  }

  @Override
  public void onTouchDown(float x, float y) {
    // Taps are ignored until the fonts are ready, so toggleMode never touches missing lines.
    if (fontsReady && tapDetector.registerTap(x, y)) {
      toggleMode();
    }
  }

  @Override
  public void onTouchUp(float x, float y) {
    tapDetector.resetIfMoved(x, y);
  }

  /**
   * Clears any partial tap sequence so it does not carry into the next touches.
   */
  public void resetTouch() {
    tapDetector.reset();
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
    final float size = Math.min(width, height);
    final float origin = (width - size) * 0.5f;
    final float t = settings.parallax ? renderState.slideFactor : 0.5f;
    // At t = 0.5, both formulas give 0.5 * size + origin, so both lines are centred; t = 0 moves
    // hours to 0.65 and minutes to 0.6 of size, and t = 1 to 0.35 and 0.4.
    final float hoursX = (-0.3f * t + 0.65f) * size + origin;
    final float minutesX = (t * -0.2f + 0.6f) * size + origin;

    hoursLine.setOffsetTarget(hoursX);
    minutesLine.setOffsetTarget(minutesX);

    hoursLine.draw(g2d, loader, renderState, duration);
    minutesLine.draw(g2d, loader, renderState, duration);
  }

  public boolean hitTest(float x, float y) {
    final RectF rect = bounds;
    return hoursLine.hitTest(x, y, rect) || minutesLine.hitTest(x, y, rect);
  }

  private String formatHour(int hours) {
    String hoursText = "";
    // Accepts 12 as well; any other value logs a warning and returns an empty string.
    if (0 <= hours && hours <= 12) {
      // Hour 0 is shown as twelve
      final int hour12 = hours % 12 == 0 ? 12 : hours;
      hoursText = TimeWords.hours[hour12 - 1];
    } else {
      Logger.warn("Invalid hours: " + hours);
    }
    return hoursText;
  }

  /**
   * -1 forces the first call to compute.
   */
  private int cachedMinute = -1;
  private String cachedMinuteText = "";

  private String formatMinute(int minutes) {
    if (minutes == cachedMinute) {
      return cachedMinuteText;
    } else {
      cachedMinute = minutes;
      final String[] text = splitMinute(minutes);
      // Joins the two parts with a space only when the second is present; minute 20 yields the
      // tens word alone.
      final String minutesText = text[0] + (text[1] == null || text[1].length() == 0 ?
          "" : (" " + text[1]));
      cachedMinuteText = minutesText;
      return cachedMinuteText;
    }
  }

  /**
   * Minute 0 gives "o'clock", 1 to 19 give units[minutes - 1], and 20 to 59 give tens[minutes / 10
   * - 1] plus units[minutes % 10 - 1] in the second part when that digit is non-zero. For example,
   * 45 gives tens[3] and units[4].
   */
  private String[] splitMinute(int minutes) {
    final String[] parts = new String[2];
    String minutesText = null;
    String minutesText2 = null;
    if (0 <= minutes && minutes <= 59) {
      if (minutes == 0) {
        minutesText = "o'clock";
      } else if (minutes < 20) {
        minutesText = TimeWords.units[minutes - 1];
      } else {
        int tens = minutes / 10;
        if (tens >= 2) {
          minutesText = TimeWords.tens[tens - 1];
        }

        int units = minutes % 10;
        if (units > 0) {
          if (tens >= 2) {
            minutesText2 = TimeWords.units[units - 1];
          } else {
            minutesText = TimeWords.units[units - 1];
          }
        }
      }
    } else {
      Logger.warn("Invalid minutes: " + minutes);
    }
    parts[0] = minutesText;
    parts[1] = minutesText2;
    return parts;
  }

  @Override
  public void dispose() {
    super.dispose();

    disposeFont(largeFont);
    disposeFont(smallFont);
    // Cleared after disposal so the layout no longer refers to the disposed fonts.
    largeFont = null;
    smallFont = null;
  }

}
