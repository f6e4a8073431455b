/*
 * Support-library preference with a custom row layout; each bind of its view holder fetches the
 * app's ApplicationInfo via IntentHelper and shows its icon resource in the row's icon view.
 */
package com.jalsavel.skyatdawnlw.common.pref;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.util.IntentHelper;

import util.log.Logger;

/**
 * Backward compatible version of {@link CreateShortcutPreference}
 */
public class CreateShortcutPreferenceV7 extends Preference {

  public CreateShortcutPreferenceV7(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CreateShortcutPreferenceV7(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setLayoutResource(R.layout.base_preference_create_shortcut);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    // If the package lookup throws, the error is logged and the icon view is left as the layout
    // defines it, so binding never fails on this exception.
    try {
      ApplicationInfo info = IntentHelper.getAppInfo(getContext());
      ((ImageView) holder.findViewById(R.id.icon)).setImageResource(info.icon);
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error(e, "Failed to get AppInfo");
    }
  }
}
