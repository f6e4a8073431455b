/*
 * Stand-in for libGDX's com.badlogic.gdx.backends.android.AndroidWallpaperListener (gdx-backend-android): what the
 * ApplicationListener of a live wallpaper hears from its AndroidWallpaperEngine.
 */
package com.badlogic.gdx.backends.android;

public interface AndroidWallpaperListener {
	void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);

	void previewStateChange(boolean isPreview);

	/**
	 * The engine here never calls this; libGDX's engine calls it when an icon is dropped on the
	 * home screen.
	 */
	void iconDropped(int x, int y);
}
