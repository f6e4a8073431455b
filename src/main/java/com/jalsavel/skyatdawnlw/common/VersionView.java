/*
 * Text view that shows the localized version label followed by the app's version name, and every
 * constructor fills it in. In the layout editor the text is left as given, because the version
 * lookup is skipped there.
 */
package com.jalsavel.skyatdawnlw.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.util.IntentHelper;

public class VersionView extends TextView {
	
	public VersionView(Context context) {
		super(context);
		updateVersionTextIfNotInEditMode();
	}
	
	public VersionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateVersionTextIfNotInEditMode();
	}
	
	public VersionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateVersionTextIfNotInEditMode();
	}
	
	private void updateVersionTextIfNotInEditMode() {
		// isInEditMode is true in the layout editor preview, where the version name lookup is
		// skipped.
		if (isInEditMode() == false) {		
			updateVersionText();
		}
	}

	private void updateVersionText() {
		Context context = getContext();
		String version = IntentHelper.getVersionName(context);
		setText(context.getString(R.string.version) + " " + version);
	}
}
