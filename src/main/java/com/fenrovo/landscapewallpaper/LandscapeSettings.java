/*
 * Holds the landscape wallpaper options as public fields and moves them between SharedPreferences
 * and memory on top of the base settings class. loadCustom first reads per-option lock flags from
 * boolean resources, then fills each option from its preference key or, when locked, from its
 * resource default. saveCustom writes back only unlocked options, so a locked option's stored
 * value is left as it was. Bird hunt counters, GPS coordinates and timestamps skip the lock scheme
 * and are always read and written. loadDefaults resets a subset of options to resource defaults
 * unless their control id appears in the freeControls string.
 */
package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenrovo.glwallpaper.GLWallpaperSettings;

public class LandscapeSettings extends GLWallpaperSettings {
	public int birdCount;
	/**
	 * Bird hunt statistics; loadCustom and saveCustom always read and write these counters under
	 * their own keys, with 0 when a key is absent.
	 */
	public int birdHuntKills;
	public boolean birdHuntMode;
	public int birdHuntHits;
	public int birdHuntDirectKills;
	public int birdHuntShots;
	public boolean sun;
	public boolean silhouette;
	public int sunSpinSpeed;
	public int cloudSpeed;
	public int cloudModels;
	public boolean highClouds;
	public boolean lowClouds;
	public int timeOfDay;
	public int sunRise;
	public int sunSet;
	public int starCount;
	public int nightLight;
	public int nightSkyColor;
	public boolean twinklingStars;
	public boolean shootingStars;
	public int moonSize;
	public int moonHorizontal;
	public int moonVertical;
	public boolean gpsPosition;	
	/**
	 * Kept in a long preference as the raw IEEE 754 bits of the double, since SharedPreferences
	 * has no double type; an absent key gives bits 0, which decode to 0.0.
	 */
	public double gpsPositionLatitude;
	public double gpsPositionLongitude;
	/**
	 * Stored with putLong and getLong, defaulting to 0 when never saved.
	 */
	public long lastGpsCheck;
	public long lastSunriseSunsetCalculation;
	
	/**
	 * Lock flags, one per option; all except lockedSunSpinSpeed are filled from boolean resources
	 * in loadCustom. A locked option takes its resource default on load and is not written on
	 * save. On a new instance every flag is false until loadCustom runs, so saving before loading
	 * writes every guarded key.
	 */
	public boolean lockedBirdCount;
	public boolean lockedCloudSpeed;
	public boolean lockedSilhouette;
	public boolean lockedSunrise;
	public boolean lockedSunset;
	public boolean lockedCloudModels;
	public boolean lockedHighClouds;
	public boolean lockedLowClouds;
	public boolean lockedNightSkyColor;
	public boolean lockedNightLight;
	public boolean lockedShowSun;
	public boolean lockedMoonSize;
	public boolean lockedStarCount;
	public boolean lockedTwinklingStars;
	public boolean lockedShootingStars;
	public boolean lockedMoonHorizontal;
	public boolean lockedMoonVertical;
	public boolean lockedGpsPosition;
	public boolean lockedBirdHuntMode;
	public boolean lockedSunSpinSpeed;
	

	public LandscapeSettings(Context context) {
		super(context);
	}
	
	
	
	/**
	 * The base class loads its own settings first; the lock flags are read next because each
	 * option branch below tests one of them.
	 */
	@Override
	public void loadCustom(SharedPreferences prefs) {		
		super.loadCustom(prefs);
		// Locks come from resource values, not from anything stored in prefs, so a user cannot
		// change them.
		lockedGpsPosition = context.getResources().getBoolean(R.bool.LockedGpsPosition);
		lockedBirdCount = context.getResources().getBoolean(R.bool.LockedBirdCount);
		lockedBirdHuntMode = context.getResources().getBoolean(R.bool.LockedBirdHuntMode);
		lockedCloudSpeed = context.getResources().getBoolean(R.bool.LockedCloudSpeed);
		lockedSilhouette = context.getResources().getBoolean(R.bool.LockedSilhouette);
		lockedSunrise = context.getResources().getBoolean(R.bool.LockedSunrise);
		lockedSunset = context.getResources().getBoolean(R.bool.LockedSunset);
		lockedCloudModels = context.getResources().getBoolean(R.bool.LockedCloudModels);
		lockedHighClouds = context.getResources().getBoolean(R.bool.LockedHighClouds);
		lockedLowClouds = context.getResources().getBoolean(R.bool.LockedLowClouds);
		lockedNightSkyColor = context.getResources().getBoolean(R.bool.LockedNightSkyColor);
		lockedNightLight = context.getResources().getBoolean(R.bool.LockedNightLight);
		lockedShowSun = context.getResources().getBoolean(R.bool.LockedShowSun);
		lockedMoonSize = context.getResources().getBoolean(R.bool.LockedMoonSize);
		lockedStarCount = context.getResources().getBoolean(R.bool.LockedStarCount);
		lockedTwinklingStars = context.getResources().getBoolean(R.bool.LockedTwinklingStars);
		lockedShootingStars = context.getResources().getBoolean(R.bool.LockedShootingStars);
		lockedMoonHorizontal = context.getResources().getBoolean(R.bool.LockedMoonHorizontal);
		lockedMoonVertical = context.getResources().getBoolean(R.bool.LockedMoonVertical);

		// Counters, timestamps and coordinates have no lock and default to 0 when absent.
		birdHuntShots = prefs.getInt("bird_hunt_shots", 0);
		birdHuntHits = prefs.getInt("bird_hunt_hits", 0);
		birdHuntKills = prefs.getInt("bird_hunt_kills", 0);
		birdHuntDirectKills = prefs.getInt("bird_hunt_direct_kills", 0);		
		lastGpsCheck = prefs.getLong("last_gps_check", 0);
		lastSunriseSunsetCalculation = prefs.getLong("last_sunrise_sunset_calculation", 0);
		// Decodes the bits written by saveCustom; a saved latitude of 51.5 comes back as exactly
		// 51.5, since the bit pattern round-trips unchanged.
		gpsPositionLatitude = Double.longBitsToDouble(prefs.getLong("gps_position_latitude", 0));
		gpsPositionLongitude = Double.longBitsToDouble(prefs.getLong("gps_position_longitude", 0));
		// Pattern for each locked option: when unlocked, the key is read with the resource default
		// as fallback; when locked, any stored value is ignored and the resource default is used,
		// so a value saved before the lock was set is not applied.
		if (!lockedGpsPosition) gpsPosition = prefs.getBoolean("gps_position", context.getResources().getBoolean(R.bool.GpsPositionDefault));				
		else gpsPosition = context.getResources().getBoolean(R.bool.GpsPositionDefault);
		
		if (!lockedBirdCount) birdCount = prefs.getInt("bird_count", context.getResources().getInteger(R.integer.BirdCountDefault));				
		else birdCount = context.getResources().getInteger(R.integer.BirdCountDefault);

		if (!lockedBirdHuntMode) birdHuntMode = prefs.getBoolean("bird_hunt_mode", context.getResources().getBoolean(R.bool.BirdHuntModeDefault));				
		else birdHuntMode = context.getResources().getBoolean(R.bool.BirdHuntModeDefault);
		
		if (!lockedCloudSpeed) cloudSpeed = prefs.getInt("cloud_speed", context.getResources().getInteger(R.integer.CloudSpeedDefault));				
		else cloudSpeed = context.getResources().getInteger(R.integer.CloudSpeedDefault);
		
		if (!lockedSilhouette) silhouette = prefs.getBoolean("silhouette", context.getResources().getBoolean(R.bool.SilhouetteDefault));				
		else silhouette = context.getResources().getBoolean(R.bool.SilhouetteDefault);

		// timeOfDay has no lock flag, so it is always read from prefs.
		timeOfDay = prefs.getInt("time_of_day", context.getResources().getInteger(R.integer.TimeOfDayDefault));
		
		if (!lockedSunrise) sunRise = prefs.getInt("sunrise", context.getResources().getInteger(R.integer.SunriseDefault));				
		else sunRise = context.getResources().getInteger(R.integer.SunriseDefault);
		
		if (!lockedSunset) sunSet = prefs.getInt("sunset", context.getResources().getInteger(R.integer.SunsetDefault));				
		else sunSet = context.getResources().getInteger(R.integer.SunsetDefault);
		
		if (!lockedStarCount) starCount = prefs.getInt("star_count", context.getResources().getInteger(R.integer.StarCountDefault));				
		else starCount = context.getResources().getInteger(R.integer.StarCountDefault);
		
		if (!lockedNightLight) nightLight = prefs.getInt("night_light", context.getResources().getInteger(R.integer.NightLightDefault));				
		else nightLight = context.getResources().getInteger(R.integer.NightLightDefault);

		if (!lockedNightSkyColor) nightSkyColor = prefs.getInt("night_sky_color", context.getResources().getInteger(R.integer.NightSkyColorDefault));				
		else nightSkyColor = context.getResources().getInteger(R.integer.NightSkyColorDefault);
		
		if (!lockedShootingStars) shootingStars = prefs.getBoolean("shooting_stars", context.getResources().getBoolean(R.bool.ShootingStarsDefault));				
		else shootingStars = context.getResources().getBoolean(R.bool.ShootingStarsDefault);
		
		if (!lockedTwinklingStars) twinklingStars = prefs.getBoolean("twinkling_stars", context.getResources().getBoolean(R.bool.TwinklingStarsDefault));				
		else twinklingStars = context.getResources().getBoolean(R.bool.TwinklingStarsDefault);

		if (!lockedMoonSize) moonSize = prefs.getInt("moon_size", context.getResources().getInteger(R.integer.MoonSizeDefault));				
		else moonSize = context.getResources().getInteger(R.integer.MoonSizeDefault);
		
		if (!lockedMoonHorizontal) moonHorizontal = prefs.getInt("moon_horizontal", context.getResources().getInteger(R.integer.MoonHorizontalDefault));				
		else moonHorizontal = context.getResources().getInteger(R.integer.MoonHorizontalDefault);
		
		if (!lockedMoonVertical) moonVertical = prefs.getInt("moon_vertical", context.getResources().getInteger(R.integer.MoonVerticalDefault));				
		else moonVertical = context.getResources().getInteger(R.integer.MoonVerticalDefault);

		// Read with no lock check and a literal fallback of 30 instead of a resource default;
		// lockedSunSpinSpeed is consulted only in saveCustom.
		sunSpinSpeed = prefs.getInt("sun_spin_speed", 30);
		
		if (!lockedShowSun) sun = prefs.getBoolean("sun", context.getResources().getBoolean(R.bool.ShowSunDefault));				
		else sun = context.getResources().getBoolean(R.bool.ShowSunDefault);

		
		if (!lockedCloudModels) cloudModels = prefs.getInt("cloud_models", context.getResources().getInteger(R.integer.CloudModelsDefault));
		else cloudModels = context.getResources().getInteger(R.integer.CloudModelsDefault);
		
		if (!lockedHighClouds) highClouds = prefs.getBoolean("high_clouds", context.getResources().getBoolean(R.bool.HighCloudsDefault));
		else highClouds = context.getResources().getBoolean(R.bool.HighCloudsDefault);

		if (!lockedLowClouds) lowClouds = prefs.getBoolean("low_clouds", context.getResources().getBoolean(R.bool.LowCloudsDefault));
		else lowClouds = context.getResources().getBoolean(R.bool.LowCloudsDefault);
	}



	/**
	 * Base keys are written first, then this class's. A locked key is skipped, which leaves
	 * whatever was stored; loadCustom then ignores it in favour of the resource default.
	 */
	@Override
	public void saveCustom(SharedPreferences.Editor edit) {
		super.saveCustom(edit);
		
		edit.putInt("bird_hunt_shots", birdHuntShots);
		edit.putInt("bird_hunt_hits", birdHuntHits);
		edit.putInt("bird_hunt_kills", birdHuntKills);
		edit.putInt("bird_hunt_direct_kills", birdHuntDirectKills);
		Log.d("landscape", "saved settings: " + birdHuntShots);
		
		// Mirrors the longBitsToDouble decode in loadCustom; changing either side alone would
		// corrupt the stored coordinates.
		edit.putLong("gps_position_latitude", Double.doubleToLongBits(gpsPositionLatitude));
		edit.putLong("gps_position_longitude", Double.doubleToLongBits(gpsPositionLongitude));
		edit.putLong("last_gps_check", lastGpsCheck);
		edit.putLong("last_sunrise_sunset_calculation", lastSunriseSunsetCalculation);

		// Each put below is guarded by the same lock flag that loadCustom tests for that key.
		if (!lockedBirdCount) edit.putInt("bird_count", birdCount);
		if (!lockedGpsPosition) edit.putBoolean("gps_position", gpsPosition);
		if (!lockedBirdHuntMode) edit.putBoolean("bird_hunt_mode", birdHuntMode);
		if (!lockedCloudSpeed) edit.putInt("cloud_speed", cloudSpeed);
		// Written unconditionally, matching its unlocked read.
		edit.putInt("time_of_day", timeOfDay);
		if (!lockedSunrise) edit.putInt("sunrise", sunRise);
		if (!lockedSunset) edit.putInt("sunset", sunSet);
		if (!lockedSilhouette) edit.putBoolean("silhouette", silhouette);
		if (!lockedStarCount) edit.putInt("star_count", starCount);
		if (!lockedNightLight) edit.putInt("night_light", nightLight);
		if (!lockedNightSkyColor) edit.putInt("night_sky_color", nightSkyColor);
		if (!lockedTwinklingStars) edit.putBoolean("twinkling_stars", twinklingStars);
		if (!lockedShootingStars) edit.putBoolean("shooting_stars", shootingStars);
		if (!lockedMoonSize) edit.putInt("moon_size", moonSize);
		if (!lockedMoonHorizontal) edit.putInt("moon_horizontal", moonHorizontal);
		if (!lockedMoonVertical) edit.putInt("moon_vertical", moonVertical);
		// lockedSunSpinSpeed is not assigned in this class, so on a new instance it is false and
		// this key is written.
		if (!lockedSunSpinSpeed) edit.putInt("sun_spin_speed", sunSpinSpeed);
		if (!lockedShowSun) edit.putBoolean("sun", sun);
		if (!lockedCloudModels) edit.putInt("cloud_models", cloudModels);
		if (!lockedHighClouds) edit.putBoolean("high_clouds", highClouds);
		if (!lockedLowClouds) edit.putBoolean("low_clouds", lowClouds);
	}
	
	/**
	 * Runs the base reset first, then restores resource defaults for twelve options. freeControls
	 * is searched as plain text with contains, so an option keeps its current value whenever its
	 * control id occurs anywhere in that string; for example, if it holds "sbMoonSize" but not
	 * "sbStarCount", moonSize stays while starCount resets.
	 */
	@Override
	public void loadDefaults() {
		super.loadDefaults();
		if (!context.getResources().getString(R.string.freeControls).contains("cbGpsPosition")) this.gpsPosition = context.getResources().getBoolean(R.bool.GpsPositionDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("sbBirdCount")) this.birdCount = context.getResources().getInteger(R.integer.BirdCountDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("cbBirdHuntMode")) this.birdHuntMode = context.getResources().getBoolean(R.bool.BirdHuntModeDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("sbTimeOfDay")) this.timeOfDay = context.getResources().getInteger(R.integer.TimeOfDayDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("sbSunrise")) this.sunRise = context.getResources().getInteger(R.integer.SunriseDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("sbSunset")) this.sunSet = context.getResources().getInteger(R.integer.SunsetDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("sbStarCount")) this.starCount = context.getResources().getInteger(R.integer.StarCountDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("cbTwinklingStars")) this.twinklingStars = context.getResources().getBoolean(R.bool.TwinklingStarsDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("cbShootingStars")) this.shootingStars = context.getResources().getBoolean(R.bool.ShootingStarsDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("sbMoonSize")) this.moonSize = context.getResources().getInteger(R.integer.MoonSizeDefault);		
		if (!context.getResources().getString(R.string.freeControls).contains("sbNightLight")) this.nightLight = context.getResources().getInteger(R.integer.NightLightDefault);		
		// Last of the resets; the cloud, sun, silhouette, sun spin and moon position options are
		// left untouched by this method.
		if (!context.getResources().getString(R.string.freeControls).contains("sbNightSkyColor")) this.nightSkyColor = context.getResources().getInteger(R.integer.NightSkyColorDefault);		
	}

}
