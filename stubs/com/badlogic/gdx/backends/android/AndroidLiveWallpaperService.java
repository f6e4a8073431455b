/*
 * Stand-in for libGDX's com.badlogic.gdx.backends.android.AndroidLiveWallpaperService (gdx-backend-android), which
 * draws through GLSurfaceView and EGL, which Robolectric has not. onCreate calls onCreateApplication, whose
 * initialize(listener, config) sets up Gdx (AndroidLiveWallpaper). The AndroidWallpaperEngine takes the system's
 * calls to the listener: surface created -> create(), surface changed -> resize(w, h), visible -> frames on the main
 * looper calling render(), hidden -> pause(), visible again -> resume(); offsets and preview state go to the
 * AndroidWallpaperListener, touches to the input processor (pointer 0). onDestroy disposes the listener.
 */
package com.badlogic.gdx.backends.android;

import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;

public class AndroidLiveWallpaperService extends WallpaperService {
	/** Time between frames on the main looper: a 60 Hz display. */
	static final long FRAME_MILLIS = 16;

	protected volatile AndroidLiveWallpaper app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = new AndroidLiveWallpaper();
		onCreateApplication();
	}

	/** Override it and call initialize(listener, config) there. */
	public void onCreateApplication() {
	}

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		app.initialize(listener, config);
	}

	@Override
	public Engine onCreateEngine() {
		return new AndroidWallpaperEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (app.created) {
			app.dispose();
		}
	}

	public class AndroidWallpaperEngine extends Engine {
		private boolean visible, preview;
		private Boolean notifiedPreview;
		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				app.render();
				// The next frame is always posted FRAME_MILLIS later, whatever
				// Gdx.graphics.setContinuousRendering says; libGDX, with continuous rendering off,
				// draws only when rendering is requested.
				app.handler.postDelayed(this, FRAME_MILLIS);
			}
		};

		/** The system tells an engine whether it is a preview when it attaches it, which Robolectric does not: the host sets it here. */
		public void setPreview(boolean preview) {
			this.preview = preview;
		}

		@Override
		public boolean isPreview() {
			return preview;
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			if (!app.created) {
				app.created = true;
				app.listener.create();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			app.graphics.width = width;
			app.graphics.height = height;
			app.graphics.gl.glViewport(0, 0, width, height);
			app.listener.resize(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (this.visible != visible) {
				this.visible = visible;
				if (visible) {
					onResume();
				} else {
					onPause();
				}
			}
		}

		public void onResume() {
			if (app.listener instanceof AndroidWallpaperListener && (notifiedPreview == null || notifiedPreview != preview)) {
				notifiedPreview = preview;
				((AndroidWallpaperListener) app.listener).previewStateChange(preview);
			}
			if (app.paused) {
				app.resume();
			}
			app.graphics.lastFrameTime = SystemClock.uptimeMillis();
			app.handler.post(frame);
		}

		public void onPause() {
			app.handler.removeCallbacks(frame);
			app.pause();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			if (app.listener instanceof AndroidWallpaperListener) {
				((AndroidWallpaperListener) app.listener).offsetChange(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			InputProcessor processor = app.input.getInputProcessor();
			if (!app.config.getTouchEventsForLiveWallpaper || processor == null) {
				return;
			}
			int x = (int) event.getX(), y = (int) event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				processor.touchDown(x, y, 0, Buttons.LEFT);
				break;
			case MotionEvent.ACTION_MOVE:
				processor.touchDragged(x, y, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				processor.touchUp(x, y, 0, Buttons.LEFT);
				break;
			}
		}
	}
}
