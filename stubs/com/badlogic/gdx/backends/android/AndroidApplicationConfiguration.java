/*
 * Stand-in for libGDX's com.badlogic.gdx.backends.android.AndroidApplicationConfiguration (gdx-backend-android),
 * whose backend needs GLSurfaceView and EGL, which Robolectric has not: the fields the wallpaper sets, with
 * libGDX's defaults.
 */
package com.badlogic.gdx.backends.android;

/**
 * Lacks libGDX's a and stencil fields.
 */
public class AndroidApplicationConfiguration {
	/** Bits per color channel and of the depth buffer (the stand-in GL has no buffers). */
	public int r = 8, g = 8, b = 8, depth = 16;
	public boolean useAccelerometer = true, useCompass = true, useWakelock = false, disableAudio = false;
	public int touchSleepTime = 0;
	public boolean useGLSurfaceView20API18 = false;
	/** Whether the wallpaper engine passes touch events to the input processor. */
	public boolean getTouchEventsForLiveWallpaper = false;
}
