/*
 * Takes the system's place around a wallpaper service under Robolectric and serves both the start
 * and the tests. start builds the service, installs a counting audio backend, creates the engine
 * and calls its surface and visibility callbacks, then runs frames until the renderer reports
 * READY. frames moves the main looper's clock, so frames, timers and delayed steps happen only
 * inside those calls, and touch passes motion events to the engine. The static service and engine
 * hold the wallpaper started last, and played gathers sound counts until speaker clears it. field
 * reads private state by name up the class chain, letting the tests and report inspect the
 * renderer.
 */
package com.jalsavel.nightsky.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.crashlytics.android.answers.Answers;
import com.jalsavel.nightsky.base.AppResources.IdResources;
import com.jalsavel.nightsky.lite.GoogleLiteSettingsActivity;
import com.jalsavel.nightsky.lite.Lite;
import com.jalsavel.nightsky.lite.LiteWelcomeActivity;
import com.jalsavel.nightsky.pro.AmazonProSettingsActivity;
import com.jalsavel.nightsky.pro.GoogleProSettingsActivity;
import com.jalsavel.nightsky.pro.Pro;
import com.jalsavel.nightsky.pro.ProWelcomeActivity;
import com.jalsavel.skyatdawnlw.common.Cache;
import com.jalsavel.skyatdawnlw.common.WallpaperService;
import com.jalsavel.skyatdawnlw.common.render.clocktext.segments.TextItem;

import timber.log.Timber;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the system's part for a wallpaper service: a 1080x1920 surface, visible, frames on the main looper,
 * an offset change, a tap and a drag; then prints what the wallpaper shows; and opens the variant's settings
 * screens and welcome activity and prints what they show. Named so that surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
    /** Sounds played, by file: the host's speaker. */
    public static final Map<String, Integer> played = new TreeMap<>();

    /**
     * The variant comes from the "start.variant" system property set by Start; any value other
     * than "pro" runs lite.
     */
    @Test
    public void run() throws Exception {
        boolean pro = "pro".equals(System.getProperty("start.variant"));
        Object renderer = start(pro ? Pro.class : Lite.class);
        frames(3000);
        // An x offset of 0.75 with a step of 0.25 puts the view on the fourth of five home screen
        // pages, so the scene pans.
        engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, 0, 0);
        frames(500);
        // A single tap in the upper part of the screen, then a second of frames for its effects.
        touch(engine, MotionEvent.ACTION_DOWN, 540, 500);
        touch(engine, MotionEvent.ACTION_UP, 540, 500);
        frames(1000);
        // A drag across the lower part: down at x 300, seven moves from 300 to 600 in 50 px steps
        // with frames between, then up at 600.
        touch(engine, MotionEvent.ACTION_DOWN, 300, 1500);
        for (int x = 300; x <= 600; x += 50) {
            touch(engine, MotionEvent.ACTION_MOVE, x, 1500);
            frames(50);
        }
        touch(engine, MotionEvent.ACTION_UP, 600, 1500);
        frames(2000);
        report(pro ? "Pro" : "Lite", renderer);
    }

    /** The running service and its engine. */
    public static WallpaperService service;
    public static AndroidWallpaperEngine engine;

    /**
     * Creates the service and its engine, with a 1080x1920 surface, visible, and draws frames until the scenes have
     * loaded. @return the engine's renderer
     */
    public static Object start(Class<? extends WallpaperService> variant) throws Exception {
        // create runs the service's onCreate before the engine is made.
        service = Robolectric.buildService(variant).create().get();
        // Installed after the service exists and before its engine, so that sounds made through
        // Gdx.audio are counted in played.
        Gdx.audio = speaker();
        engine = (AndroidWallpaperEngine) service.onCreateEngine();
        // The callbacks come in the order the system uses: surface created, sized to 1080x1920,
        // then shown. The holder is null.
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        Object renderer = field(field(service, "engine"), "renderer");
        // Up to 300 × 100 ms = 30 s of frames, stopping early at READY; String.valueOf lets a null
        // phase compare without throwing. The renderer is returned even if it never reaches READY.
        for (int i = 0; i < 300 && !"READY".equals(String.valueOf(field(renderer, "phase"))); i++) {
            frames(100);
        }
        return renderer;
    }

    /** The host's speaker: counts the sounds played, by file, in {@link #played}. */
    public static MockAudio speaker() {
        // Cleared on every call, so the counts belong only to the latest start.
        played.clear();
        return new MockAudio() {
            @Override
            public Sound newSound(final FileHandle file) {
                return new MockSound() {
                    @Override
                    public long play(float volume) {
                        // merge stores 1 for a new file name and adds 1 to an existing count; the
                        // key is the name without its folder. The returned sound id is always 0.
                        played.merge(file.name(), 1, Integer::sum);
                        return 0;
                    }
                };
            }
        };
    }

    @Test
    public void screens() {
        boolean pro = "pro".equals(System.getProperty("start.variant"));
        if (pro) {
            settings("Pro settings (Google)", GoogleProSettingsActivity.class, "crosspromo_thunder");
            settings("Pro settings (Amazon)", AmazonProSettingsActivity.class, "crosspromo_noonsky");
        } else {
            // setup drives the activity through its start-up callbacks, so its views and action
            // bar exist.
            AppCompatActivity lite = Robolectric.buildActivity(GoogleLiteSettingsActivity.class).setup().get();
            frames(100);
            ActionBar bar = lite.getSupportActionBar();
            StringBuilder tabs = new StringBuilder();
            // Joins the tab titles with ", ", for example "A, B".
            for (int i = 0; i < bar.getTabCount(); i++) tabs.append(i == 0 ? "" : ", ").append(bar.getTabAt(i).getText());
            CheckBox sounds = (CheckBox) lite.findViewById(IdResources.free_feature_sounds);
            boolean before = sounds.isChecked();
            // The click toggles the box; the preference printed next shows whether the change
            // reached the settings, reading false when unset.
            sounds.performClick();
            System.out.println("Lite settings: tabs [" + tabs + "]; bird sounds checkbox " + before + " -> " + sounds.isChecked()
                    + ", play_bird_sounds=" + lite.getSharedPreferences("skyatdawn_settings", Context.MODE_PRIVATE).getBoolean("play_bird_sounds", false));
        }
        // Only create is run; the welcome activity is expected to start the live-wallpaper picker
        // from there, which getNextStartedActivity returns.
        Activity welcome = Robolectric.buildActivity((Class<? extends Activity>) (pro ? ProWelcomeActivity.class : LiteWelcomeActivity.class)).create().get();
        Intent picker = shadowOf(welcome).getNextStartedActivity();
        System.out.println((pro ? "Pro" : "Lite") + " welcome: starts " + picker.getAction() + " on "
                + picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT) + ", toast \""
                + ShadowToast.getTextOfLatestToast() + "\", finishing " + welcome.isFinishing());
    }

    /**
     * Lists a preference screen's titles, then fires the promo preference's click listener
     * directly and prints the data of the activity it starts.
     */
    static void settings(String name, Class<? extends PreferenceActivity> screen, String promo) {
        PreferenceActivity activity = Robolectric.buildActivity(screen).setup().get();
        StringBuilder titles = new StringBuilder();
        titles(activity.getPreferenceScreen(), titles);
        Preference pref = activity.findPreference(promo);
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        System.out.println(name + ":" + titles + "\n  " + promo + " opens " + shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Depth first: each group adds a new line with its title in brackets, then its children;
     * leaves add " title;".
     */
    static void titles(PreferenceGroup group, StringBuilder out) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            if (pref instanceof PreferenceGroup) {
                out.append("\n  [").append(pref.getTitle()).append("]");
                titles((PreferenceGroup) pref, out);
            } else {
                out.append(" ").append(pref.getTitle()).append(";");
            }
        }
    }

    /**
     * idleFor moves the looper's clock ahead by millis and runs every task that falls due, so
     * frames are drawn without any real waiting.
     */
    public static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Down and event time are both now with no meta state; the event is recycled once the engine
     * returns, so the engine must not keep it.
     */
    public static void touch(AndroidWallpaperEngine engine, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        engine.onTouchEvent(event);
        event.recycle();
    }

    static void report(String name, Object renderer) throws Exception {
        Object sky = field(renderer, "skyLayer"), hills = field(renderer, "sceneLayer");
        System.out.println("Night Sky " + name + " wallpaper, 1080x1920");
        System.out.println("  load phase:   " + field(renderer, "phase"));
        System.out.println("  sky:          " + field(sky, "currentSkyTime") + " -> " + className(field(sky, "currentLayer")));
        System.out.println("  hill scene:   " + field(hills, "currentScene") + " -> " + className(field(hills, "activeLayer"))
                + ", loaded " + hills.getClass().getMethod("isLoaded").invoke(hills));
        System.out.println("  clock:        " + clock(field(renderer, "overlayLayer")));
        System.out.println("  frames drawn: " + Gdx.graphics.getFrameId());
        System.out.println("  render calls: " + renderCalls(renderer));
        System.out.println("  sounds:       " + played);
        System.out.println("  app:          WallpaperApp, Timber trees " + Timber.treeCount() + ", Kotpref "
                + Cache.INSTANCE.getKotprefName() + " " + Cache.INSTANCE.getPreferences().getAll() + ", events " + Answers.getInstance().events);
    }

    /** The clock face on screen and the text of each of its segments. */
    public static String clock(Object overlay) throws Exception {
        // No face gives "none"; a face without a clock field gives only its class name.
        Object face = field(field(overlay, "holder"), "face");
        if (face == null) return "none";
        Object text;
        try {
            text = field(face, "clock");
        } catch (NoSuchFieldException e) {
            return className(face);
        }
        StringBuilder s = new StringBuilder(className(face) + " " + className(text) + ":");
        // Only fields declared on the text's own class are read. A TextItem prints its text; any
        // other value prints the joined text of its getItems array if it declares that method, and
        // is skipped otherwise.
        for (Field f : text.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            Object segment = f.get(text);
            if (segment instanceof TextItem) {
                s.append(' ').append(f.getName()).append("=\"").append(((TextItem) segment).getText()).append('"');
            } else if (segment != null) {
                try {
                    Method items = segment.getClass().getDeclaredMethod("getItems");
                    items.setAccessible(true);
                    s.append(' ').append(f.getName()).append("=\"");
                    for (TextItem item : (TextItem[]) items.invoke(segment)) s.append(item.getText());
                    s.append('"');
                } catch (NoSuchMethodException e) {
                    // not a text segment
                }
            }
        }
        // For example "TwentyFourHourStyle X: timeText=\"21:07\"", the form that
        // proFollowsAChangedClockFace matches.
        return s.toString();
    }

    static String renderCalls(Object renderer) throws Exception {
        StringBuilder s = new StringBuilder();
        // Each of the three batches prints its total render calls, as in "batch=12 batchA=3
        // batchB=0".
        for (String batch : new String[] {"batch", "batchA", "batchB"}) {
            s.append(batch).append('=').append(((SpriteBatch) field(renderer, batch)).totalRenderCalls).append(' ');
        }
        return s.toString().trim();
    }

    static String className(Object o) {
        return o == null ? "none" : o.getClass().getSimpleName();
    }

    public static Object field(Object o, String name) throws Exception {
        // Starts at the runtime class and climbs to Object, so the first class declaring the name
        // wins and hides a same-named field further up.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
