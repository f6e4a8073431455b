/*
 * A settings screen for the lite in-app-purchase build, layered on the preference screen built by
 * BaseProSettingsActivity. After the parent has loaded all preferences, it sets the go_pro entry's
 * icon and points its click at the pro store link. It then pins every preference's order to its
 * current position, walking nested groups, and finally calls the subclass hook afterSetup.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.jalsavel.skyatdawnlw.common.pref.IconPreference;
import com.jalsavel.skyatdawnlw.common.util.IntentHelper;
import util.log.Logger;

public abstract class BaseLiteIAPSettingsActivity extends BaseProSettingsActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The parent onCreate loads the preference resource, so findPreference below only works after
    // this call. Only a subclass whose shouldShowGoPro returns false still has go_pro at this
    // point.
    super.onCreate(savedInstanceState);

    setupProIcon();
    applyPreferenceOrder();
    afterSetup();
  }

  private void setupProIcon() {
    IconPreference goPro = (IconPreference) findPreference("go_pro");
    if (goPro != null) {
      try {
        // getIdentifier returns 0 when the drawable is absent. getDrawable then throws, and the
        // error is logged. The click listener is still attached, so the entry works without an
        // icon.
        int id = getResources().getIdentifier("launcher_icon_pro", "drawable", getPackageName());
        goPro.setIcon(getResources().getDrawable(id));
      } catch (Exception e) {
        Logger.error(e, "Could not set PRO icon");
      }

      goPro.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          IntentHelper.openUrl(BaseLiteIAPSettingsActivity.this, getLabelProvider().getProStoreLink(BaseLiteIAPSettingsActivity.this));
          return true;
        }
      });
    }
  }

  protected void applyPreferenceOrder() {
    PreferenceScreen screen = getPreferenceScreen();
    if (screen != null) {
      assignOrder(screen);
    }
  }

  /**
   * Turns off add-order sorting and gives each child an order equal to its index, recursing into
   * groups. For example, a screen with children A, B and a category C gets orders 0, 1 and 2, and
   * C's children restart at 0.
   */
  private void assignOrder(PreferenceGroup group) {
    int count = group.getPreferenceCount();
    group.setOrderingAsAdded(false);

    for (int i = 0; i < count; i++) {
      Preference pref = group.getPreference(i);
      pref.setOrder(i);

      if (pref instanceof PreferenceGroup) {
        assignOrder((PreferenceGroup) pref);
      }
    }
  }

  protected abstract void afterSetup();
}
