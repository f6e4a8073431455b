/*
 * Base wallpaper service for the night-sky editions: it supplies the night preference XML and the
 * night sky preset, and leaves the render configuration to subclasses.
 */
package com.jalsavel.nightsky;

import com.jalsavel.nightsky.base.AppResources.XmlResources;
import com.jalsavel.skyatdawnlw.common.WallpaperService;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;

public abstract class NightSkyWallpaperService extends WallpaperService {
	@Override
	public int getPreferencesResId() {
		return XmlResources.preferences_nightsky;
	}
	
	@Override
	public SkyPreset getSkyType() {
		return SkyPreset.NIGHT;
	}
}
