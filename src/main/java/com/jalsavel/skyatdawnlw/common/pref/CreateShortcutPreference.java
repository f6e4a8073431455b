/*
 * Preference with a custom row layout that, each time its row is bound, looks up the app's
 * ApplicationInfo through IntentHelper and puts the app's icon resource into the row's icon view.
 */
package com.jalsavel.skyatdawnlw.common.pref;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.util.IntentHelper;

import util.log.Logger;

/** Preference that shows the app icon. */
public class CreateShortcutPreference extends Preference {

    public CreateShortcutPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateShortcutPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.base_preference_create_shortcut);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // A failed lookup is only logged; the row keeps whatever image its layout supplies and
        // binding goes on.
        try {
            ApplicationInfo info = IntentHelper.getAppInfo(getContext());
            ((ImageView)view.findViewById(R.id.icon)).setImageResource(info.icon);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e, "Failed to get AppInfo");
        }
    }
}
