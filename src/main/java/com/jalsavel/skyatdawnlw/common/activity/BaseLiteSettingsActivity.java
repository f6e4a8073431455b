/*
 * A plain Activity base for lite settings screens. It inflates the layout from getLayoutRes,
 * applies IntentHelper's window setup, and on Back calls ActivityHelper.onExit with the store
 * links before finishing. The rest is a set of click handlers, each marking a promo click and then
 * opening a store URL, Facebook, a share sheet or a feedback email. The URLs come from StoreLinks
 * or from the subclass's LabelProvider.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jalsavel.skyatdawnlw.common.LabelProvider;
import com.jalsavel.skyatdawnlw.common.pref.StoreLinks;
import com.jalsavel.skyatdawnlw.common.util.ActivityHelper;
import com.jalsavel.skyatdawnlw.common.util.IntentHelper;

public abstract class BaseLiteSettingsActivity extends Activity {

  /**
   * Starts false and is set by every click handler through markPromoClicked. Nothing here resets
   * it, and it is read through isPromoClicked.
   */
  private boolean promoClicked = false;
  protected final StoreLinks storeLinks = new StoreLinks();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Forces a 32-bit RGBA window format before the content view is set.
    getWindow().setFormat(PixelFormat.RGBA_8888);

    // The layout comes from the subclass. IntentHelper.setupWindow runs only after it is set, so
    // it sees the inflated content.
    setContentView(getLayoutRes());
    IntentHelper.setupWindow(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // There is no opt-out hook here: every Back press runs the exit step and finish(), and the key
    // is then still passed to super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      ActivityHelper.onExit(this, getStoreLinks());
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  protected void markPromoClicked() {
    promoClicked = true;
  }

  public boolean isPromoClicked() {
    return promoClicked;
  }

  // ### Promo ###

  public void onNightSkyPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getNightskyLiteUrl());
  }

  public void onEveningSkyPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getSunsetLiteUrl());
  }

  public void onNoonSkyPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getNoonskyLiteUrl());
  }

  public void onSunRisePromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getSunriseLiteUrl());
  }

  public void onUltimatePromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getUltimateUrl());
  }

  public void onThunderPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getThunderLiteUrl());
  }

  /**
   * This class also offers pro-edition targets for Thunder, Aurora and Illuma, plus a Koiwf link,
   * all read from StoreLinks.
   */
  public void onThunderProPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getThunderProUrl());
  }

  public void onAuroraPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getAuroraLiteUrl());
  }

  public void onAuroraProPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getAuroraProUrl());
  }

  public void onIllumaPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getIllumaLiteUrl());
  }

  public void onIllumaProPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getIllumaProUrl());
  }

  public void onKoiwfPromoClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getKoiwfUrl());
  }

  public void onGetClicked(View v) {
    markPromoClicked();
    // The pro link is taken from the LabelProvider, so each subclass decides which product it
    // points to.
    IntentHelper.openUrl(this, getLabelProvider().getProStoreLink(this));
  }

  public void onGetUltimateClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getStoreLinks().getUltimateUrl());
  }

  public void onFacebookClicked(View v) {
    markPromoClicked();
    IntentHelper.openFacebookPage(this);
  }

  public void onRateClicked(View v) {
    markPromoClicked();
    IntentHelper.openUrl(this, getLabelProvider().getLiteStoreLink(this));
  }

  public void onTellClicked(View v) {
    markPromoClicked();
    // The share uses the app name together with the lite share link from the label provider.
    IntentHelper.shareText(this, getLabelProvider().getAppName(this), getLabelProvider().getLiteShareLink(this));
  }

  public void onFeedbackClicked(View v) {
    markPromoClicked();

    // The feedback link is built from the app name and then opened as an email intent.
    String link = IntentHelper.buildFeedbackLink(getLabelProvider().getAppName(this), this);
    IntentHelper.openEmail(this, link);
  }

  /**
   * All StoreLinks-based handlers go through this getter, so an override changes every one of
   * their targets.
   */
  protected StoreLinks getStoreLinks() {
    return storeLinks;
  }

  protected abstract int getLayoutRes();

  protected abstract LabelProvider getLabelProvider();
}
