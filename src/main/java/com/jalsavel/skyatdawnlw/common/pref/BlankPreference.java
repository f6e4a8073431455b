/*
 * Preference whose row is drawn from a fixed blank layout resource in place of the default
 * preference layout.
 */
package com.jalsavel.skyatdawnlw.common.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.jalsavel.common.R;

public class BlankPreference extends Preference {

    public BlankPreference(Context context, AttributeSet attrs) {
        // Defaults the style to zero, so no default style attribute applies.
        this(context, attrs, 0);
    }

    public BlankPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.base_preference_blank);
    }
}
