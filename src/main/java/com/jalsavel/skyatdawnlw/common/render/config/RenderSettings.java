/*
 * Holds the wallpaper's render options as volatile fields, fills them from a named
 * SharedPreferences file, and reloads them whenever that file changes. The constructor seeds
 * default manual sky times and registers itself as the change listener. It then performs one full
 * load by passing a null key, while each later change passes the changed key so that only that
 * setting is reread. After every load the scene listener and the SkyRenderConfig are told, and the
 * battery monitor, location tracker and accelerometer are acquired or released to match the new
 * values, with one flag per device so those calls stay paired. A nested calculator derives the
 * windmill speed from its setting and the battery level.
 */
package com.jalsavel.skyatdawnlw.common.render.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsavel.skyatdawnlw.common.AccelerometerTracker;
import com.jalsavel.skyatdawnlw.common.BatteryMonitor;
import com.jalsavel.skyatdawnlw.common.LocationTracker;
import com.jalsavel.skyatdawnlw.common.SkyRenderConfig;
import com.jalsavel.skyatdawnlw.common.brightness.BrightnessController;
import com.jalsavel.skyatdawnlw.common.render.settings.AnimationSpeed;
import com.jalsavel.skyatdawnlw.common.render.settings.BrightnessLevel;
import com.jalsavel.skyatdawnlw.common.render.settings.CloudAmount;
import com.jalsavel.skyatdawnlw.common.render.settings.CloudSpeed;
import com.jalsavel.skyatdawnlw.common.render.settings.ClusterSize;
import com.jalsavel.skyatdawnlw.common.render.settings.ColorScheme;
import com.jalsavel.skyatdawnlw.common.render.settings.ColorTint;
import com.jalsavel.skyatdawnlw.common.render.settings.DensityLevel;
import com.jalsavel.skyatdawnlw.common.render.settings.DriftSpeed;
import com.jalsavel.skyatdawnlw.common.render.settings.FlowSpeed;
import com.jalsavel.skyatdawnlw.common.render.settings.Frequency;
import com.jalsavel.skyatdawnlw.common.render.settings.GlowColors;
import com.jalsavel.skyatdawnlw.common.render.settings.HorizontalPosition;
import com.jalsavel.skyatdawnlw.common.render.settings.LightningRate;
import com.jalsavel.skyatdawnlw.common.render.settings.MeteorRate;
import com.jalsavel.skyatdawnlw.common.render.settings.NightTheme;
import com.jalsavel.skyatdawnlw.common.render.settings.RainDensity;
import com.jalsavel.skyatdawnlw.common.render.settings.RainType;
import com.jalsavel.skyatdawnlw.common.render.settings.SceneChoice;
import com.jalsavel.skyatdawnlw.common.render.settings.ScaleLevel;
import com.jalsavel.skyatdawnlw.common.render.settings.ScrollDirection;
import com.jalsavel.skyatdawnlw.common.render.settings.ScrollSpeed;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyColors;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyMode;
import com.jalsavel.skyatdawnlw.common.render.settings.MoonPhaseMode;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.settings.SpeedLevel;
import com.jalsavel.skyatdawnlw.common.render.settings.SunColor;
import com.jalsavel.skyatdawnlw.common.render.settings.SwayDirection;
import com.jalsavel.skyatdawnlw.common.render.settings.SwaySpeed;
import com.jalsavel.skyatdawnlw.common.render.settings.SwipeDirection;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderInterval;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderMode;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderSky;
import com.jalsavel.skyatdawnlw.common.render.settings.TintColors;
import com.jalsavel.skyatdawnlw.common.render.settings.TwinkleRate;
import com.jalsavel.skyatdawnlw.common.render.settings.Volume;
import com.jalsavel.skyatdawnlw.common.render.settings.WindSpeed;
import com.jalsavel.skyatdawnlw.common.render.birds.GreetingBirds;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyTimeMap;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyTimeResolver;
import com.jalsavel.skyatdawnlw.common.time.TimeOfDay;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Render settings loaded from {@link SharedPreferences}.
 */
public final class RenderSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each constant's name is the exact preference key it stands for, because loadPreference turns
     * a changed key into a constant with valueOf. Renaming a constant therefore changes which
     * stored key is read, and a stored key with no constant is ignored. The declaration order here
     * does not drive loading; the textual order of case labels in loadPreference does.
     */
    public enum PrefKey {
        // global render settings
        reserve_battery,
        enable_parallax,
        camera_speed,
        offset_auto_change,
        parallax_amount,
        parallax_off_position,
        // sky time settings
        skytime_single,
        skytime_multi,
        skytime_single_sky,
        skytime_multi_auto_time,
        skytime_multi_early_dawn_enabled,
        skytime_multi_dawn_enabled,
        skytime_multi_afternoon_enabled,
        skytime_multi_evening_enabled,
        skytime_multi_night_enabled,
        skytime_multi_early_dawn_time,
        skytime_multi_dawn_time,
        skytime_multi_afternoon_time,
        skytime_multi_evening_time,
        skytime_multi_night_time,
        // weather settings
        display_snow,
        display_snow_dim_sky,
        display_snow_amount,
        display_snow_accelerometer,
        display_snow_speed,
        display_snow_wind,
        enable_snow_boom,
        display_rain,
        display_rain_amount,
        display_rain_accelerometer,
        display_rain_speed,
        display_rain_wind,
        enable_rain_boom,
        wind_amount,
        // sound and bird settings
        play_bird_sounds,
        play_flock_bird_sounds,
        play_greeting_bird_sounds,
        play_sparrow_sounds,
        play_thunder_sounds,
        sound_volume,
        bird_speed,
        bird_touch,
        bird_direction,
        bird_frequency,
        // deer settings
        deer_speed,
        deer_frequency,
        deer_direction,
        // firefly settings
        enable_firefly,
        firefly_touch,
        firefly_amount,
        firefly_speed,
        // greeting settings
        greeting,
        greeting_night,
        greeting_white_bird_night,
        greeting_disband,
        // hill scene settings
        hill_scene,
        windmill_speed,
        windmill_pulling,
        tree_wind,
        tree_touch,
        tree_leaves_wind,
        tree_leaves_touch,
        tree_birds_touch,
        tree_accelerometer,
        // dawn sky settings
        earlydawnsky_color,
        earlydawnsky_cloud_speed,
        earlydawnsky_cloud_direction,
        dawnsky_color,
        rainbow,
        cloud_speed,
        cloud_direction,
        cloud_amount,
        halo,
        halo_speed,
        // afternoon sky settings
        noonsky_color,
        noonsky_rainbow,
        noonsky_cloud_amount,
        noonsky_cloud_speed,
        noonsky_cloud_direction,
        noonsky_halo,
        noonsky_halo_speed,
        noonsky_halo_brightness,
        noonsky_halo_color,
        // evening sky settings
        eveningsky_color,
        eveningsky_stars,
        eveningsky_halo,
        eveningsky_halo_speed,
        eveningsky_halo_brightness,
        eveningsky_cloud_speed,
        eveningsky_cloud_direction,
        // night sky settings
        nightsky_mode,
        moon_shape,
        nightsky_bottom_clouds,
        star_sparkling,
        shooting_star_tap,
        shooting_star_frequency,
        nightsky_cloud_speed,
        nightsky_cloud_direction,
        // aurora settings
        aurora_moon_enabled,
        aurora_battery_enabled,
        aurora_battery_full_plugged_in,
        aurora_color_style,
        // thunder settings
        thunder_sky_type,
        lightning_tap,
        lightning_tap_vibrate,
        lightning_random,
        lightning_random_vibrate,
        lightning_screen_flash,
        lightning_cloud_flash,
        lightning_frequency,
        /**
         * Last key in the load chain; its case has no loadAll check because only the default label
         * follows it.
         */
        thunder_cloud_drag
    }

    /**
     * Enables or disables parallax.
     */
    public volatile boolean parallaxEnabled = true;
    /**
     * Like the other settings fields, this is volatile, so a value written while loading
     * preferences is seen by any thread that later reads the field. Each enum-typed setting starts
     * at its DEFAULT constant and keeps its current value whenever its key is absent from the
     * preferences.
     */
    public volatile HorizontalPosition parallaxOffPosition = HorizontalPosition.DEFAULT;
    public volatile ScrollSpeed cameraSpeed = ScrollSpeed.DEFAULT;
    public volatile ScaleLevel parallaxAmount = ScaleLevel.DEFAULT;
    /**
     * Whether the scene offset changes automatically.
     */
    public volatile boolean offsetAutoChange = false;
    /**
     * Whether reserve power is enabled.
     */
    public volatile boolean reserveBattery = false;
    /**
     * Written only by the sky-time block of loadPreference. STATIC_DAWN is what remains when the
     * single and multi switches agree before any other mode was chosen. DYNAMIC_AUTO_TIME makes
     * updateTimeState acquire the location tracker, and dynamic modes make updateSkyTimeResolver
     * pass moonShape to the brightness controller.
     */
    public volatile SkyMode skyTimeMode = SkyMode.STATIC_DAWN;
    /**
     * Preset-to-time table used in DYNAMIC_MANUAL_TIME. It is seeded by initDefaultTimes and
     * rebuilt by loadPreference only while that mode is selected; in the other modes it keeps
     * whatever it last held. It is changed in place with clear and put, and its dirty flag is set
     * after each rebuild.
     */
    public SkyTimeMap manualTimes = new SkyTimeMap();
    /**
     * Enables or disables snow weather.
     */
    public volatile boolean displaySnow = true;
    /**
     * Enables or disables wind for snow.
     */
    public volatile boolean snowWind = true;
    /**
     * Whether snow also dims the sky.
     */
    public volatile boolean snowDimSky = false;
    /**
     * One of the three switches that updateAccelerometerState combines to decide whether the
     * accelerometer runs.
     */
    public volatile boolean snowAccelerometer = false;
    public volatile boolean snowBoom = true;
    public volatile FlowSpeed snowSpeed = FlowSpeed.DEFAULT;
    public volatile RainDensity snowAmount = RainDensity.DEFAULT;
    public volatile ClusterSize windAmount = ClusterSize.DEFAULT;
    public volatile boolean displayRain = false;
    public volatile boolean rainWind = true;
    /**
     * Second accelerometer switch; turning it on alone is enough to start the accelerometer after
     * the next load.
     */
    public volatile boolean rainAccelerometer = false;
    public volatile boolean rainBoom = false;
    public volatile SwaySpeed rainSpeed = SwaySpeed.DEFAULT;
    public volatile RainType rainAmount = RainType.DEFAULT;
    public volatile boolean playBirdSounds = true;
    public volatile boolean playGreetingBirdSounds = false;
    public volatile boolean playFlockBirdSounds = false;
    public volatile boolean playSparrowSounds = false;
    public volatile boolean playThunderSounds = false;
    public volatile Volume soundVolume = Volume.DEFAULT;
    public volatile CloudSpeed birdSpeed = CloudSpeed.DEFAULT;
    public volatile boolean birdTouch = true;
    public volatile ScrollDirection birdDirection = ScrollDirection.DEFAULT;
    public volatile LightningRate birdFrequency = LightningRate.DEFAULT;
    public volatile boolean enableFirefly = true;
    public volatile boolean fireflyTouch = true;
    public volatile WindSpeed deerSpeed = WindSpeed.DEFAULT;
    public volatile MeteorRate deerFrequency = MeteorRate.DEFAULT;
    public volatile SwipeDirection deerDirection = SwipeDirection.DEFAULT;
    public volatile DensityLevel fireflyAmount = DensityLevel.DEFAULT;
    public volatile SpeedLevel fireflySpeed = SpeedLevel.DEFAULT;
    public volatile boolean greeting = true;
    public volatile boolean greetingNight = true;
    public volatile boolean greetingWhiteBirdNight = true;
    public volatile GreetingBirds.FlockInterval greetingDisband = GreetingBirds.FlockInterval.DEFAULT;
    /**
     * Loaded from the hill_scene key by name through SceneChoice.valueOf, so the stored string
     * must match a constant exactly.
     */
    public volatile SceneChoice hillScene = SceneChoice.DEFAULT;
    /**
     * Whether the windmill blades should be revolving.
     */
    public volatile boolean windmillPulling = true;
    /**
     * Private and read in two places: by windmillSpeedCalculator on every speed request, and by
     * updateBatteryState, where the BATTERY value keeps the battery monitor acquired so a level is
     * available.
     */
    private volatile AnimationSpeed windmillSpeed = AnimationSpeed.DEFAULT;
    /**
     * Final and built during field initialization with this object, so every reader shares one
     * calculator that always reads the current windmillSpeed rather than a copy.
     */
    public final WindmillSpeedCalculator windmillSpeedCalculator = new WindmillSpeedCalculator(this);
    public volatile boolean treeWind = true;
    public volatile boolean treeTouch = true;
    public volatile boolean treeLeavesWind = true;
    public volatile boolean treeLeavesTouch = true;
    public volatile boolean treeBirdsTouch = true;
    /**
     * Third accelerometer switch, combined with snowAccelerometer and rainAccelerometer in
     * updateAccelerometerState.
     */
    public volatile boolean treeAccelerometer = false;
    public volatile GlowColors earlyDawnSkyColor = GlowColors.DEFAULT;
    public volatile DriftSpeed earlyDawnCloudSpeed = DriftSpeed.DEFAULT;
    public volatile SwayDirection earlyDawnCloudDirection = SwayDirection.DEFAULT;
    public volatile ColorTint dawnSkyColor = ColorTint.DEFAULT;
    public volatile ThunderMode rainbow = ThunderMode.DEFAULT;
    public volatile DriftSpeed cloudSpeed = DriftSpeed.DEFAULT;
    public volatile SwayDirection cloudDirection = SwayDirection.DEFAULT;
    public volatile CloudAmount cloudAmount = CloudAmount.DEFAULT;
    // sun settings
    /**
     * Whether the sun should have a halo.
     */
    public volatile boolean halo = true;
    public volatile TwinkleRate haloSpeed = TwinkleRate.DEFAULT;
    public volatile TintColors noonSkyColor = TintColors.DEFAULT;
    public volatile ThunderMode noonRainbow = ThunderMode.DEFAULT;
    public volatile DriftSpeed noonCloudSpeed = DriftSpeed.DEFAULT;
    public volatile SwayDirection noonCloudDirection = SwayDirection.DEFAULT;
    public volatile CloudAmount noonCloudAmount = CloudAmount.DEFAULT;
    public volatile boolean noonHalo = true;
    public volatile TwinkleRate noonHaloSpeed = TwinkleRate.DEFAULT;
    public volatile BrightnessLevel noonHaloBrightness = BrightnessLevel.DEFAULT;
    public volatile SunColor noonHaloColor = SunColor.DEFAULT;
    public volatile SkyColors eveningSkyColor = SkyColors.DEFAULT;
    public volatile boolean eveningStars = false;
    public volatile boolean eveningHalo = true;
    public volatile TwinkleRate eveningHaloSpeed = TwinkleRate.DEFAULT;
    public volatile BrightnessLevel eveningHaloBrightness = BrightnessLevel.DEFAULT;
    public volatile DriftSpeed eveningCloudSpeed = DriftSpeed.DEFAULT;
    public volatile SwayDirection eveningCloudDirection = SwayDirection.DEFAULT;
    // night sky settings
    public volatile NightTheme nightSkyMode = NightTheme.DEFAULT;
    /**
     * A BATTERY value keeps the battery monitor acquired. In dynamic modes or night-only static
     * skies this value is also handed to the brightness controller after each load.
     */
    public volatile MoonPhaseMode moonShape = MoonPhaseMode.DEFAULT;
    public volatile boolean nightBottomClouds = false;
    public volatile boolean starSparkling = true;
    public volatile boolean shootingStarTap = true;
    public volatile ThunderInterval shootingStarFrequency = ThunderInterval.DEFAULT;
    public volatile DriftSpeed nightCloudSpeed = DriftSpeed.DEFAULT;
    public volatile SwayDirection nightCloudDirection = SwayDirection.DEFAULT;
    // aurora settings
    public volatile boolean auroraMoonEnabled = false;
    /**
     * Setting this keeps the battery monitor acquired through updateBatteryState, even when
     * reserveBattery is off.
     */
    public volatile boolean auroraBatteryEnabled = false;
    public volatile boolean auroraBatteryFullPluggedIn = false;
    public volatile ColorScheme auroraColorStyle = ColorScheme.DEFAULT;
    public volatile ThunderSky thunderSkyType = ThunderSky.DEFAULT;
    /**
     * Indicates whether lightning should be spawned on tap.
     */
    public volatile boolean lightningTap = false;
    public volatile boolean lightningTapVibrate = false;
    public volatile boolean lightningRandom = true;
    public volatile boolean lightningRandomVibrate = false;
    public volatile boolean lightningScreenFlash = true;
    public volatile boolean lightningCloudFlash = true;
    public volatile Frequency lightningFrequency = Frequency.DEFAULT;
    /**
     * Enables or disables dragging of thunder clouds.
     */
    public volatile boolean thunderCloudDrag = true;

    /**
     * The {@link SceneListener} notified when the settings change.
     */
    private final SceneListener settingsListener;

    /**
     * The {@link android.content.SharedPreferences} object associated with this object.
     */
    private final SharedPreferences preferences;

    /**
     * The name of the {@link android.content.SharedPreferences} this object should use.
     */
    private final String prefsName;

    /**
     * The {@link com.jalsavel.skyatdawnlw.common.BatteryMonitor} used by this object.
     */
    public final BatteryMonitor batteryMonitor;

    /**
     * The {@link com.jalsavel.skyatdawnlw.common.LocationTracker} used by this object.
     */
    public final LocationTracker locationTracker;

    /**
     * The holder of the {@link ExecutorService} passed to this object.
     */
    public final ExecutorHolder executor;

    /**
     * The {@link com.jalsavel.skyatdawnlw.common.AccelerometerTracker} used by this object.
     */
    public final AccelerometerTracker accelerometer;

    /**
     * The {@link SkyRenderConfig} used to configure this object.
     */
    private final SkyRenderConfig settingsRegistry;

    /**
     * The {@link com.jalsavel.skyatdawnlw.common.brightness.BrightnessController} created for this object.
     */
    public final BrightnessController brightnessController;

    /**
     * The {@link com.jalsavel.skyatdawnlw.common.render.sky.SkyTimeResolver} used for this object.
     */
    public final SkyTimeResolver skyTimeResolver;

    /**
     * Creates the settings and loads them from the named {@link SharedPreferences}.
     *
     * @param context          the {@link Context} used to open the preferences.
     * @param prefsName        the name of the shared preferences this object should use.
     * @param settingsRegistry the {@link SkyRenderConfig} that configures this object.
     * @param batteryMonitor   the {@link BatteryMonitor} associated with this object.
     * @param locationTracker  the {@link com.jalsavel.skyatdawnlw.common.LocationTracker} associated with this object.
     * @param accelerometer    the {@link com.jalsavel.skyatdawnlw.common.AccelerometerTracker} associated with this object.
     * @param settingsListener the {@link SceneListener} notified when the settings change.
     * @param executor         the {@link ExecutorService} used for this object.
     */
    public RenderSettings(Context context,
            String prefsName,
            SkyRenderConfig settingsRegistry,
            BatteryMonitor batteryMonitor,
            LocationTracker locationTracker,
            AccelerometerTracker accelerometer,
            SceneListener settingsListener,
            ExecutorService executor) {
        this.prefsName = prefsName;
        // The executor is stored inside a holder; callers reach the service as executor.executor.
        this.executor = new ExecutorHolder(executor);
        this.settingsRegistry = settingsRegistry;
        // BrightnessController and SkyTimeResolver receive this object before batteryMonitor,
        // locationTracker, accelerometer, settingsListener and preferences are assigned. Anything
        // they read from it during their own construction sees those fields as null, while the
        // field initializers above have already run.
        brightnessController = new BrightnessController(context, this);
        skyTimeResolver = new SkyTimeResolver(context, this);
        this.batteryMonitor = batteryMonitor;
        this.locationTracker = locationTracker;
        this.accelerometer = accelerometer;
        this.settingsListener = settingsListener;
        // Seeds manualTimes before the first load, so the map holds all five presets even when the
        // stored mode is not manual and the load leaves the map alone.
        initDefaultTimes();
        // MODE_PRIVATE limits the file to this app; every RenderSettings built with the same
        // prefsName reads the same stored values.
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Registered before the first load so later edits reach onSharedPreferenceChanged.
        // unregister is the only place that detaches this listener.
        preferences.registerOnSharedPreferenceChangeListener(this);
        // configureSettings runs after the preferences are open but before any value is loaded, so
        // it sees the field initializer defaults rather than stored values.
        settingsRegistry.configureSettings(this);
        // A null key makes loadPreference read every setting. The rest of
        // onSharedPreferenceChanged then notifies the listener, configures the scene and acquires
        // the devices the loaded values need. Because settingsListener is dereferenced there,
        // construction throws NullPointerException if it is null.
        this.onSharedPreferenceChanged(preferences, null);
    }

    /**
     * Assigning manualTimes to a HashMap of SkyPreset to TimeOfDay means SkyTimeMap must be such a
     * map. The five times match the fallbacks loadPreference uses for absent time keys, so a
     * manual-mode load with nothing stored gives the same table.
     */
    private void initDefaultTimes() {
        HashMap<SkyPreset, TimeOfDay> times = manualTimes;
        times.put(SkyPreset.EARLY_DAWN, new TimeOfDay("04:30"));
        times.put(SkyPreset.DAWN, new TimeOfDay("07:30"));
        times.put(SkyPreset.AFTERNOON, new TimeOfDay("12:00"));
        times.put(SkyPreset.EVENING, new TimeOfDay("17:00"));
        times.put(SkyPreset.NIGHT, new TimeOfDay("19:30"));
    }

    public String getPrefsName() {
        return prefsName;
    }

    /**
     * Detaches this object from the preferences; afterward, changes no longer reload settings or
     * update devices. Any battery, location or accelerometer hold already taken is left as it is.
     */
    public void unregister() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Also read by updateBatteryState, where an active listener on its own keeps the battery
     * monitor held.
     */
    public SceneListener getSettingsListener() {
        return settingsListener;
    }

    /**
     * Loads the preference with the provided key, or every preference if the key is {@code null}.
     *
     * @param preferences the {@link SharedPreferences} containing the preference.
     * @param key         the key of the preference to load.
     */
    private void loadPreference(SharedPreferences preferences, String key) {
        // A key with no matching PrefKey ends the load here without touching any field. The caller
        // still notifies the listener and reconciles devices afterward.
        final PrefKey prefKey;
        if (key == null) {
            prefKey = null;
        } else {
            try {
                prefKey = PrefKey.valueOf(key);
            } catch (IllegalArgumentException e) {
                return;  // unneeded key
            }
        }
        // loadAll decides, at the end of every case, whether to stop or fall into the next one.
        // With a single known key, only that key's own case runs.
        boolean loadAll = prefKey == null;
        // when loading everything, start at the first case and fall through all of them
        switch (prefKey == null ? PrefKey.skytime_single : prefKey) {
        // Cases run in the textual order below, not PrefKey order. A case added above this one
        // would be skipped by a full load, and a new case must end with the same loadAll check, or
        // a single-key change would also run every case after it.
        case skytime_single:
        case skytime_multi:
        case skytime_single_sky:
        case skytime_multi_auto_time:
        case skytime_multi_early_dawn_enabled:
        case skytime_multi_dawn_enabled:
        case skytime_multi_afternoon_enabled:
        case skytime_multi_evening_enabled:
        case skytime_multi_night_enabled:
        case skytime_multi_early_dawn_time:
        case skytime_multi_dawn_time:
        case skytime_multi_afternoon_time:
        case skytime_multi_evening_time:
        case skytime_multi_night_time:
            // Both mode switches are reread whichever sky-time key changed. Their fallbacks, false
            // for single and true for multi, send a file with neither key stored into the multi
            // branch.
            boolean singleEnabled = preferences.getBoolean(PrefKey.skytime_single.name(), false);
            boolean multiEnabled = preferences.getBoolean(PrefKey.skytime_multi.name(), true);
            // When the two switches agree, neither branch below runs and skyTimeMode keeps its
            // previous value. For example, turning both on while a static mode is active leaves
            // that static mode in place.
            if (singleEnabled == multiEnabled) {
                // both or neither sky time mode selected
                singleEnabled = multiEnabled = false;
            }
            if (singleEnabled) {
                // Builds the constant name from the stored sky, so the fallback DAWN yields
                // STATIC_DAWN. A stored value with no matching STATIC_ constant makes valueOf
                // throw IllegalArgumentException.
                skyTimeMode = SkyMode.valueOf("STATIC_" + preferences.getString(
                        PrefKey.skytime_single_sky.name(), "DAWN"));
            }
            if (multiEnabled) {
                // The fallback for a missing auto-time key is the current mode, so an absent key
                // keeps auto time on if it was already on. On the first load skyTimeMode is still
                // STATIC_DAWN, so the result is DYNAMIC_MANUAL_TIME.
                boolean autoTime = preferences.getBoolean(PrefKey.skytime_multi_auto_time.name(),
                        skyTimeMode == SkyMode.DYNAMIC_AUTO_TIME);
                skyTimeMode = autoTime ? SkyMode.DYNAMIC_AUTO_TIME : SkyMode.DYNAMIC_MANUAL_TIME;
            }
            // Times are rebuilt only in manual mode, which covers both a freshly chosen manual
            // mode and a changed time or enable key.
            if (skyTimeMode == SkyMode.DYNAMIC_MANUAL_TIME) {
                SkyTimeMap times = manualTimes;
                // Clearing first lets a disabled preset drop out. With only dawn and night
                // enabled, the map ends with exactly those two entries; with all five disabled, it
                // ends empty.
                times.clear();
                if (preferences.getBoolean(PrefKey.skytime_multi_early_dawn_enabled.name(), true)) {
                    String timeStr = preferences.getString(PrefKey.skytime_multi_early_dawn_time.name(), "04:30");
                    times.put(SkyPreset.EARLY_DAWN, new TimeOfDay(timeStr));
                }
                if (preferences.getBoolean(PrefKey.skytime_multi_dawn_enabled.name(), true)) {
                    String timeStr = preferences.getString(PrefKey.skytime_multi_dawn_time.name(), "07:30");
                    times.put(SkyPreset.DAWN, new TimeOfDay(timeStr));
                }
                if (preferences.getBoolean(PrefKey.skytime_multi_afternoon_enabled.name(), true)) {
                    String timeStr = preferences.getString(PrefKey.skytime_multi_afternoon_time.name(), "12:00");
                    times.put(SkyPreset.AFTERNOON, new TimeOfDay(timeStr));
                }
                if (preferences.getBoolean(PrefKey.skytime_multi_evening_enabled.name(), true)) {
                    String timeStr = preferences.getString(PrefKey.skytime_multi_evening_time.name(), "17:00");
                    times.put(SkyPreset.EVENING, new TimeOfDay(timeStr));
                }
                if (preferences.getBoolean(PrefKey.skytime_multi_night_enabled.name(), true)) {
                    String timeStr = preferences.getString(PrefKey.skytime_multi_night_time.name(), "19:30");
                    times.put(SkyPreset.NIGHT, new TimeOfDay(timeStr));
                }
                // Set after every manual rebuild, even when the resulting contents equal the
                // previous ones.
                times.dirty = true;
            }
            if (!loadAll) {
                break;
            }
        // From here on each case reads one key and then, unless loading everything, breaks out.
        // Its position in this chain only matters for the full load.
        case enable_parallax:
            // Boolean settings pass the field itself as the fallback, so an absent key keeps the
            // current value. That is the initializer's value on the first load and the last loaded
            // value after that.
            parallaxEnabled = preferences.getBoolean(PrefKey.enable_parallax.name(), parallaxEnabled);
            if (!loadAll) {
                break;
            }
        case parallax_off_position:
            // strPos is declared here but reused by most later enum cases. When a single key jumps
            // straight to one of those cases this declaration never runs, which is why each of
            // them assigns strPos before reading it.
            String strPos = preferences.getString(PrefKey.parallax_off_position.name(), null);
            // Enum settings read a string with a null fallback, so a missing key leaves the field
            // unchanged. A stored name that matches no constant makes valueOf throw
            // IllegalArgumentException, which propagates out of onSharedPreferenceChanged before
            // the listener is told.
            parallaxOffPosition = strPos == null ? parallaxOffPosition : HorizontalPosition.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case camera_speed:
            // Uses its own local instead of strPos, with the same rule that null keeps the current
            // value.
            String cameraSpeedPref = preferences.getString(PrefKey.camera_speed.name(), null);
            cameraSpeed = cameraSpeedPref == null ? cameraSpeed : ScrollSpeed.valueOf(cameraSpeedPref);
            if (!loadAll) {
                break;
            }
        case parallax_amount:
            String amountPref = preferences.getString(PrefKey.parallax_amount.name(), null);
            parallaxAmount = amountPref == null ? parallaxAmount : ScaleLevel.valueOf(amountPref);
            if (!loadAll) {
                break;
            }
        case offset_auto_change:
            offsetAutoChange = preferences.getBoolean(PrefKey.offset_auto_change.name(),
                    offsetAutoChange);
            if (!loadAll) {
                break;
            }
        case reserve_battery:
            // reserve_battery is the first PrefKey constant but is loaded here in the chain.
            // updateBatteryState both passes this value to setEnabled and counts it as a reason to
            // hold the battery monitor.
            reserveBattery = preferences.getBoolean(PrefKey.reserve_battery.name(), reserveBattery);
            if (!loadAll) {
                break;
            }
        case display_snow:
            displaySnow = preferences.getBoolean(PrefKey.display_snow.name(), displaySnow);
            if (!loadAll) {
                break;
            }
        case display_snow_accelerometer:
            // A change here reaches the accelerometer only through applyChanges, which runs after
            // this load returns.
            snowAccelerometer = preferences.getBoolean(PrefKey.display_snow_accelerometer.name(), snowAccelerometer);
            if (!loadAll) {
                break;
            }
        case display_snow_wind:
            snowWind = preferences.getBoolean(PrefKey.display_snow_wind.name(), snowWind);
            if (!loadAll) {
                break;
            }
        case display_snow_dim_sky:
            snowDimSky = preferences.getBoolean(PrefKey.display_snow_dim_sky.name(), snowDimSky);
            if (!loadAll) {
                break;
            }
        case display_snow_amount:
            // Snow amount is stored as a RainDensity name; the null fallback keeps the current
            // amount.
            strPos = preferences.getString(PrefKey.display_snow_amount.name(), null);
            snowAmount = strPos == null ? snowAmount : RainDensity.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case display_snow_speed:
            strPos = preferences.getString(PrefKey.display_snow_speed.name(), null);
            snowSpeed = strPos == null ? snowSpeed : FlowSpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case enable_snow_boom:
            snowBoom = preferences.getBoolean(PrefKey.enable_snow_boom.name(), snowBoom);
            if (!loadAll) {
                break;
            }
        case display_rain:
            // Rain keys follow the same pattern as the snow keys above; displayRain starts false,
            // unlike displaySnow.
            displayRain = preferences.getBoolean(PrefKey.display_rain.name(), displayRain);
            if (!loadAll) {
                break;
            }
        case display_rain_accelerometer:
            rainAccelerometer = preferences.getBoolean(PrefKey.display_rain_accelerometer.name(), rainAccelerometer);
            if (!loadAll) {
                break;
            }
        case display_rain_wind:
            rainWind = preferences.getBoolean(PrefKey.display_rain_wind.name(), rainWind);
            if (!loadAll) {
                break;
            }
        case display_rain_amount:
            strPos = preferences.getString(PrefKey.display_rain_amount.name(), null);
            rainAmount = strPos == null ? rainAmount : RainType.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case display_rain_speed:
            strPos = preferences.getString(PrefKey.display_rain_speed.name(), null);
            rainSpeed = strPos == null ? rainSpeed : SwaySpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case enable_rain_boom:
            rainBoom = preferences.getBoolean(PrefKey.enable_rain_boom.name(), rainBoom);
            if (!loadAll) {
                break;
            }
        case wind_amount:
            strPos = preferences.getString(PrefKey.wind_amount.name(), null);
            windAmount = strPos == null ? windAmount : ClusterSize.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case play_bird_sounds:
            // Sound switches take effect for renderers only through the fields; nothing in this
            // class reacts to them beyond storing the value.
            playBirdSounds = preferences.getBoolean(PrefKey.play_bird_sounds.name(), playBirdSounds);
            if (!loadAll) {
                break;
            }
        case play_flock_bird_sounds:
            playFlockBirdSounds = preferences.getBoolean(PrefKey.play_flock_bird_sounds.name(), playFlockBirdSounds);
            if (!loadAll) {
                break;
            }
        case play_greeting_bird_sounds:
            playGreetingBirdSounds = preferences.getBoolean(PrefKey.play_greeting_bird_sounds.name(), playGreetingBirdSounds);
            if (!loadAll) {
                break;
            }
        case play_sparrow_sounds:
            playSparrowSounds = preferences.getBoolean(PrefKey.play_sparrow_sounds.name(), playSparrowSounds);
            if (!loadAll) {
                break;
            }
        case play_thunder_sounds:
            playThunderSounds = preferences.getBoolean(PrefKey.play_thunder_sounds.name(), playThunderSounds);
            if (!loadAll) {
                break;
            }
        case sound_volume:
            // Volume is stored by constant name; an unknown name throws like every other enum
            // setting.
            strPos = preferences.getString(PrefKey.sound_volume.name(), null);
            soundVolume = strPos == null ? soundVolume : Volume.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case bird_speed:
            strPos = preferences.getString(PrefKey.bird_speed.name(), null);
            birdSpeed = strPos == null ? birdSpeed : CloudSpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case bird_touch:
            birdTouch = preferences.getBoolean(PrefKey.bird_touch.name(), birdTouch);
            if (!loadAll) {
                break;
            }
        case bird_direction:
            strPos = preferences.getString(PrefKey.bird_direction.name(), null);
            birdDirection = strPos == null ? birdDirection : ScrollDirection.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case bird_frequency:
            strPos = preferences.getString(PrefKey.bird_frequency.name(), null);
            birdFrequency = strPos == null ? birdFrequency : LightningRate.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case deer_speed:
            // Deer settings are stored as names of WindSpeed, MeteorRate and SwipeDirection
            // constants and read with the same null-keeps-current rule.
            strPos = preferences.getString(PrefKey.deer_speed.name(), null);
            deerSpeed = strPos == null ? deerSpeed : WindSpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case deer_frequency:
            strPos = preferences.getString(PrefKey.deer_frequency.name(), null);
            deerFrequency = strPos == null ? deerFrequency : MeteorRate.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case deer_direction:
            strPos = preferences.getString(PrefKey.deer_direction.name(), null);
            deerDirection = strPos == null ? deerDirection : SwipeDirection.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case enable_firefly:
            // Firefly switches, amount and speed are read in this order on a full load; a single
            // firefly key reads only its own case.
            enableFirefly = preferences.getBoolean(PrefKey.enable_firefly.name(), enableFirefly);
            if (!loadAll) {
                break;
            }
        case firefly_touch:
            fireflyTouch = preferences.getBoolean(PrefKey.firefly_touch.name(), fireflyTouch);
            if (!loadAll) {
                break;
            }
        case firefly_amount:
            strPos = preferences.getString(PrefKey.firefly_amount.name(), null);
            fireflyAmount = strPos == null ? fireflyAmount : DensityLevel.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case firefly_speed:
            strPos = preferences.getString(PrefKey.firefly_speed.name(), null);
            fireflySpeed = strPos == null ? fireflySpeed : SpeedLevel.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case greeting:
            greeting = preferences.getBoolean(PrefKey.greeting.name(), greeting);
            if (!loadAll) {
                break;
            }
        case greeting_night:
            greetingNight = preferences.getBoolean(PrefKey.greeting_night.name(), greetingNight);
            if (!loadAll) {
                break;
            }
        case greeting_white_bird_night:
            greetingWhiteBirdNight = preferences.getBoolean(PrefKey.greeting_white_bird_night.name(), greetingWhiteBirdNight);
            if (!loadAll) {
                break;
            }
        case greeting_disband:
            strPos = preferences.getString(PrefKey.greeting_disband.name(), null);
            // The disband interval is a constant of GreetingBirds.FlockInterval, so stored values
            // must match that nested enum's names.
            greetingDisband = strPos == null ? greetingDisband : GreetingBirds.FlockInterval.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case hill_scene:
            strPos = preferences.getString(PrefKey.hill_scene.name(), null);
            hillScene = strPos == null ? hillScene : SceneChoice.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case windmill_pulling:
            windmillPulling = preferences.getBoolean(PrefKey.windmill_pulling.name(), windmillPulling);
            if (!loadAll) {
                break;
            }
        case windmill_speed:
            // Switching this to or from BATTERY changes whether updateBatteryState keeps the
            // battery monitor acquired. getWindmillSpeed reads the new value on its next call.
            strPos = preferences.getString(PrefKey.windmill_speed.name(), null);
            windmillSpeed = strPos == null ? windmillSpeed : AnimationSpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case tree_wind:
            treeWind = preferences.getBoolean(PrefKey.tree_wind.name(), treeWind);
            if (!loadAll) {
                break;
            }
        case tree_touch:
            treeTouch = preferences.getBoolean(PrefKey.tree_touch.name(), treeTouch);
            if (!loadAll) {
                break;
            }
        case tree_leaves_wind:
            treeLeavesWind = preferences.getBoolean(PrefKey.tree_leaves_wind.name(), treeLeavesWind);
            if (!loadAll) {
                break;
            }
        case tree_leaves_touch:
            treeLeavesTouch = preferences.getBoolean(PrefKey.tree_leaves_touch.name(), treeLeavesTouch);
            if (!loadAll) {
                break;
            }
        case tree_birds_touch:
            treeBirdsTouch = preferences.getBoolean(PrefKey.tree_birds_touch.name(), treeBirdsTouch);
            if (!loadAll) {
                break;
            }
        case tree_accelerometer:
            // Last of the tree keys; like the snow and rain accelerometer keys, it affects
            // updateAccelerometerState after the load.
            treeAccelerometer = preferences.getBoolean(PrefKey.tree_accelerometer.name(), treeAccelerometer);
            if (!loadAll) {
                break;
            }
        case earlydawnsky_color:
            // Early dawn, dawn, noon, evening and night skies each keep their own cloud speed and
            // direction fields, all read with DriftSpeed and SwayDirection names.
            strPos = preferences.getString(PrefKey.earlydawnsky_color.name(), null);
            earlyDawnSkyColor = strPos == null ? earlyDawnSkyColor : GlowColors.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case earlydawnsky_cloud_speed:
            strPos = preferences.getString(PrefKey.earlydawnsky_cloud_speed.name(), null);
            earlyDawnCloudSpeed = strPos == null ? earlyDawnCloudSpeed : DriftSpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case earlydawnsky_cloud_direction:
            strPos = preferences.getString(PrefKey.earlydawnsky_cloud_direction.name(), null);
            earlyDawnCloudDirection = strPos == null ? earlyDawnCloudDirection : SwayDirection.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case dawnsky_color:
            strPos = preferences.getString(PrefKey.dawnsky_color.name(), null);
            dawnSkyColor = strPos == null ? dawnSkyColor : ColorTint.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case rainbow:
            strPos = preferences.getString(PrefKey.rainbow.name(), null);
            rainbow = strPos == null ? rainbow : ThunderMode.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case cloud_speed:
            strPos = preferences.getString(PrefKey.cloud_speed.name(), null);
            cloudSpeed = strPos == null ? cloudSpeed : DriftSpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case cloud_direction:
            strPos = preferences.getString(PrefKey.cloud_direction.name(), null);
            cloudDirection = strPos == null ? cloudDirection : SwayDirection.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case cloud_amount:
            strPos = preferences.getString(PrefKey.cloud_amount.name(), null);
            cloudAmount = strPos == null ? cloudAmount : CloudAmount.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case halo:
            // Dawn halo switch, kept separate from noonHalo and eveningHalo below.
            halo = preferences.getBoolean(PrefKey.halo.name(), halo);
            if (!loadAll) {
                break;
            }
        case halo_speed:
            strPos = preferences.getString(PrefKey.halo_speed.name(), null);
            haloSpeed = strPos == null ? haloSpeed : TwinkleRate.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case noonsky_color:
            // Noon sky settings, read in the case order below rather than the PrefKey order.
            strPos = preferences.getString(PrefKey.noonsky_color.name(), null);
            noonSkyColor = strPos == null ? noonSkyColor : TintColors.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case noonsky_rainbow:
            strPos = preferences.getString(PrefKey.noonsky_rainbow.name(), null);
            noonRainbow = strPos == null ? noonRainbow : ThunderMode.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case noonsky_cloud_speed:
            strPos = preferences.getString(PrefKey.noonsky_cloud_speed.name(), null);
            noonCloudSpeed = strPos == null ? noonCloudSpeed : DriftSpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case noonsky_cloud_direction:
            strPos = preferences.getString(PrefKey.noonsky_cloud_direction.name(), null);
            noonCloudDirection = strPos == null ? noonCloudDirection : SwayDirection.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case noonsky_cloud_amount:
            strPos = preferences.getString(PrefKey.noonsky_cloud_amount.name(), null);
            noonCloudAmount = strPos == null ? noonCloudAmount : CloudAmount.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case noonsky_halo:
            noonHalo = preferences.getBoolean(PrefKey.noonsky_halo.name(), noonHalo);
            if (!loadAll) {
                break;
            }
        case noonsky_halo_speed:
            strPos = preferences.getString(PrefKey.noonsky_halo_speed.name(), null);
            noonHaloSpeed = strPos == null ? noonHaloSpeed : TwinkleRate.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case noonsky_halo_brightness:
            strPos = preferences.getString(PrefKey.noonsky_halo_brightness.name(), null);
            noonHaloBrightness = strPos == null ? noonHaloBrightness : BrightnessLevel.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case noonsky_halo_color:
            strPos = preferences.getString(PrefKey.noonsky_halo_color.name(), null);
            noonHaloColor = strPos == null ? noonHaloColor : SunColor.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case eveningsky_color:
            // Evening sky settings; eveningStars starts false while eveningHalo starts true.
            strPos = preferences.getString(PrefKey.eveningsky_color.name(), null);
            eveningSkyColor = strPos == null ? eveningSkyColor : SkyColors.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case eveningsky_stars:
            eveningStars = preferences.getBoolean(PrefKey.eveningsky_stars.name(), eveningStars);
            if (!loadAll) {
                break;
            }
        case eveningsky_halo:
            eveningHalo = preferences.getBoolean(PrefKey.eveningsky_halo.name(), eveningHalo);
            if (!loadAll) {
                break;
            }
        case eveningsky_halo_speed:
            strPos = preferences.getString(PrefKey.eveningsky_halo_speed.name(), null);
            eveningHaloSpeed = strPos == null ? eveningHaloSpeed : TwinkleRate.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case eveningsky_halo_brightness:
            strPos = preferences.getString(PrefKey.eveningsky_halo_brightness.name(), null);
            eveningHaloBrightness = strPos == null ? eveningHaloBrightness : BrightnessLevel.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case eveningsky_cloud_speed:
            strPos = preferences.getString(PrefKey.eveningsky_cloud_speed.name(), null);
            eveningCloudSpeed = strPos == null ? eveningCloudSpeed : DriftSpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case eveningsky_cloud_direction:
            strPos = preferences.getString(PrefKey.eveningsky_cloud_direction.name(), null);
            eveningCloudDirection = strPos == null ? eveningCloudDirection : SwayDirection.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case nightsky_mode:
            strPos = preferences.getString(PrefKey.nightsky_mode.name(), null);
            nightSkyMode = strPos == null ? nightSkyMode : NightTheme.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case moon_shape:
            // After the load, updateBatteryState and updateSkyTimeResolver both read this value,
            // so a moon change can acquire the battery monitor and change the brightness mode.
            strPos = preferences.getString(PrefKey.moon_shape.name(), null);
            moonShape = strPos == null ? moonShape : MoonPhaseMode.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case nightsky_bottom_clouds:
            nightBottomClouds = preferences.getBoolean(PrefKey.nightsky_bottom_clouds.name(), nightBottomClouds);
            if (!loadAll) {
                break;
            }
        case star_sparkling:
            starSparkling = preferences.getBoolean(PrefKey.star_sparkling.name(), starSparkling);
            if (!loadAll) {
                break;
            }
        case shooting_star_tap:
            shootingStarTap = preferences.getBoolean(PrefKey.shooting_star_tap.name(), shootingStarTap);
            if (!loadAll) {
                break;
            }
        case shooting_star_frequency:
            strPos = preferences.getString(PrefKey.shooting_star_frequency.name(), null);
            shootingStarFrequency = strPos == null ? shootingStarFrequency : ThunderInterval.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case nightsky_cloud_speed:
            strPos = preferences.getString(PrefKey.nightsky_cloud_speed.name(), null);
            nightCloudSpeed = strPos == null ? nightCloudSpeed : DriftSpeed.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case nightsky_cloud_direction:
            strPos = preferences.getString(PrefKey.nightsky_cloud_direction.name(), null);
            nightCloudDirection = strPos == null ? nightCloudDirection : SwayDirection.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case aurora_moon_enabled:
            // Aurora switches; only auroraBatteryEnabled feeds updateBatteryState.
            auroraMoonEnabled = preferences.getBoolean(PrefKey.aurora_moon_enabled.name(), auroraMoonEnabled);
            if (!loadAll) {
                break;
            }
        case aurora_battery_enabled:
            auroraBatteryEnabled = preferences.getBoolean(PrefKey.aurora_battery_enabled.name(), auroraBatteryEnabled);
            if (!loadAll) {
                break;
            }
        case aurora_battery_full_plugged_in:
            auroraBatteryFullPluggedIn = preferences.getBoolean(PrefKey.aurora_battery_full_plugged_in.name(), auroraBatteryFullPluggedIn);
            if (!loadAll) {
                break;
            }
        case aurora_color_style:
            strPos = preferences.getString(PrefKey.aurora_color_style.name(), null);
            auroraColorStyle = strPos == null ? auroraColorStyle : ColorScheme.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case thunder_sky_type:
            // Thunder sky type is stored as a ThunderSky constant name.
            strPos = preferences.getString(PrefKey.thunder_sky_type.name(), null);
            thunderSkyType = strPos == null ? thunderSkyType : ThunderSky.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case lightning_tap:
            lightningTap = preferences.getBoolean(PrefKey.lightning_tap.name(), lightningTap);
            if (!loadAll) {
                break;
            }
        case lightning_tap_vibrate:
            lightningTapVibrate = preferences.getBoolean(PrefKey.lightning_tap_vibrate.name(), lightningTapVibrate);
            if (!loadAll) {
                break;
            }
        case lightning_random:
            lightningRandom = preferences.getBoolean(PrefKey.lightning_random.name(), lightningRandom);
            if (!loadAll) {
                break;
            }
        case lightning_random_vibrate:
            lightningRandomVibrate = preferences.getBoolean(PrefKey.lightning_random_vibrate.name(), lightningRandomVibrate);
            if (!loadAll) {
                break;
            }
        case lightning_cloud_flash:
            // lightning_cloud_flash is loaded before lightning_screen_flash here, the reverse of
            // their PrefKey order; on a full load both are read either way.
            lightningCloudFlash = preferences.getBoolean(PrefKey.lightning_cloud_flash.name(), lightningCloudFlash);
            if (!loadAll) {
                break;
            }
        case lightning_screen_flash:
            lightningScreenFlash = preferences.getBoolean(PrefKey.lightning_screen_flash.name(), lightningScreenFlash);
            if (!loadAll) {
                break;
            }
        case lightning_frequency:
            strPos = preferences.getString(PrefKey.lightning_frequency.name(), null);
            lightningFrequency = strPos == null ? lightningFrequency : Frequency.valueOf(strPos);
            if (!loadAll) {
                break;
            }
        case thunder_cloud_drag:
            thunderCloudDrag = preferences.getBoolean(PrefKey.thunder_cloud_drag.name(), thunderCloudDrag);
        // Reached only by fall-through from the last case. Every PrefKey constant has a case
        // above, so default never does anything but break.
        default:
            break;
        }
    }

    /**
     * Runs the same five steps for every notification, whether the key was loaded, unknown, or
     * null for the constructor's full load. Loading must come first because the registry, device
     * and resolver steps all read the fields it sets.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadPreference(sharedPreferences, key);
        // The listener gets the same key, which is null on the full load.
        settingsListener.onLoad(sharedPreferences, key);
        // The registry configures the scene from the freshly loaded fields, before devices are
        // reconciled.
        settingsRegistry.configureScene(this);
        applyChanges();
        // onReset comes last, after the devices and the sky time resolver reflect the new
        // settings.
        settingsListener.onReset();
    }

    /**
     * True while this object holds the battery monitor. Together with batteryLock, it makes
     * acquire and release alternate, so at most one hold from this object is outstanding.
     */
    private boolean batteryActive = false;
    /**
     * True while the location tracker is held for automatic sky times.
     */
    private boolean timeActive = false;
    /**
     * True between onResume and onPause calls made by updateAccelerometerState.
     */
    private boolean accelerometerActive = false;
    /**
     * One lock per device, so the three updates do not block each other; each lock guards only its
     * own flag.
     */
    private final Object batteryLock = new Object();
    private final Object timeLock = new Object();
    private final Object accelerometerLock = new Object();

    /**
     * Updates the state of the associated {@link com.jalsavel.skyatdawnlw.common.BatteryMonitor} based on the current settings and its
     * listeners.
     */
    private void updateBatteryState() {
        // setEnabled runs outside the lock on every update and follows reserveBattery alone,
        // whereas the hold below also depends on other settings.
        batteryMonitor.setEnabled(reserveBattery);
        synchronized (batteryLock) {
            boolean needBattery = false;
            SceneListener listener = getSettingsListener();
            if (listener != null) {
                needBattery |= listener.isActive();
            }
            // Each BATTERY-driven feature needs a level reading. For example, moonShape BATTERY
            // with everything else off still acquires, and switching it away while the listener is
            // inactive releases.
            needBattery |= reserveBattery;
            needBattery |= moonShape == MoonPhaseMode.BATTERY;
            needBattery |= auroraBatteryEnabled;
            needBattery |= windmillSpeed == AnimationSpeed.BATTERY;
            if (needBattery) {
                // The flag turns repeated calls with an unchanged need into no-ops.
                if (!batteryActive) {
                    batteryMonitor.acquire();
                    batteryActive = true;
                }
            } else {
                if (batteryActive) {
                    batteryMonitor.release();
                    batteryActive = false;
                }
            }
        }
    }

    /**
     * Updates the state of the associated {@link com.jalsavel.skyatdawnlw.common.LocationTracker} based on the current settings.
     */
    private void updateTimeState() {
        synchronized (timeLock) {
            // Only automatic sky times need the location tracker; static and manual modes release
            // it.
            boolean needTime = skyTimeMode == SkyMode.DYNAMIC_AUTO_TIME;
            if (needTime) {
                if (!timeActive) {
                    locationTracker.acquire();
                    timeActive = true;
                }
            } else {
                if (timeActive) {
                    locationTracker.release();
                    timeActive = false;
                }
            }
        }
    }

    /**
     * Updates the state of the associated {@link com.jalsavel.skyatdawnlw.common.AccelerometerTracker} based on the current settings.
     */
    private void updateAccelerometerState() {
        synchronized (accelerometerLock) {
            // Any one of the three accelerometer switches starts it. onResume and onPause are
            // called only when that combined need changes.
            boolean needAccel = treeAccelerometer || snowAccelerometer || rainAccelerometer;
            if (needAccel) {
                if (!accelerometerActive) {
                    accelerometer.onResume();
                    accelerometerActive = true;
                }
            } else {
                if (accelerometerActive) {
                    accelerometer.onPause();
                    accelerometerActive = false;
                }
            }
        }
    }

    private void updateSkyTimeResolver() {
        SkyMode mode = skyTimeMode;
        // Brightness mode follows moonShape only in dynamic modes or for a static sky whose preset
        // is night-only; for other static skies the controller keeps its previous mode.
        if (mode.dynamic || mode.sky.nightOnly) {
            brightnessController.setMode(moonShape);
        }
        // The resolver's strategy is set again on every call, even when the mode is unchanged.
        skyTimeResolver.setStrategy(mode);
    }

    /**
     * Performs a complete set of {@code update*} operations on the {@link com.jalsavel.skyatdawnlw.common.BatteryMonitor}, the
     * {@link com.jalsavel.skyatdawnlw.common.LocationTracker}, the {@link com.jalsavel.skyatdawnlw.common.AccelerometerTracker} and the
     * sky time resolver associated with this object.
     */
    private void applyChanges() {
        // Battery first, then time, accelerometer and resolver; each step reads the fields
        // loadPreference has just set.
        updateBatteryState();
        updateTimeState();
        updateAccelerometerState();
        updateSkyTimeResolver();
    }

    /**
     * Static nested class, so it holds its RenderSettings explicitly. The private constructor
     * means only RenderSettings creates it, through the windmillSpeedCalculator field.
     */
    public static class WindmillSpeedCalculator {
        private final RenderSettings settings;
        private WindmillSpeedCalculator(RenderSettings settings) {
            this.settings = settings;
        }
        /**
         * Computed on each call from the current setting and, for BATTERY, the current battery
         * level, so callers always get a live value.
         */
        public float getWindmillSpeed() {
            RenderSettings settings = this.settings;
            AnimationSpeed speedMode = settings.windmillSpeed;
            final float windmillSpeed;
            switch (speedMode) {
            case BATTERY:
                float batteryPercentage = settings.batteryMonitor.getLevel();
                // Interpolates linearly between minSpeed at a level of 0 and speed at a level of
                // 1. For instance, with minSpeed 1 and speed 4, a level of 0.5 gives 0.5 times 3
                // plus 1, which is 2.5.
                windmillSpeed = batteryPercentage * (speedMode.speed - speedMode.minSpeed) +
                        speedMode.minSpeed;
                break;
            case SLOW:
            case MEDIUM:
            case FAST:
                // Fixed modes ignore the battery and use the constant's own speed.
                windmillSpeed = speedMode.speed;
                break;
            default:
                // Any other AnimationSpeed constant throws, so a new constant needs its own case
                // here before it can be selected.
                throw new IllegalStateException("Invalid value for windmill speed mode: " + speedMode);
            }
            return windmillSpeed;
        }
    }

    /**
     * A holder for an {@link ExecutorService}.
     */
    public class ExecutorHolder {
        /**
         * Final reference to the executor passed to the RenderSettings constructor.
         */
        public final ExecutorService executor;

        /**
         * ExecutorHolder is a non-static inner class, so each holder also keeps a reference to its
         * enclosing RenderSettings.
         */
        public ExecutorHolder(ExecutorService executor) {
            this.executor = executor;
        }
    }
}
