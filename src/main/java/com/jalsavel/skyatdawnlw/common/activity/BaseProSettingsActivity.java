/*
 * A PreferenceActivity base for settings screens. onCreate loads the subclass's preference XML
 * into a named shared-preferences file, then wires click handlers onto entries found by fixed
 * keys: rate, feedback, share, version, developer, cross-promos, Facebook and Daydream. It also
 * removes entries that do not apply, binds the parallax dependency, and records a screen view.
 * Every wiring step first checks whether its key exists, so layouts may leave entries out.
 * Subclasses supply the layout, labels and welcome activity. They can adjust behaviour through
 * beforeSetup, getPrefsName, shouldShowGoPro, getRateLink and getShareLink.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.LabelProvider;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.pref.CrossPromoPreference;
import com.jalsavel.skyatdawnlw.common.pref.StoreLinks;
import com.jalsavel.skyatdawnlw.common.util.IntentHelper;
import com.jalsavel.skyatdawnlw.common.util.PreferenceRemover;
import com.jalsavel.skyatdawnlw.common.util.preference.DependencyBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProSettingsActivity extends PreferenceActivity {
  /**
   * Holds the store URLs read by setupCrossPromos. Subclasses can replace it through the
   * getStoreLinks override.
   */
  protected final StoreLinks storeLinks = new StoreLinks();

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before the prefs file name is set and before any preference exists, so subclasses can
    // prepare state that the later steps depend on.
    beforeSetup(savedInstanceState);

    // Must come before addPreferencesFromResource, otherwise the inflated preferences would read
    // and write the default shared-preferences file instead of this one.
    getPreferenceManager().setSharedPreferencesName(getPrefsName());
    addPreferencesFromResource(getLayoutRes());

    IntentHelper.setupFeedbackPreference(this,
        findPreference("feedback_friendly"),
        getLabelProvider());
    IntentHelper.setupRatePreference(this,
        findPreference("rate_app_friendly"));
    IntentHelper.setupShortcutPreference(this,
        findPreference("create_shortcut_friendly"),
        getWelcomeActivity());

    // These helpers all skip a null preference, so a layout without rate_full, feedback or
    // tell_friend_full is fine.
    setupRateClick(findPreference("rate_full"));
    setupFeedbackClick(findPreference("feedback"));
    setupTellClick(findPreference("tell_friend_full"));

    setVersionSummary(findPreference("version"));
    setupDeveloperClick(findPreference("developer"));
    setupCrossPromos();
    setupFacebook();
    setupDaydream();

    // With the default shouldShowGoPro returning true, go_pro is removed. A subclass has to return
    // false to keep the entry.
    if (shouldShowGoPro()) {
      removeGoPro();
    }

    // This casts without a type check. enable_parallax must be a TwoStatePreference if present,
    // and parallax_off_position is passed as its only dependent.
    TwoStatePreference enableParallaxPref = (TwoStatePreference) findPreference("enable_parallax");
    List<Preference> dependents = new ArrayList<>();
    dependents.add(findPreference("parallax_off_position"));
    DependencyBinder.bindDependencies(enableParallaxPref, null, dependents.toArray(new Preference[dependents.size()]));

    IntentHelper.setupWindow(this);
    // Runs after all click wiring, so for a non-pro build the rate and feedback entries are
    // dropped even though listeners were attached.
    hideRatePreferences();

    trackSettingsView();
  }

  private void trackSettingsView() {
    ((WallpaperApp) getApplication()).getAnalytics().trackScreen(this, "pro_settings");
  }

  protected boolean shouldShowGoPro() {
    return true;
  }

  /**
   * Keys that are not found are skipped. Removal goes to the root screen, which only removes its
   * own direct children, so entries inside categories need removePreferenceByPath.
   */
  protected void removePreferences(String... keys) {
    PreferenceScreen screen = getPreferenceScreen();
    if (screen != null) {
      for (String key : keys) {
        Preference preference = findPreference(key);
        if (preference != null) {
          screen.removePreference(preference);
        }
      }
    }
  }

  /**
   * Walks every key except the last as a nested group, then removes the last key from the group
   * reached. For ("pref_about_cat", "daydream_launch"), the category is looked up first and the
   * entry is removed from it. An empty array or a missing segment throws IllegalArgumentException.
   * An intermediate entry that is not a group fails the cast. When there is no screen, nothing
   * happens.
   */
  protected void removePreferenceByPath(String... keys) {
    if (keys.length == 0) {
      throw new IllegalArgumentException("No segment given");
    }

    PreferenceGroup screen = getPreferenceScreen();
    if (screen != null) {
      int end = keys.length - 1;
      for (int i = 0; i < end; ++i) {
        screen = (PreferenceGroup) screen.findPreference(keys[i]);
        if (screen == null) {
          throw new IllegalArgumentException("Segment not found: " + keys[i]);
        }
      }

      String leafKey = keys[keys.length - 1];
      Preference preference = screen.findPreference(leafKey);
      if (preference == null) {
        throw new IllegalArgumentException("Segment not found: " + leafKey);
      }

      screen.removePreference(preference);
    }
  }

  private void hideRatePreferences() {
    // When IntentHelper reports a non-pro build, all four rate and feedback entries are removed by
    // key through PreferenceRemover.
    if (!IntentHelper.isProVersion(this)) {
      PreferenceScreen screen = getPreferenceScreen();
      PreferenceRemover.removeByKey(screen, "rate_app_friendly");
      PreferenceRemover.removeByKey(screen, "feedback_friendly");
      PreferenceRemover.removeByKey(screen, "rate_full");
      PreferenceRemover.removeByKey(screen, "feedback");
    }
  }

  protected void removeGoPro() {
    removePreferences("go_pro");
  }

  protected void setupFacebook() {
    Preference fb = findPreference("go_facebook");
    if (fb != null) {
      fb.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          IntentHelper.openFacebookPage(BaseProSettingsActivity.this);
          return true;
        }
      });
    }
  }

  protected void setupDaydream() {
    Preference daydreamPref = findPreference("daydream_launch");
    if (daydreamPref != null) {
      // The entry is kept only on API 17 through 22 (JELLY_BEAN_MR1 to LOLLIPOP_MR1). Outside that
      // range it is removed through the fixed path, which throws if daydream_launch does not sit
      // directly inside pref_about_cat.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
        removePreferenceByPath("pref_about_cat", "daydream_launch");
      } else {
        daydreamPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            IntentHelper.launchDaydream(BaseProSettingsActivity.this);
            return true;
          }
        });
      }
    }
  }

  /**
   * Each cross-promo entry is optional. A present entry gets its icon from the shared resources
   * and a listener holding the URL read from StoreLinks at setup time, so later changes to
   * StoreLinks do not affect it.
   */
  protected void setupCrossPromos() {
    CrossPromoPreference sunrisePro = (CrossPromoPreference) findPreference("crosspromo_sunrise");
    CrossPromoPreference noonskyPro = (CrossPromoPreference) findPreference("crosspromo_noonsky");
    CrossPromoPreference sunsetPro = (CrossPromoPreference) findPreference("crosspromo_sunset");
    CrossPromoPreference nightskyPro = (CrossPromoPreference) findPreference("crosspromo_nightsky");
    CrossPromoPreference ultimate = (CrossPromoPreference) findPreference("crosspromo_ultimate");
    CrossPromoPreference thunderPro = (CrossPromoPreference) findPreference("crosspromo_thunder");
    CrossPromoPreference illumaPro = (CrossPromoPreference) findPreference("crosspromo_illuma");

    StoreLinks prefs = getStoreLinks();

    if (sunrisePro != null) {
      sunrisePro.setIcon(getResources().getDrawable(R.drawable.sunrise_cross_promo));
      sunrisePro.setOnPreferenceClickListener(new UrlClickListener(prefs.getSunriseProUrl()));
    }

    if (noonskyPro != null) {
      noonskyPro.setIcon(getResources().getDrawable(R.drawable.noonsky_cross_promo));
      noonskyPro.setOnPreferenceClickListener(new UrlClickListener(prefs.getNoonskyProUrl()));
    }

    if (sunsetPro != null) {
      sunsetPro.setIcon(getResources().getDrawable(R.drawable.sunset_cross_promo));
      sunsetPro.setOnPreferenceClickListener(new UrlClickListener(prefs.getSunsetProUrl()));
    }

    if (nightskyPro != null) {
      nightskyPro.setIcon(getResources().getDrawable(R.drawable.nightsky_cross_promo));
      nightskyPro.setOnPreferenceClickListener(new UrlClickListener(prefs.getNightskyProUrl()));
    }

    if (ultimate != null) {
      ultimate.setIcon(getResources().getDrawable(R.drawable.ultimate_cross_promo));
      ultimate.setOnPreferenceClickListener(new UrlClickListener(prefs.getUltimateUrl()));
    }

    if (thunderPro != null) {
      thunderPro.setIcon(getResources().getDrawable(R.drawable.thunder_cross_promo));
      thunderPro.setOnPreferenceClickListener(new UrlClickListener(prefs.getThunderProUrl()));
    }

    if (illumaPro != null) {
      illumaPro.setIcon(getResources().getDrawable(R.drawable.illuma_cross_promo));
      illumaPro.setOnPreferenceClickListener(new UrlClickListener(prefs.getIllumaProUrl()));
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back only finishes this screen. Unlike the lite activities, there is no ActivityHelper exit
    // step.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  protected void beforeSetup(Bundle savedInstanceState) {
    // do nothing
  }

  /**
   * The shared-preferences file name used at setup. Subclasses override it to keep their settings
   * in a separate file.
   */
  protected String getPrefsName() {
    return "skyatdawn_settings";
  }

  protected abstract int getLayoutRes();

  protected abstract LabelProvider getLabelProvider();

  protected abstract Class<? extends WelcomeActivity> getWelcomeActivity();

  /**
   * Called on each rate click and not cached, so an override takes effect immediately. The default
   * is the pro store link.
   */
  protected String getRateLink() {
    return getLabelProvider().getProStoreLink(this);
  }

  protected String getShareLink() {
    return getLabelProvider().getProShareLink(this);
  }

  /**
   * When IntentHelper has no version text, the entry is removed from the root screen instead of
   * showing an empty summary.
   */
  protected void setVersionSummary(Preference pref) {
    if (pref != null) {
      String versionInfo = IntentHelper.getVersionInfo(this);

      if (versionInfo == null) {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
          screen.removePreference(pref);
        }
      } else {
        pref.setSummary(versionInfo);
      }
    }
  }

  protected void setupDeveloperClick(final Preference pref) {
    if (pref != null) {
      pref.setOnPreferenceClickListener(new DeveloperTapListener());
    }
  }

  protected final void setupRateClick(Preference pref) {
    if (pref != null) {
      pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          IntentHelper.openUrl(BaseProSettingsActivity.this, getRateLink());
          return true;
        }
      });
    }
  }

  protected final void setupFeedbackClick(Preference pref) {
    if (pref != null) {
      pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          String link = IntentHelper.buildFeedbackLink(
              getLabelProvider().getAppName(BaseProSettingsActivity.this),
              BaseProSettingsActivity.this
          );

          IntentHelper.openEmail(BaseProSettingsActivity.this, link);
          return true;
        }
      });
    }
  }

  protected final void setupTellClick(Preference pref) {
    if (pref != null) {
      pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          LabelProvider labels = getLabelProvider();
          IntentHelper.shareText(BaseProSettingsActivity.this, labels.getAppName(BaseProSettingsActivity.this), getShareLink());
          return true;
        }
      });
    }
  }

  protected StoreLinks getStoreLinks() {
    return storeLinks;
  }

  /**
   * Counts rapid taps on the developer entry. Five taps, each within one second of the previous
   * one, open the developer info. Longer gaps start the count over.
   */
  private class DeveloperTapListener implements Preference.OnPreferenceClickListener {

    private volatile long lastTapTime = 0;
    private volatile int tapCount = 0;
    private Toast toast;

    @Override
    public boolean onPreferenceClick(Preference preference) {
      // One Toast is created lazily and reused, so each tap replaces its text instead of stacking
      // new toasts.
      if (toast == null) {
        toast = Toast.makeText(BaseProSettingsActivity.this, "", Toast.LENGTH_SHORT);
      }

      long now = SystemClock.elapsedRealtime();

      // reset if last click was more than a second ago
      if (now - lastTapTime > 1000) {
        tapCount = 0;
      }

      lastTapTime = now;
      tapCount++;

      int requiredClicks = 5;

      // Taps 2 to 4 show the remaining count: taps 2, 3 and 4 report 3, 2 and 1 more clicks. The
      // first tap shows nothing. The fifth cancels the toast, resets the count and opens the info.
      if (tapCount >= requiredClicks) {
        toast.cancel();
        tapCount = 0;
        IntentHelper.showDeveloperInfo(BaseProSettingsActivity.this);
      } else if (tapCount >= 2) {
        int count = requiredClicks - tapCount;
        String text = getResources().getQuantityString(R.plurals.dev_info_x_more_clicks, count);
        toast.setText(String.format(text, count));
        toast.show();
      }

      // Returning false leaves the click unconsumed, so the preference's default click handling
      // still runs.
      return false;
    }
  }
  
  /**
   * Opens a fixed URL captured at construction. It returns false, so the preference's default
   * click handling also runs.
   */
  private class UrlClickListener implements Preference.OnPreferenceClickListener {
    private String url;

    public UrlClickListener(String url) {
      this.url = url;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
      IntentHelper.openUrl(BaseProSettingsActivity.this, url);
      return false;
    }
  }
}
