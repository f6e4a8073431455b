/*
 * Pro night-sky wallpaper service that returns a new ProRenderConfig on each call.
 */
package com.jalsavel.nightsky.pro;

import com.jalsavel.nightsky.NightSkyWallpaperService;
import com.jalsavel.skyatdawnlw.common.SkyRenderConfig;

public class Pro extends NightSkyWallpaperService {

	@Override
	public SkyRenderConfig createRenderConfig() {
		return new ProRenderConfig();
	}
}
