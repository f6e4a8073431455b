/*
 * Welcome screen for the lite edition that, after the base onCreate, starts the Lite wallpaper
 * with the lite pick strings and finishes.
 */
package com.jalsavel.nightsky.lite;

import android.os.Bundle;

import com.jalsavel.nightsky.base.AppResources.StringResources;
import com.jalsavel.skyatdawnlw.common.activity.WelcomeActivity;

public class LiteWelcomeActivity extends WelcomeActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startWallpaperAndFinish(Lite.class, StringResources.pick_lite, StringResources.pick_alt_lite);
	}
}
