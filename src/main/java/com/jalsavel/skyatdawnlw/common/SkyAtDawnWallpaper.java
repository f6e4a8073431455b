/*
 * Drives an animated sky wallpaper by bridging libGDX lifecycle, input and wallpaper callbacks to
 * a SkyRenderer. The Builder collects configuration, and the constructor wires the sensor, battery
 * and location trackers, the render settings and a broadcast receiver. create or the first render
 * waits for GL and builds the asset manager. resize takes a per-size renderer from a
 * delayed-expiry cache. Touch drags, launcher offsets and the auto-scroll animator all feed one
 * scrollPosition into the current renderer. A single background executor is shared by the
 * settings, the listener forwarding and the launcher check; launcherChecker.stop shuts it down
 * inside release, so nothing can be queued on it afterwards.
 */
package com.jalsavel.skyatdawnlw.common;

import timber.log.Timber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.jalsavel.skyatdawnlw.common.render.NoOpLayer;
import com.jalsavel.skyatdawnlw.common.render.SceneListener;
import com.jalsavel.skyatdawnlw.common.render.SkyRenderer;
import com.jalsavel.skyatdawnlw.common.render.clockface.ClockFaceFactory;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.event.NoOpHook;
import com.jalsavel.skyatdawnlw.common.render.event.RenderAssetManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SkyAtDawnWallpaper extends InputAdapter implements ApplicationListener, AndroidWallpaperListener {

  /**
   * Only stored and returned through the accessors below; nothing else in this class reads it.
   */
  public enum LoadState {
    EMPTY, LOADING, LOADED
  }

  /**
   * Becomes READY once the asset manager exists; volatile because it is read from more than one
   * thread.
   */
  private enum ReadyState {
    NOT_READY, READY
  }

  /**
   * The four constructor arguments are required, and every other setting starts at its default.
   * listener and displayInfo have no setters, so build always passes their defaults.
   */
  public static class Builder {

    private Context context;
    private String preferencesName;
    private SkyRenderConfig options;
    private SkyPreset sceneModel;
    // Configurations with defaults
    private boolean debug = false;
    private boolean checkLauncherEnabled = true;
    private ClockFaceFactory clockFaceFactory = ClockFaceFactory.DEFAULT;
    private com.jalsavel.skyatdawnlw.common.render.config.SceneListener settingsListener = com.jalsavel.skyatdawnlw.common.render.config.SceneListener.INSTANCE;
    private NoOpHook assetManagerHook = NoOpHook.INSTANCE;
    private SceneListener listener = SceneListener.NO_OP;
    private NoOpLayer displayInfo = NoOpLayer.NONE;

    public Builder(Context context, String preferencesName, SkyRenderConfig options, SkyPreset sceneModel) {
      this.context = context;
      this.preferencesName = preferencesName;
      this.options = options;
      this.sceneModel = sceneModel;
    }

    public Builder setCheckLauncherEnabled(boolean checkLauncherEnabled) {
      this.checkLauncherEnabled = checkLauncherEnabled;
      return this;
    }

    public Builder setClockFaceFactory(ClockFaceFactory clockFaceFactory) {
      this.clockFaceFactory = clockFaceFactory;
      return this;
    }

    public Builder setSettingsListener(com.jalsavel.skyatdawnlw.common.render.config.SceneListener settingsListener) {
      this.settingsListener = settingsListener;
      return this;
    }

    public Builder setAssetManagerHook(NoOpHook assetManagerHook) {
      this.assetManagerHook = assetManagerHook;
      return this;
    }

    /**
     * The value reaches the wallpaper constructor in its fastMode position and is handed to every
     * SkyRenderer it creates.
     */
    public Builder setDebug(boolean debug) {
      this.debug = debug;
      return this;
    }

    public SkyAtDawnWallpaper build() {
      return new SkyAtDawnWallpaper(context, preferencesName, options, sceneModel,
          clockFaceFactory, settingsListener, assetManagerHook, listener, displayInfo, debug, checkLauncherEnabled);
    }
  }

  private final Context context;

  // Thread time of the previous frame (in milliseconds)
  private volatile long lastFrameTime;
  // A single threaded executor used for background tasks
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  // Wallpaper settings
  private final ClockFaceFactory clockFaceFactory;
  private final NoOpHook assetManagerHook;
  private ThreadedListener listener;
  private NoOpLayer displayInfo;

  // Settings and runtime changes
  private final RenderSettings settings;
  private SkyPreset sceneModel;

  // Asset handling
  private com.badlogic.gdx.assets.AssetManager assetLoader;
  /**
   * Together with initialize this makes the GL-dependent setup run only once, after the GL context
   * answers.
   */
  private volatile ReadyState readyState;
  private LoadState loadState = LoadState.EMPTY;

  // Scrolling state
  private float scrollPosition;
  /**
   * Used only when the auto offset change setting is on; render advances it once per frame before
   * the renderer ticks.
   */
  private ScrollAnimator scrollAnimator;

  // Display dimension
  private int surfaceWidth = 0;
  private int surfaceHeight = 0;

  // Rendering state
  private SkyRenderer renderer;
  /**
   * Holds one renderer per surface size so a rotation back to an earlier size reuses its renderer.
   */
  private final RendererCache rendererCache;
  /**
   * Written by previewStateChange and read from touch handling and when renderers are created.
   */
  private volatile boolean previewing;
  private final SwitchState dimSky;
  private boolean fastMode;

  // Launcher detection
  private final boolean checkLauncherEnabled;
  private LauncherChecker launcherChecker;

  /**
   * Set once the launcher reports offsets of its own; while set, dragging does not scroll unless
   * auto offset change is on.
   */
  private boolean autoScrolled = false;
  /**
   * Written on the executor thread by the launcher check and read on the render thread, hence
   * volatile.
   */
  private volatile boolean isHomeLauncher = false;

  // Events tracking
  private AccelerometerTracker accelerometer;
  private BatteryMonitor batteryTracker;
  private LocationTracker locationTracker;
  private final ConfigChangeReceiver configReceiver;

  // Scrolling detection
  private boolean offsetSeen = false;
  /**
   * Gesture state: the x where the touch began, the x of the previous drag event, the sign of the
   * finished swipe, whether a scroll drag is active, and whether the finger moved at all.
   */
  private float touchDownX;
  private float lastTouchX;
  private float swipeDirection;
  private boolean dragging = false;
  private boolean moved = false;

  /**
   * Order matters: the trackers and executor must exist before RenderSettings is built from them.
   * setPosition runs while renderer is still null, so it only stores 0.5 for the first renderer to
   * start from. The receiver is registered last so broadcasts never see a half-built object.
   */
  private SkyAtDawnWallpaper(Context context, String preferencesName, SkyRenderConfig options,
                             SkyPreset scene, ClockFaceFactory clockFaceFactory,
                             com.jalsavel.skyatdawnlw.common.render.config.SceneListener settingsListener, NoOpHook assetManagerHook,
                             SceneListener listener,
                             NoOpLayer displayInfo, boolean fastMode, boolean checkLauncherEnabled) {
    this.context = context;

    // Initialize frame tracking
    this.lastFrameTime = SystemClock.currentThreadTimeMillis();

    // The switch that snow sets to dim the sky
    this.dimSky = new SwitchState();

    this.sceneModel = scene;
    this.readyState = ReadyState.NOT_READY;
    this.clockFaceFactory = clockFaceFactory;
    this.assetManagerHook = assetManagerHook;
    this.listener = new ThreadedListener(listener);
    this.displayInfo = displayInfo;
    this.fastMode =  fastMode;
    this.checkLauncherEnabled = checkLauncherEnabled;

    // Initialize event tracking
    this.accelerometer = new AccelerometerTracker(context);
    this.batteryTracker = new BatteryMonitor(context, accelerometer);
    this.locationTracker = new LocationTracker(context);

    // Initialize renderer cache
    this.rendererCache = new RendererCache();

    // Create the render settings
    this.settings = new RenderSettings(context, preferencesName,
        options, batteryTracker, locationTracker, accelerometer, settingsListener, executor);

    // Initialize launcher detection and scrolling
    this.launcherChecker = new LauncherChecker();
    this.scrollAnimator = new ScrollAnimator();

    // Set default scene position
    setPosition(0.5f, true);

    // Register event receiver
    this.configReceiver = new ConfigChangeReceiver(context, this);
  }

  public LoadState getLoadState() {
    return loadState;
  }

  public void setLoadState(LoadState loadState) {
    this.loadState = loadState;
  }

  @Override
  public void create() {
    initialize();
  }

  private void initialize() {
    // create and render can both call this; the guard keeps a second call from replacing the asset
    // manager.
    if (readyState != ReadyState.NOT_READY) {
      // Has already been initialized, do nothing
      return;
    }

    // Make sure the GL context is ready
    if (Gdx.gl.glGetString(GL20.GL_VERSION) == null) {
      // Whoops, not ready yet. Try to wait at most 5 seconds before quitting.
      Timber.w("GL Context was not fully initialized");

      // Polls every 50 ms. cycles is counted after each sleep, so at most 101 sleeps (about 5 s)
      // happen before setup goes ahead anyway; an interrupt ends the wait early.
      final int maxWaitCycles = 100;
      int cycles = 0;
      do {
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          break;
        }
        cycles ++;
      } while (cycles <= maxWaitCycles && Gdx.gl.glGetString(GL20.GL_VERSION) == null);
    }

    // Initialize asset manager
    assetLoader = new RenderAssetManager(assetManagerHook);
    readyState = ReadyState.READY;
  }

  /**
   * Drag scrolling is allowed when the launcher is recognised and has not sent its own offsets, or
   * whenever the auto offset change setting is on.
   */
  private boolean canScroll() {
    return (!autoScrolled && isHomeLauncher) || settings.offsetAutoChange;
  }

  /**
   * Fraction of the 0 to 1 scroll range moved by a drag across the full renderer width, and also
   * the snap step used on release.
   */
  private float getScrollSpeed() {
    return !settings.offsetAutoChange ? 0.28f : 0.14f;
  }

  @Override
  public boolean touchDown(int screenX, int screenY, int pointer, int button) {
    SkyRenderer skyRenderer = renderer;
    if (skyRenderer != null) {
      // A scroll drag only begins outside preview mode, but the renderer still receives the touch.
      if (canScroll() && !previewing) {
        touchDownX = screenX;
        lastTouchX = touchDownX;
        dragging = true;
      }

      // Resets the per-gesture flags that touchUp uses to tell whether the launcher reacted to the
      // swipe.
      offsetSeen = false;
      moved = false;

      skyRenderer.onTouchDown(screenX, screenY, pointer, button);
    }
    return false;
  }

  @Override
  public boolean touchDragged(int screenX, int screenY, int pointer) {
    SkyRenderer skyRenderer = renderer;
    if (skyRenderer != null) {
      if (canScroll() && dragging) {
        float speed = getScrollSpeed();
        // Drag distance as a fraction of the width. Example: width 1080, finger moves 540 px left,
        // so diff is -0.5 and at speed 0.28 the position rises by 0.14. Dragging left therefore
        // moves forward.
        float diff = (screenX - lastTouchX) / skyRenderer.width;
        float newPosition = scrollPosition - (speed * diff);
        lastTouchX = screenX;
        // Clamps to 0..1 before storing.
        setPosition(newPosition < 0 ? 0 : newPosition > 1 ? 1 : newPosition, true);
      }

      moved = true;

      skyRenderer.onTouchDragged(screenX, screenY, pointer);
    }
    return false;
  }

  @Override
  public boolean touchUp(int screenX, int screenY, int pointer, int button) {
    final SkyRenderer skyRenderer = renderer;
    if (skyRenderer != null) {
      float speed = getScrollSpeed();
      if (canScroll() && dragging) {
        // Snaps to a multiple of speed depending on swipe direction. Example with speed 0.28 and
        // position 0.5: 0.5 / 0.28 = 1.79, so a right swipe floors to 0.28 and a left swipe ceils
        // to 0.56. A zero-length swipe takes the ceil branch.
        swipeDirection = Math.signum(screenX - touchDownX);

        float newPosition = swipeDirection > 0
            ? (float) (Math.floor((scrollPosition / speed)) * speed)
            : (float) (Math.ceil(scrollPosition / speed) * speed);
        setPosition(newPosition < 0 ? 0 : newPosition > 1 ? 1 : newPosition, true);
        dragging = false;
      }

      // No offset change happened
      if (moved && !offsetSeen && Math.abs(screenX - touchDownX) > skyRenderer.width * speed) {
        // Let's try to check the current state again
        autoScrolled = false;
        checkLauncher();
      }

      skyRenderer.onTouchUp(screenX, screenY, pointer, button);
    }
    return false;
  }

  /**
   * Launcher scroll callback. Setting offsetSeen tells touchUp that the launcher reacted to this
   * gesture.
   */
  @Override
  public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                           int xPixelOffset, int yPixelOffset) {
    offsetSeen = true;

    if (!autoScrolled) {
      // Offsets of 0 and 0.5 are not taken as proof that the launcher scrolls, since those are the
      // values a non-scrolling launcher leaves in place.
      if (xOffset != 0 && xOffset != 0.5f) {
        // The launcher reports its own scroll offsets, stop scrolling by touch
        autoScrolled = true;
      }
    }

    // Only when touch scrolling is off does the launcher offset drive the scene; otherwise it
    // would fight the drag position.
    if (!canScroll()) {
      setPosition(xOffset, true);
    }
  }

  /**
   * scrollPosition is stored even with no renderer, because createRenderer starts new renderers at
   * this value.
   */
  private void setPosition(float position, boolean animate) {
    scrollPosition = position;
    SkyRenderer scene = renderer;
    if (scene != null) {
      scene.setProgress(position, animate);
    }
  }

  /**
   * Stored so that renderers created later start in the same preview mode.
   */
  @Override
  public void previewStateChange(boolean isPreview) {
    previewing = isPreview;
    final SkyRenderer skyRenderer = renderer;
    if (skyRenderer != null) {
      skyRenderer.setPreview(isPreview);
    }
  }

  @Override
  public void iconDropped(int x, int y) {
  }

  /**
   * Runs only when the size actually changes; the cache returns the existing renderer for a size
   * seen before and schedules the others for expiry.
   */
  @Override
  public void resize(int width, int height) {
    if (width != surfaceWidth || height != surfaceHeight) {
      surfaceWidth = width;
      surfaceHeight = height;

      renderer = rendererCache.getRenderer(width, height);
    }
  }

  /**
   * Called only by CachedRenderer. It captures the current preview flag and scroll position and
   * uses assetLoader, which is assigned in initialize.
   */
  private SkyRenderer createRenderer(int width, int height) {
    return new SkyRenderer(this, context, assetLoader, settings, dimSky,
        previewing, width, height, scrollPosition, clockFaceFactory, listener, displayInfo, fastMode);
  }

  @Override
  public void render() {
    // Covers the case where create ran before GL was ready or was skipped.
    if (readyState == ReadyState.NOT_READY) {
      // Try to initialize if not ready yet.
      initialize();
    }

    // Frame pacing: the target is 33 ms (about 30 fps), or 50 ms on low battery. Example: 10 ms
    // since the last frame means sleeping 23 ms. lastFrameTime is taken before the sleep, so the
    // sleep counts toward the next frame's elapsed time.
    long frameTime = SystemClock.uptimeMillis();
    long elapsedMs = frameTime - lastFrameTime;

    lastFrameTime = frameTime;

    long intendedFrameMs = (batteryTracker.isLowBattery()) ? 50 : 33;
    if (elapsedMs < intendedFrameMs) {
      try {
        Thread.sleep(intendedFrameMs - elapsedMs);
      } catch (InterruptedException e) {
      }
    }

    SkyRenderer skyRenderer = renderer;
    if (skyRenderer != null) {
      // The animator moves the position first, so this frame's tick draws it.
      scrollAnimator.animate();
      skyRenderer.tick();
    }
  }

  /**
   * Stops the active renderer's layers and sensor input; cached renderers for other sizes are not
   * touched.
   */
  void onPause() {
    SkyRenderer skyRenderer = renderer;
    if (skyRenderer != null) {
      skyRenderer.onPause();
    }

    accelerometer.setEnabled(false);
  }

  /**
   * Reactivates the active renderer and the accelerometer, then rechecks the launcher unless it
   * already reports its own offsets.
   */
  void onResume() {
    SkyRenderer skyRenderer = renderer;
    if (skyRenderer != null) {
      skyRenderer.onResumeLayers();
    }
    accelerometer.setEnabled(true);

    checkLauncher();
  }

  private void checkLauncher() {
    if (!autoScrolled) {
      launcherChecker.start();
    }
  }

  /**
   * Lifecycle work lives in onPause and onResume instead.
   */
  @Override
  public void pause() {}

  @Override
  public void resume() {}

  /**
   * Renderers and assets outlive libGDX disposal; release does the teardown.
   */
  @Override
  public void dispose() {
    // Do not dispose anything!
  }

  /**
   * Clean up and dispose the wallpaper. At this stage, we can safely deallocate all the resources.
   */
  public void release() {
    configReceiver.unregister();
    settings.unregister();
    accelerometer.stopListening();
    // Besides stopping the launcher check, this shuts down the executor shared with the settings
    // and the listener forwarding.
    launcherChecker.stop();
    batteryTracker.release();
    locationTracker.release();
    // Disposes every cached renderer, the active one included.
    rendererCache.releaseAll();

    // If initialize never ran, assetLoader is still null; the resulting exception is caught and
    // logged here.
    try {
      assetLoader.dispose();
    } catch (Exception e) {
      Timber.e(e, "Error while disposing asset manager");
    }
  }

  /**
   * Lets the renderer recompute the scene for the new clock time.
   */
  public void onTimeChanged() {
    // Moves to new time, invalidating the cached scene.
    SkyRenderer skyRenderer = renderer;
    if (skyRenderer != null) {
      skyRenderer.markTimeChanged();
    }
  }

  public void onConfigChanged() {
    // A config change might mean rotation change, also notify the accelerometer for rotation calculation.
    accelerometer.updateRotation();
  }

  /**
   * Registers itself on construction and forwards configuration and time change broadcasts to its
   * owner until unregister.
   */
  private static class ConfigChangeReceiver extends BroadcastReceiver {

    private Context context;
    private SkyAtDawnWallpaper owner;

    public ConfigChangeReceiver(Context context, SkyAtDawnWallpaper wallpaper) {
      this.context = context;
      this.owner = wallpaper;
      register();
    }

    private void register() {
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
      filter.addAction(Intent.ACTION_TIME_CHANGED);
      context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if (action == null) {
        return;
      }

      final SkyAtDawnWallpaper wallpaper = owner;
      // owner is cleared by unregister, so broadcasts that arrive late are dropped.
      if (wallpaper == null) {
        // Not valid state anymore!
        return;
      }

      switch (action) {
        case Intent.ACTION_CONFIGURATION_CHANGED:
          wallpaper.onConfigChanged();
          break;
        case Intent.ACTION_TIME_CHANGED:
          wallpaper.onTimeChanged();
          break;
      }
    }

    /**
     * A failed unregistration is only logged. The finally block still detaches the owner either
     * way.
     */
    public void unregister() {
      try {
        context.unregisterReceiver(this);
      } catch (Exception e) {
        Timber.e(e, "Unable to unregister ConfigChangeReceiver");
      } finally {
        owner = null;
      }
    }
  }

  /**
   * Keeps one renderer per width and height pair. Renderers for other sizes are disposed after an
   * idle delay unless their size comes back first.
   */
  private class RendererCache {

    private final HashMap<RendererKey, CachedRenderer> cache = new HashMap<>();
    /**
     * Bound to the Looper of the thread that constructs the wallpaper, so delayed removals run on
     * that thread.
     */
    private Handler handler = new Handler();

    public SkyRenderer getRenderer(final int width, final int height) {
      final RendererKey key = new RendererKey(width, height);

      CachedRenderer result = null;
      boolean needToResume = false;

      // Keep stale renderers 20 minutes when auto-rotate is on, 2 minutes when off. If the setting
      // cannot be read, auto-rotate is assumed and the longer delay applies.
      boolean autoRotate = false;
      try {
        autoRotate = (Settings.System.getInt(context.getContentResolver(),
            Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
      } catch (Exception e) {
        Timber.e(e, "Cannot detect Auto-Rotate");
        autoRotate = true;
      }

      final long removalDelay = autoRotate ? (20 * 60 * 1000) : (2 * 60 * 1000);

      synchronized (cache) {
        // Every entry of a different size has its expiry timer restarted, so each lasts the full
        // delay after the latest resize away from it.
        for (Map.Entry<RendererKey, CachedRenderer> element : cache.entrySet()) {
          if (element.getKey().equals(key)) {
            // Returning the same, cache it to be returned later
            result = element.getValue();
          } else {
            // Schedule these cached items to be removed if unused for a while
            element.getValue().scheduleRemoval(removalDelay);
          }
        }

        // Create a new renderer if no previous renderer exists
        if (result == null) {
          result = new CachedRenderer(key);
          cache.put(key, result);
        } else {
          // A renderer taken from the cache may have been paused, so its layers are resumed
          // outside the lock.
          needToResume = true;
        }
        // The returned entry must never expire while it is the active renderer.
        result.cancelRemoval();
      }

      if (needToResume) {
        result.renderer.onResumeLayers();
      }

      return result.renderer;
    }

    /**
     * Disposes every entry and cancels its queued removal.
     */
    public void releaseAll() {
      synchronized (cache) {
        for (CachedRenderer renderer : cache.values()) {
          renderer.release();
        }
      }
    }

    /**
     * Posted to the handler as its own delayed removal task.
     */
    private class CachedRenderer implements Runnable {

      public final RendererKey key;
      public final SkyRenderer renderer;
      /**
       * Checked in run under the cache lock, so a removal that was already dequeued does nothing
       * once cancelRemoval has run.
       */
      private boolean pendingRemoval;

      public CachedRenderer(RendererKey key) {
        this.key = key;
        this.renderer = createRenderer(key.width, key.height);
        this.pendingRemoval = false;
      }

      public void cancelRemoval() {
        synchronized (cache) {
          pendingRemoval = false;
          handler.removeCallbacks(this);
        }
      }

      public void scheduleRemoval(long delayMs) {
        synchronized (cache) {
          pendingRemoval = true;
          handler.removeCallbacks(this);
          handler.postDelayed(this, delayMs);
        }
      }

      public void release() {
        handler.removeCallbacks(this);
        renderer.dispose();
      }

      /**
       * Removes and disposes this size's renderer only if removal is still pending.
       */
      @Override
      public void run() {
        // Remove from cache
        synchronized (cache) {
          if (pendingRemoval) {
            CachedRenderer cached = cache.remove(key);
            if (cached != null) {
              cached.release();
            }
          }
        }
      }
    }

    /**
     * Compares by width and height. Example hash for 1080x1920: 31 × 1080 + 1920 = 35400.
     */
    private final class RendererKey {

      public final int width;
      public final int height;

      private RendererKey(int width, int height) {
        this.width = width;
        this.height = height;
      }

      @Override
      public boolean equals(Object o) {
        if (this == o) {
          return true;
        }
        if (o == null || getClass() != o.getClass()) {
          return false;
        }

        RendererKey that = (RendererKey) o;

        if (height != that.height) {
          return false;
        }
        if (width != that.width) {
          return false;
        }

        return true;
      }

      @Override
      public int hashCode() {
        int result = width;
        result = 31 * result + height;
        return result;
      }
    }
  }

  /**
   * Moves scene callbacks off the render thread onto the single executor, so the delegate sees
   * them one at a time in call order.
   */
  private class ThreadedListener implements SceneListener {

    private SceneListener delegate;

    public ThreadedListener(SceneListener listener) {
      this.delegate = listener;
    }

    @Override
    public void onChange(final SkyPreset prev, final SkyPreset next) {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          delegate.onChange(prev, next);
        }
      });
    }

    @Override
    public void onReady() {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          delegate.onReady();
        }
      });
    }
  }

  private class LauncherChecker {

    private volatile boolean running = false;

    /**
     * running is set only once the task starts, so two calls before it runs can both queue a
     * check. Extra checks just repeat the same result.
     */
    public void start() {
      if (!running) {
        executor.execute(new LauncherCheckTask());
      }
    }

    /**
     * Interrupts queued and running tasks on the shared executor and waits up to 100 ms for them
     * to end.
     */
    public void stop() {
      executor.shutdownNow();
      try {
        executor.awaitTermination(100, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        Timber.w(e, "Interrupted while waiting for thread termination");
      }
    }

    class LauncherCheckTask implements Runnable {

      @Override
      public void run() {
        running = true;

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
          running = false;
          return;
        }

        // With checking on, isHomeLauncher is true only if some home activity matches one of the
        // two listed names. With checking off, it is always true.
        if (checkLauncherEnabled) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> launcherIntentReceivers = pm.queryIntentActivities(mainIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            boolean htcActivity = false;
            for (ResolveInfo r : launcherIntentReceivers) {
                if (r.activityInfo != null && ("com.htc.launcher.Launcher".equals(r.activityInfo.name)
                        || "com.sec.android.app.launcher".equals(r.activityInfo.packageName))) {
                    // This is a known special case.
                    htcActivity = true;
                    break;
                }
            }

            isHomeLauncher = htcActivity;
        } else {
            isHomeLauncher = true;
        }

        running = false;
      }
    }
  }

  /**
   * In auto offset mode, moves the scroll position back and forth, easing the direction change
   * near 0.1 and 0.9 instead of bouncing.
   */
  private class ScrollAnimator {

    /**
     * NaN marks that no speed has been set yet; the first animate call starts moving forward at
     * one step size.
     */
    private float offset = Float.NaN;
    private boolean reversing = false;
    private float step = 0;

    public void animate() {
      if (settings.offsetAutoChange && !dragging) {
        // Setup speed
        if (Float.isNaN(offset)) {
          offset = getStepSize();
        }

        // stepCount is how many frames the speed takes to cross from full speed to zero. Example:
        // stepSize 0.005 gives stepCount 20 and step 0.00025, so a reversal from +0.005 to -0.005
        // takes about 40 frames.
        final float BOUNDARY = 0.1f; // From 0.1 to 0.9
        float stepSize = getStepSize();
        float stepCount = BOUNDARY / stepSize;

        float camPos = scrollPosition;
        if (!reversing) {
          // A reversal starts only when moving toward a boundary already passed, so a position
          // beyond 0.9 while slowing down does not restart it.
          if ((camPos > (1 - BOUNDARY) && offset >= 0) || (camPos < BOUNDARY && offset <= 0)) {
            step = (-stepSize * Math.signum(offset)) / stepCount;
            reversing = true;
          }
        }

        offset += step;
        // Full speed in the new direction ends the reversal; clamping keeps the speed at exactly
        // stepSize.
        if (Math.abs(offset) >= stepSize) {
          offset = stepSize * Math.signum(offset);
          step = 0;
          reversing = false;
        }

        camPos += offset;
        // Clamps to 0..1 and skips the renderer's own animation, since this already moves the
        // position a little each frame.
        camPos = camPos > 1 ? 1 : camPos < 0 ? 0 : camPos;
        setPosition(camPos, false);
      }
    }

    private float getStepSize() {
      SkyRenderer r = renderer;
      // Per-frame speed is the renderer layout's fadeSpeed (0.005 when no renderer exists) times
      // the camera speed setting.
      return ((r != null ? r.layout.fadeSpeed : 0.005f) * settings.cameraSpeed.amount);
    }
  }
}
