/*
 * Pro render configuration that keeps the shared night scene and, in its settings step, turns
 * greeting off and greetingNight on.
 */
package com.jalsavel.nightsky.pro;

import com.jalsavel.nightsky.NightSkyRenderConfig;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public class ProRenderConfig extends NightSkyRenderConfig {

	@Override
	public void configureSettings(RenderSettings settings) {
		super.configureSettings(settings);
		
		settings.greeting = false;
		settings.greetingNight = true;
	}
	
}
