/*
 * Lists promoted apps, each with an enabled flag, a minimum SDK level, an optional extra check,
 * the packages that count as already installed and the view ids of its promo on screen.
 * showRandomPromo filters the non-excluded entries through isPromoAvailable, picks one at random
 * and hides the views of every other entry, so only the selected promo's views are left as they
 * were; when none qualifies, all are hidden.
 */
package com.jalsavel.skyatdawnlw.common.promo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.util.IntentHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Enum of promotional apps.
 */
public enum PromoApp {
    /**
     * A minSdk of 0 places no SDK limit, as SDK_INT is never below it.
     */
    AURORA(true, 0, false,
            toUnmodifiableSet("com.jalsavel.aurora.lite", "com.jalsavel.aurora.pro"),
            toUnmodifiableSet(R.id.aurora_promo_text, R.id.aurora_promo)),
    THUNDER(true, 0, false,
            toUnmodifiableSet("com.jalsavel.thunder.lite", "com.jalsavel.thunder.pro"),
            toUnmodifiableSet(R.id.thunder_promo_text, R.id.thunder_promo)),
    LUMI(true, 17, false,
            toUnmodifiableSet("com.jalsavel.hexapole.lite", "com.jalsavel.hexapole.pro"),
            toUnmodifiableSet(R.id.illuma_promo_text, R.id.illuma_promo)),
    KOIWF(true, 19, true,
            toUnmodifiableSet("com.jalsavel.koiwf"),
            toUnmodifiableSet(R.id.koiwf_promo_text, R.id.koiwf_promo));
    public final boolean enabled;
    public final int minSdk;
    public final boolean needsExtraCheck;
    private final Set<String> packageNames;
    private final Set<Integer> promoViewIds;

    PromoApp(boolean enabled, int minSdk, boolean needsExtraCheck, Set<String> packageNames, Set<Integer> promoViewIds) {
        this.enabled = enabled;
        this.minSdk = minSdk;
        this.needsExtraCheck = needsExtraCheck;
        this.packageNames = packageNames;
        this.promoViewIds = promoViewIds;
    }

    /**
     * A promo qualifies only when enabled, when IntentHelper reports none of its packages
     * installed, when the SDK level is at least minSdk and, where needsExtraCheck is set, when
     * IntentHelper's extra check passes; for example LUMI on SDK 16 fails on the version test.
     */
    private boolean isPromoAvailable(Context context) {
        return enabled
                && !IntentHelper.isAnyPackageInstalled(context, packageNames)
                && Build.VERSION.SDK_INT >= minSdk
                && (!needsExtraCheck || IntentHelper.isExtraCheckPassed(context));
    }

    private void hidePromoViews(Activity activity) {
        for (int promoViewId : promoViewIds) {
            View promoView = activity.findViewById(promoViewId);
            // An id missing from the current layout is skipped rather than failing.
            if (promoView != null) {
                promoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks one available promotion at random and hides the views of all others.
     *
     * @param activity    current Activity
     * @param promoApps apps to exclude from the selection
     */
    public static void showRandomPromo(Activity activity, PromoApp... promoApps) {
        List<PromoApp> availablePromo = new ArrayList<PromoApp>();
        Set<PromoApp> exclude = new HashSet<PromoApp>();
        // Excluded entries are never chosen, yet the hiding loop below still hides them, since
        // only the selected one is skipped.
        Collections.addAll(exclude, promoApps);

        for (PromoApp promo : values()) {
            if (!exclude.contains(promo) && promo.isPromoAvailable(activity)) {
                availablePromo.add(promo);
            }
        }

        final PromoApp selected;
        // With nothing available, selected stays null, which matches no entry, so every promo is
        // hidden.
        if (availablePromo.isEmpty()) {
            selected = null;
        } else {
            Random random = new Random();
            selected = availablePromo.get(random.nextInt(availablePromo.size()));
        }

        // hide the rest
        for (PromoApp other : PromoApp.values()) {
            if (other == selected) {
                continue;
            }

            other.hidePromoViews(activity);
        }
    }

    /**
     * Duplicate arguments collapse into one element, and the returned view throws on any attempt
     * to change it.
     */
    static <T> Set<T> toUnmodifiableSet(T... objects) {
        final HashSet<T> set = new HashSet<T>();
        Collections.addAll(set, objects);
        return Collections.unmodifiableSet(set);
    }
}
