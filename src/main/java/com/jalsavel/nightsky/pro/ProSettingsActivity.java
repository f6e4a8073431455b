/*
 * Abstract pro settings screen on the base pro activity. It names ProWelcomeActivity as its
 * welcome screen, uses the night-sky preference XML as its layout, and builds labels from its
 * store links, which subclasses may replace.
 */
package com.jalsavel.nightsky.pro;

import com.jalsavel.nightsky.SkyLabelProvider;
import com.jalsavel.nightsky.base.AppResources.XmlResources;
import com.jalsavel.skyatdawnlw.common.LabelProvider;
import com.jalsavel.skyatdawnlw.common.activity.BaseProSettingsActivity;
import com.jalsavel.skyatdawnlw.common.activity.WelcomeActivity;

public abstract class ProSettingsActivity extends BaseProSettingsActivity {

	@Override
	protected Class<? extends WelcomeActivity> getWelcomeActivity() {
		return ProWelcomeActivity.class;
	}
	
	@Override
	protected int getLayoutRes() {
		return XmlResources.preferences_nightsky;
	}
	
	@Override
	protected LabelProvider getLabelProvider() {
		return new SkyLabelProvider(getStoreLinks());
	}
}
