/*
 * Stand-in for libGDX's com.badlogic.gdx.backends.android.AndroidLiveWallpaper (gdx-backend-android), the
 * Application of a live wallpaper, whose GLSurfaceView and EGL Robolectric has not. Gdx.files, audio and input
 * come from gdx-backend-headless; Gdx.graphics is a MockGraphics that reports the surface size and the frame
 * times; Gdx.gl is the AndroidGL20 stand-in. Frames run on the main looper.
 */
package com.badlogic.gdx.backends.android;

import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

public class AndroidLiveWallpaper implements Application {
	final Handler handler = new Handler(Looper.getMainLooper());
	final WallpaperGraphics graphics = new WallpaperGraphics();
	/**
	 * Internal files resolve on the host's file system through HeadlessFiles in this stub, unlike
	 * libGDX on Android, which reads internal files from the APK's assets.
	 */
	final Files files = new HeadlessFiles();
	/**
	 * MockAudio plays no sound or music in this stub, unlike Android's audio backend, which plays
	 * through the device.
	 */
	final Audio audio = new MockAudio();
	final Net net = new HeadlessNet(new HeadlessApplicationConfiguration());
	/**
	 * This input only remembers the processor. Touch, key and sensor queries get MockInput's fixed
	 * answers, unlike Android's input, which tracks them.
	 */
	final MockInput input = new MockInput() {
		private InputProcessor processor;

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return processor;
		}
	};
	final Array<LifecycleListener> lifecycleListeners = new Array<>();
	ApplicationListener listener;
	AndroidApplicationConfiguration config;
	/** listener.create() has run; the listener is paused (it resumes when a wallpaper is visible again). */
	boolean created, paused;
	private int logLevel = LOG_INFO;
	private ApplicationLogger logger = new ApplicationLogger() {
		public void log(String tag, String message) { Log.i(tag, message); }
		public void log(String tag, String message, Throwable exception) { Log.i(tag, message, exception); }
		public void error(String tag, String message) { Log.e(tag, message); }
		public void error(String tag, String message, Throwable exception) { Log.e(tag, message, exception); }
		public void debug(String tag, String message) { Log.d(tag, message); }
		public void debug(String tag, String message, Throwable exception) { Log.d(tag, message, exception); }
	};

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		GdxNativesLoader.load();
		this.listener = listener;
		this.config = config;
		Gdx.app = this;
		Gdx.files = files;
		Gdx.audio = audio;
		Gdx.input = input;
		Gdx.net = net;
		Gdx.graphics = graphics;
		Gdx.gl = Gdx.gl20 = graphics.gl;
	}

	/** One frame, as the GL thread's onDrawFrame runs it. */
	void render() {
		graphics.frameId++;
		long now = SystemClock.uptimeMillis();
		graphics.deltaTime = (now - graphics.lastFrameTime) / 1000f;
		graphics.lastFrameTime = now;
		listener.render();
	}

	void pause() {
		paused = true;
		for (LifecycleListener l : lifecycleListeners) l.pause();
		listener.pause();
	}

	void resume() {
		paused = false;
		for (LifecycleListener l : lifecycleListeners) l.resume();
		listener.resume();
	}

	void dispose() {
		for (LifecycleListener l : lifecycleListeners) l.dispose();
		listener.dispose();
	}

	@Override public ApplicationListener getApplicationListener() { return listener; }
	@Override public Graphics getGraphics() { return graphics; }
	@Override public Audio getAudio() { return audio; }
	@Override public Input getInput() { return input; }
	@Override public Files getFiles() { return files; }
	@Override public Net getNet() { return net; }
	@Override public void log(String tag, String message) { if (logLevel >= LOG_INFO) logger.log(tag, message); }
	@Override public void log(String tag, String message, Throwable e) { if (logLevel >= LOG_INFO) logger.log(tag, message, e); }
	@Override public void error(String tag, String message) { if (logLevel >= LOG_ERROR) logger.error(tag, message); }
	@Override public void error(String tag, String message, Throwable e) { if (logLevel >= LOG_ERROR) logger.error(tag, message, e); }
	@Override public void debug(String tag, String message) { if (logLevel >= LOG_DEBUG) logger.debug(tag, message); }
	@Override public void debug(String tag, String message, Throwable e) { if (logLevel >= LOG_DEBUG) logger.debug(tag, message, e); }
	@Override public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
	@Override public int getLogLevel() { return logLevel; }
	@Override public void setApplicationLogger(ApplicationLogger logger) { this.logger = logger; }
	@Override public ApplicationLogger getApplicationLogger() { return logger; }
	@Override public ApplicationType getType() { return ApplicationType.Android; }
	@Override public int getVersion() { return Build.VERSION.SDK_INT; }
	@Override public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }
	@Override public long getNativeHeap() { return Debug.getNativeHeapAllocatedSize(); }
	/**
	 * Preferences are files under .prefs/ through HeadlessPreferences in this stub, unlike libGDX
	 * on Android, which keeps them in SharedPreferences.
	 */
	@Override public Preferences getPreferences(String name) { return new HeadlessPreferences(name, ".prefs/"); }
	/**
	 * This stub has no clipboard and returns null, unlike libGDX on Android, which returns an
	 * Android clipboard.
	 */
	@Override public Clipboard getClipboard() { return null; }
	/** Runs the runnable on the main looper, which is the stand-in's GL thread. */
	@Override public void postRunnable(Runnable runnable) { handler.post(runnable); }
	/** A live wallpaper does not exit (as in libGDX). */
	@Override public void exit() {}
	@Override public void addLifecycleListener(LifecycleListener listener) { lifecycleListeners.add(listener); }
	@Override public void removeLifecycleListener(LifecycleListener listener) { lifecycleListeners.removeValue(listener, true); }

	/** Gdx.graphics: the surface size, the frame's delta time (looper time) and id, and the GL. */
	static class WallpaperGraphics extends MockGraphics {
		final GL20 gl = AndroidGL20.create();
		int width, height;
		float deltaTime;
		long frameId = -1, lastFrameTime;

		@Override public GL20 getGL20() { return gl; }
		@Override public int getWidth() { return width; }
		@Override public int getHeight() { return height; }
		@Override public int getBackBufferWidth() { return width; }
		@Override public int getBackBufferHeight() { return height; }
		@Override public float getDeltaTime() { return deltaTime; }
		@Override public long getFrameId() { return frameId; }
		@Override public GraphicsType getType() { return GraphicsType.AndroidGL; }
	}
}
