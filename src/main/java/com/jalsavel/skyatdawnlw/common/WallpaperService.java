/*
 * Base libGDX live-wallpaper service. When the application is created, it writes preference
 * defaults and builds the SkyAtDawnWallpaper engine from the subclass's preference name, render
 * configuration and sky preset. It then hands that engine to libGDX as both listener and input
 * processor. A ready flag gates touch input; it is set only after setup finishes and cleared on
 * destroy. Each wallpaper engine forwards pause and resume to the shared engine, and destroying
 * the service releases the engine and ends the process.
 */
package com.jalsavel.skyatdawnlw.common;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jalsavel.skyatdawnlw.common.render.clockface.text.DefaultClockFaceFactory;
import com.jalsavel.skyatdawnlw.common.render.clocktext.loader.ClockAssetLoader;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.util.ConfigHelper;
import com.jalsavel.skyatdawnlw.common.util.IntentHelper;
import util.log.Logger;

public abstract class WallpaperService extends AndroidLiveWallpaperService {
	private SkyAtDawnWallpaper engine;
	/**
	 * False while the engine is being built or torn down; touch events that arrive then are
	 * dropped.
	 */
	private boolean ready;

	@Override
	public void onCreateApplication() {
		ready = false;
		Logger.debug("App.onCreateApplication");
		
		super.onCreateApplication();

		Context applicationContext = getApplicationContext();
		if (applicationContext != null) {
			// With readAgain false, the XML defaults are applied only once, leaving values the
			// user already saved unchanged.
			PreferenceManager.setDefaultValues(applicationContext, getPreferencesName(), Context.MODE_PRIVATE, getPreferencesResId(), false);
		}

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.disableAudio = false;
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useWakelock = false;
		
		// touchSleepTime makes libGDX sleep 16 ms after each touch event, which limits input to
		// about 60 events a second.
		cfg.touchSleepTime = 16;
		cfg.useGLSurfaceView20API18 = true;
		// Requests a 16-bit depth buffer with 8 bits each for red, green and blue.
		cfg.depth = 16;
		cfg.b = 8;
		cfg.g = 8;
		cfg.r = 8;
		cfg.getTouchEventsForLiveWallpaper = true;

		// Releases an engine left over from an earlier creation before a new one is built.
		if (engine != null) {
			engine.release();
		}
		
		SkyAtDawnWallpaper.Builder builder = new SkyAtDawnWallpaper.Builder(applicationContext, getPreferencesName(), createRenderConfig(), getSkyType())
				.setCheckLauncherEnabled(false)
				.setDebug(true);
		configureLayers(builder);
		
		engine = builder.build();
		// Device-specific adjustments go into cfg before initialize reads it.
		ConfigHelper.applyDeviceSettings(getApplicationContext(), cfg);
		initialize(engine, cfg);

		// Must follow initialize, which sets up the app whose input is read here.
		app.getInput().setInputProcessor(engine);
		
		ready = true;
		
		IntentHelper.onWallpaperCreated(this);
		
		Answers.getInstance().logCustom(new CustomEvent("wallpaper_created"));
	}

	/**
	 * Override to change or add layers; the default wires in the clock face factory, the clock
	 * settings listener and the clock asset loader.
	 */
	protected void configureLayers(SkyAtDawnWallpaper.Builder builder) {
		builder
			.setClockFaceFactory(new DefaultClockFaceFactory())
			.setSettingsListener(new ClockSettings())
			.setAssetManagerHook(new ClockAssetLoader());
	}

	@Override
	public void onDestroy() {
		ready = false;
		Logger.debug("App.onDestroy");
		
		if (engine != null) {
			engine.release();
		}
		engine = null;
		
		super.onDestroy();
		
		// Ends the whole process once the service is torn down.
		System.exit(0);
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	/**
	 * Shared preferences file name; the lite settings fragment opens the same name directly.
	 */
	protected String getPreferencesName() {
		return "skyatdawn_settings";
	}
	
	public abstract int getPreferencesResId();
	
	public abstract SkyPreset getSkyType();
	
	public abstract SkyRenderConfig createRenderConfig();
	
	class WallpaperEngine extends AndroidWallpaperEngine {
		/**
		 * Touches reach libGDX only while ready is true, so none arrive while the engine is being
		 * built or after it is released.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			if (ready) {
				super.onTouchEvent(event);
			}
		}

		@Override
		public void onPause() {
			// libGDX pauses first and then the shared engine; resume runs in the same order.
			super.onPause();
			if (engine != null) {
				engine.onPause();
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			if (engine != null) {
				engine.onResume();
			}
		}
	}

}
