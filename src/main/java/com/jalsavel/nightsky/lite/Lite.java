/*
 * Lite night-sky wallpaper service that returns a new LiteRenderConfig on each call.
 */
package com.jalsavel.nightsky.lite;

import com.jalsavel.nightsky.NightSkyWallpaperService;
import com.jalsavel.skyatdawnlw.common.SkyRenderConfig;

public class Lite extends NightSkyWallpaperService {

	@Override
	public SkyRenderConfig createRenderConfig() {
		return new LiteRenderConfig();
	}
}
