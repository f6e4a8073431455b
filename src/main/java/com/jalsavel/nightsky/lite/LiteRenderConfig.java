/*
 * Fixed scene setup for the lite edition. On top of the shared night sky it pins a full moon,
 * infrequent sparkling shooting stars and trees moved by wind and touch. It turns off fireflies,
 * bird sounds, bottom clouds and battery saving.
 */
package com.jalsavel.nightsky.lite;

import com.jalsavel.nightsky.NightSkyRenderConfig;
import com.jalsavel.skyatdawnlw.common.render.birds.GreetingBirds;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.MoonPhaseMode;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderInterval;
import com.jalsavel.skyatdawnlw.common.render.settings.Volume;

public class LiteRenderConfig extends NightSkyRenderConfig {

	@Override
	public void configureScene(RenderSettings settings) {
		// Calling super first keeps the static-night time mode set by NightSkyRenderConfig; the
		// assignments below then add or override the lite values.
		super.configureScene(settings);

		settings.moonShape = MoonPhaseMode.STATIC_FULL;

		settings.starSparkling = true;
		settings.shootingStarFrequency = ThunderInterval.INFREQUENT;
		settings.shootingStarTap = false;
		
		settings.enableFirefly = false;
		settings.fireflyTouch = false;
		
		settings.treeWind = true;
		settings.treeLeavesWind = true;
		settings.treeTouch = true;
		settings.treeLeavesTouch = true;
		settings.treeBirdsTouch = false;

		settings.greeting = false;
		settings.greetingNight = true;
		settings.greetingDisband = GreetingBirds.FlockInterval.TOUCHED;
		
		settings.nightBottomClouds = false;
		
		settings.playGreetingBirdSounds = false;
		settings.playFlockBirdSounds = false;
		settings.playSparrowSounds = false;
		settings.soundVolume = Volume.DEFAULT;
		
		settings.reserveBattery = false;
	}
	
}
