/*
 * Preference that keeps its own icon drawable, first read from the prefIcon styled attribute, and
 * draws it into the icon view of a custom promo row layout when bound. Setting a different icon
 * triggers notifyChanged so the row rebinds.
 */
package com.jalsavel.skyatdawnlw.common.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalsavel.common.R;

public class CrossPromoPreference extends Preference {

    private Drawable icon;

    public CrossPromoPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossPromoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style attribute, so the icon can also come from a
        // style; when no value is found, icon stays null.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.IconPreference, defStyle, 0);
        icon = a.getDrawable(R.styleable.IconPreference_prefIcon);
        a.recycle();

        setLayoutResource(R.layout.cross_promo_preference);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        // With no icon or no icon view, the layout's own image is kept.
        if (iconView != null && icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        if ((icon == null && this.icon != null)
                || (icon != null && !icon.equals(this.icon))) {
            this.icon = icon;
            notifyChanged();
        }
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }
}
