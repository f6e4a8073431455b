/*
 * Supplies the night-sky app's display name from string resources, along with its lite and pro
 * store and share links, each read from the StoreLinks object passed to the constructor.
 */
package com.jalsavel.nightsky;

import android.content.Context;

import com.jalsavel.nightsky.base.AppResources.StringResources;
import com.jalsavel.skyatdawnlw.common.LabelProvider;
import com.jalsavel.skyatdawnlw.common.pref.StoreLinks;

public class SkyLabelProvider extends LabelProvider {
	private StoreLinks prefs;
	
	public SkyLabelProvider(StoreLinks prefs) {
		this.prefs = prefs;
	}

	@Override
	public String getAppName(Context context) {
		return context.getString(StringResources.app_name_friendly);
	}

	@Override
	public String getLiteShareLink(Context context) {
		// The lite share link comes from the free web URL, not from the lite store URL returned
		// below.
		return prefs.getDreamNightFreeWebUrl();
	}

	@Override
	public String getLiteStoreLink(Context context) {
		return prefs.getNightskyLiteUrl();
	}

	@Override
	public String getProStoreLink(Context context) {
		return prefs.getNightskyProUrl();
	}

	@Override
	public String getProShareLink(Context context) {
		return prefs.getDreamNightProWebUrl();
	}

}
