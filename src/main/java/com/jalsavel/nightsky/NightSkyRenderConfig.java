/*
 * Render configuration shared by the night-sky wallpapers, whose scene step fixes the sky's time
 * mode to a static night.
 */
package com.jalsavel.nightsky;

import com.jalsavel.skyatdawnlw.common.SkyRenderConfig;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyMode;

public class NightSkyRenderConfig extends SkyRenderConfig {

	@Override
	public void configureScene(RenderSettings settings) {
		settings.skyTimeMode = SkyMode.STATIC_NIGHT;
	}
}
