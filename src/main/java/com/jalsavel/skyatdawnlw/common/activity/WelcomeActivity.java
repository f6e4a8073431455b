/*
 * Sends the user to the system screen that sets this app's live wallpaper, then closes the
 * activity. The direct preview of the given service is tried first, then the generic live
 * wallpaper list.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.widget.Toast;

/**
 * Launcher entry: opens the live wallpaper picker on the wallpaper and finishes.
 */
public abstract class WelcomeActivity extends Activity {

  protected void startWallpaperAndFinish(Class<? extends WallpaperService> service, int pickMessage, int pickAltMessage) {
    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, service));
    try {
      // The toast follows startActivity, so it shows only when that screen really opened.
      startActivity(intent);
      Toast.makeText(this, pickMessage, Toast.LENGTH_LONG).show();
    } catch (ActivityNotFoundException e) {
      try {
        startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        Toast.makeText(this, pickAltMessage, Toast.LENGTH_LONG).show();
      } catch (ActivityNotFoundException ignored) {
        // no wallpaper picker on this device
      }
    }
    // Runs on all three paths, including when neither screen exists.
    finish();
  }
}
