/*
 * Welcome screen for the pro edition that, after the base onCreate, starts the Pro wallpaper with
 * the pro pick strings and finishes.
 */
package com.jalsavel.nightsky.pro;

import android.os.Bundle;

import com.jalsavel.nightsky.base.AppResources.StringResources;
import com.jalsavel.skyatdawnlw.common.activity.WelcomeActivity;

public class ProWelcomeActivity extends WelcomeActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startWallpaperAndFinish(Pro.class, StringResources.pick_pro, StringResources.pick_alt_pro);
	}
}
