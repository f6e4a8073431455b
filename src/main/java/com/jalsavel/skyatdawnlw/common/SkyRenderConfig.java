/*
 * Base render configuration with two empty hooks, one for settings and one for the scene, which
 * subclasses override to fill in RenderSettings.
 */
package com.jalsavel.skyatdawnlw.common;

import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public abstract class SkyRenderConfig {

	public void configureSettings(RenderSettings settings) {}
	
	public void configureScene(RenderSettings settings) {}

}
