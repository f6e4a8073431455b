/*
 * Checks the clock texts against a fixed Thursday. It covers the word clock's two lines, and the
 * padding of the 12- and 24-hour digits by the clock_number_pad_zero preference. It also covers
 * the triple tap on a full clock face, which vibrates only when alarm launch is enabled and the
 * taps land on the time text. The texts are built directly through loadFonts with most arguments
 * null, and setTime feeds them a Calendar. Their segments are read back by reflection, since shown
 * and items reach fields and a getItems method by name. The preferences file here is the one the
 * third test's RenderSettings reads.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Vibrator;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.AccelerometerTracker;
import com.jalsavel.skyatdawnlw.common.BatteryMonitor;
import com.jalsavel.skyatdawnlw.common.LocationTracker;
import com.jalsavel.skyatdawnlw.common.SkyRenderConfig;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clockface.ClockFace;
import com.jalsavel.skyatdawnlw.common.render.clockface.text.DefaultClockFaceFactory;
import com.jalsavel.skyatdawnlw.common.render.clocktext.faces.wordclock.WordClockLayout;
import com.jalsavel.skyatdawnlw.common.render.clocktext.loader.ClockAssetLoader;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.TextItem;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.clocktext.styles.twelvehour.TwelveHourClock;
import com.jalsavel.skyatdawnlw.common.render.clocktext.styles.twentyfour.TwentyFourHourClock;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClockTextTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("skyatdawn_settings", Context.MODE_PRIVATE);
    /**
     * One ClockSettings is shared by every text loaded through load, so calling onLoad on it
     * changes the padding of both texts in the second test.
     */
    private final ClockSettings clock = new ClockSettings();
    private ScreenLayout layout;

    @Before
    public void setUp() {
        // The live-wallpaper backend is initialised with an empty listener and a default
        // configuration before each test, ahead of any font or batch the test builds.
        new AndroidLiveWallpaper().initialize(new ApplicationAdapter() {}, new AndroidApplicationConfiguration());
        layout = new ScreenLayout(ctx, 1080, 1920);
    }

    @Test
    public void wordClockSaysTheTimeInWordsAndATripleTapShowsTheDate() throws Exception {
        WordClockLayout words = load(new WordClockLayout());
        // At 12:45 the lines read "twelve forty five". At 21:05 they read "nine five", so the hour
        // line is in twelve-hour form and a single-digit minute is one word. On the hour, the
        // minute line says "o'clock".
        setTime(words, 12, 45);
        assertEquals("twelve forty five", shown(words, "hoursLine") + " " + shown(words, "minutesLine"));
        setTime(words, 21, 5);
        assertEquals("nine five", shown(words, "hoursLine") + " " + shown(words, "minutesLine"));
        setTime(words, 9, 0);
        assertEquals("nine o'clock", shown(words, "hoursLine") + " " + shown(words, "minutesLine"));
        // Three taps switch both lines to the weekday, the month name and the day of the date
        // setTime gave.
        for (int i = 0; i < 3; i++) words.onTouchDown(500, 500);
        assertEquals("thursday march 14", shown(words, "hoursLine") + " " + shown(words, "minutesLine"));
    }

    @Test
    public void twelveAndTwentyFourHourTextPadByThePreference() throws Exception {
        FontGenerator twelve = load(new TwelveHourClock()), twentyFour = load(new TwentyFourHourClock());
        setTime(twelve, 21, 45);
        setTime(twentyFour, 21, 45);
        // Before the preference is written, padding is on. So 21:45 shows as "09:45" in the
        // twelve-hour text, with "PM" in its own segment and day, month and weekday after it.
        assertEquals("09:45 PM 14 March Thursday", shown(twelve, "timeText") + " " + shown(twelve, "ampmText")
                + " " + shown(twelve, "dayText") + " " + shown(twelve, "monthText") + " " + shown(twelve, "weekdayText"));
        assertEquals("21:45", shown(twentyFour, "timeText"));
        // commit writes synchronously. Then onLoad with the key makes ClockSettings take up the
        // new value, and both texts follow without being reloaded.
        prefs.edit().putBoolean("clock_number_pad_zero", false).commit();
        clock.onLoad(prefs, "clock_number_pad_zero");
        setTime(twelve, 0, 30);
        setTime(twentyFour, 7, 30);
        // Half past midnight is "12:30 AM" in twelve-hour form, and 07:30 loses its leading zero
        // in the 24-hour text.
        assertEquals("12:30 AM", shown(twelve, "timeText") + " " + shown(twelve, "ampmText"));
        assertEquals("7:30", shown(twentyFour, "timeText"));
    }

    @Test
    public void tripleTapInsideTheTextVibratesOnlyWithAlarmLaunch() throws Exception {
        // Stored before RenderSettings is built, so the face the factory creates follows this
        // value.
        prefs.edit().putString("clock_face", "DIGIT12").commit();
        AccelerometerTracker accelerometer = new AccelerometerTracker(ctx);
        RenderSettings settings = new RenderSettings(ctx, "skyatdawn_settings", new SkyRenderConfig() {},
                new BatteryMonitor(ctx, accelerometer), new LocationTracker(ctx), accelerometer, clock,
                Executors.newSingleThreadExecutor());
        AssetManager assets = new AssetManager();
        new ClockAssetLoader().onRegister(assets);
        SpriteBatch batch = new SpriteBatch();
        // The same batch fills all three batch arguments; the other two arguments are null.
        RenderState screen = new RenderState(null, batch, batch, batch, null);
        screen.screenWidth = 1080;
        screen.screenHeight = 1920;
        screen.slideFactor = 0.5f;
        ClockFace face = new DefaultClockFaceFactory().create(ctx, layout, settings, assets, batch, screen, false, true);
        // 60 frames of 0.02 s, 1.2 s in all, are drawn before the digit's bounds are read below.
        for (int i = 0; i < 60; i++) {
            batch.begin();
            face.draw(batch, screen, 0.02f);
            batch.end();
        }
        // Reflection walks holder, face, clock and timeText in turn, each a field declared on the
        // previous object's class. It then takes the first item of the time segment.
        TextItem digit = items(get(face, "holder", "face", "clock", "timeText"))[0];
        RectF box = digit.getBounds(new RectF());
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Three taps on the centre of that item, with alarm launch not yet enabled, must not
        // vibrate.
        for (int i = 0; i < 3; i++) face.touchDown(box.centerX(), box.centerY(), 0, 0);
        assertFalse(shadowOf(vibrator).isVibrating());
        // Written after the face exists, so the test relies on the settings seeing the change
        // without being rebuilt.
        prefs.edit().putBoolean("enable_alarm_launch", true).commit();
        for (int i = 0; i < 3; i++) face.touchDown(1, 1, 0, 0); // outside the text
        assertFalse(shadowOf(vibrator).isVibrating());
        // Only three taps inside the text, with the preference on, start the vibrator.
        for (int i = 0; i < 3; i++) face.touchDown(box.centerX(), box.centerY(), 0, 0);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    private <T extends FontGenerator> T load(T text) {
        // Only the context, the shared clock settings, the layout and a fresh FadeState are given;
        // the other arguments are null.
        text.loadFonts(null, ctx, null, clock, layout, null, new FadeState());
        return text;
    }

    private static void setTime(FontGenerator text, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        // set with year to minute leaves the current seconds and milliseconds in place.
        time.set(2024, Calendar.MARCH, 14, hour, minute); // a Thursday
        text.updateTime(time);
    }

    private static Object get(Object o, String... path) throws Exception {
        for (String name : path) {
            // getDeclaredField sees only fields declared on the object's own runtime class, not
            // inherited ones. A wrong name throws NoSuchFieldException and fails the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o);
        }
        return o;
    }

    private static TextItem[] items(Object segments) throws Exception {
        // Likewise, getItems must be declared on the segment's own class.
        Method m = segments.getClass().getDeclaredMethod("getItems");
        m.setAccessible(true);
        return (TextItem[]) m.invoke(segments);
    }

    /** The text a segment shows now. */
    private static String shown(Object text, String field) throws Exception {
        Object segment = get(text, field);
        // A plain TextItem gives its own text; any other segment joins its items' texts with no
        // separator.
        if (segment instanceof TextItem) return ((TextItem) segment).getText();
        StringBuilder s = new StringBuilder();
        for (TextItem item : items(segment)) s.append(item.getText());
        return s.toString();
    }
}
