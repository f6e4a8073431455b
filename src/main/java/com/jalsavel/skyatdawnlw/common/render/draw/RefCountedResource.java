/*
 * Starts a resource when the first holder acquires it and stops it when the last holder releases
 * it, through the subclass hooks onStart and onStop. All three entry points are synchronized on
 * the instance. A failing hook is logged rather than thrown, and in acquire and release it leaves
 * the started flag unchanged.
 */
package com.jalsavel.skyatdawnlw.common.render.draw;

import util.log.Logger;

public abstract class RefCountedResource {

  private volatile int refCount = 0;
  private volatile boolean started = false;

  protected abstract void onStart();

  protected abstract void onStop();

  public synchronized void acquire() {
    refCount++;
    if (refCount == 1) {
      try {
        onStart();
        started = true;
      } catch (Throwable e) {
        Logger.error(e, "Error starting RefCount instance");
      }
    }
  }

  public synchronized void release() {
    refCount--;
    if (refCount == 0) {
      try {
        onStop();
        started = false;
      } catch (Throwable e) {
        Logger.error(e, "Error stopping RefCount instance");
      }
    }
    if (refCount < 0) refCount = 0;
  }

  public synchronized void dispose() {
    refCount = 0;
    if (started) {
      try {
        onStop();
      } catch (Throwable e) {
        Logger.error(e, "Error disposing RefCount instance");
      }
    }
  }
}
