package com.jalsavel.skyatdawnlw.common.pref;

import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import com.jalsavel.common.R;

public class IconPreference extends Preference {

    private Drawable icon;

    protected IconPreference() {
        super(null);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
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
