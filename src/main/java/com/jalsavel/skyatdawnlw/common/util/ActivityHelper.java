package com.jalsavel.skyatdawnlw.common.util;

import android.app.Activity;
import android.widget.Toast;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.pref.StoreLinks;

public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** Called when the user leaves a free settings screen: reminds that the full features are in the Pro app. */
    public static void onExit(Activity activity, StoreLinks links) {
        // Only a toast: nothing is opened and the activity is not finished here.
        Toast.makeText(activity, R.string.promo_text, Toast.LENGTH_LONG).show();
    }
}
