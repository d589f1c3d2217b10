package com.fenrovo.glwallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.opengl.OpenGLSettings;

/**
 * Settings every GL wallpaper shares: scrolling, drawing pace and a picked image. Each locked flag
 * comes from a boolean resource, and a locked setting is held at its resource default.
 * The fields have no initialisers: the constructor of OpenGLSettings loads them before a subclass's
 * initialisers would run, and an initialiser would overwrite the loaded value.
 */
public class GLWallpaperSettings extends OpenGLSettings {
	// 0: no scrolling, 1: swipe, 2: home screen offset
	public int scrollType;
	public int scrollSpeed;
	public int scrollDelay;
	public int wallpaperPerformance;
	public String imagePath;

	public boolean lockedPromoCode;
	public boolean lockedWallpaperPerformance;
	public boolean lockedImagePath;
	public boolean lockedScrollSpeed;
	public boolean lockedScrollDelay;
	public boolean lockedScrollType;

	/**
	 * The base constructor loads every field before returning, so nothing may be assigned to them
	 * afterwards.
	 */
	public GLWallpaperSettings(Context context) {
		super(context);
	}

	@Override
	public String getSettingsName() {
		// The preferences file name comes from a resource; GLWallpaperEngine listens on the same
		// name.
		return context.getString(R.string.sharedPrefs);
	}

	@Override
	public void loadCustom(SharedPreferences prefs) {
		// Base settings load first.
		super.loadCustom(prefs);
		// The locked flags are read first because every setting below depends on them.
		lockedPromoCode = context.getResources().getBoolean(R.bool.LockedPromoCode);
		lockedWallpaperPerformance = context.getResources().getBoolean(R.bool.LockedWallpaperPerformance);
		lockedImagePath = context.getResources().getBoolean(R.bool.LockedImagePath);
		lockedScrollSpeed = context.getResources().getBoolean(R.bool.LockedScrollSpeed);
		lockedScrollDelay = context.getResources().getBoolean(R.bool.LockedScrollDelay);
		lockedScrollType = context.getResources().getBoolean(R.bool.LockedScrollType);

		// An unset key gives the resource default. Locked ignores the stored value and always
		// takes the default.
		if (!lockedWallpaperPerformance) wallpaperPerformance = prefs.getInt("wallpaper_performance", context.getResources().getInteger(R.integer.WallpaperPerformanceDefault));
		else wallpaperPerformance = context.getResources().getInteger(R.integer.WallpaperPerformanceDefault);

		if (!lockedScrollSpeed) scrollSpeed = prefs.getInt("scroll_speed", context.getResources().getInteger(R.integer.ScrollSpeedDefault));
		else scrollSpeed = context.getResources().getInteger(R.integer.ScrollSpeedDefault);

		if (!lockedScrollDelay) scrollDelay = prefs.getInt("scroll_delay", context.getResources().getInteger(R.integer.ScrollDelayDefault));
		else scrollDelay = context.getResources().getInteger(R.integer.ScrollDelayDefault);

		if (!lockedScrollType) scrollType = prefs.getInt("scroll_type", context.getResources().getInteger(R.integer.ScrollTypeDefault));
		else scrollType = context.getResources().getInteger(R.integer.ScrollTypeDefault);

		// No image picked (or picking locked) leaves the path empty.
		if (!lockedImagePath) imagePath = prefs.getString("image_path", "");
		else imagePath = "";
	}

	@Override
	public void saveCustom(SharedPreferences.Editor edit) {
		super.saveCustom(edit);
		// A locked setting is never written, so its stored value stays as it was; load ignores it
		// anyway.
		if (!lockedWallpaperPerformance) edit.putInt("wallpaper_performance", wallpaperPerformance);
		if (!lockedScrollSpeed) edit.putInt("scroll_speed", scrollSpeed);
		if (!lockedScrollDelay) edit.putInt("scroll_delay", scrollDelay);
		if (!lockedScrollType) edit.putInt("scroll_type", scrollType);
		if (!lockedImagePath) edit.putString("image_path", imagePath);
	}

	/**
	 * Resets every setting whose control id is absent from the freeControls string back to its
	 * resource default.
	 */
	@Override
	public void loadDefaults() {
		super.loadDefaults();
		// A plain substring test on the whole string: any text containing the control id counts as
		// listing it.
		if (!context.getResources().getString(R.string.freeControls).contains("sbWallpaperPerformance")) this.wallpaperPerformance = context.getResources().getInteger(R.integer.WallpaperPerformanceDefault);
		if (!context.getResources().getString(R.string.freeControls).contains("sbScrollSpeed")) this.scrollSpeed = context.getResources().getInteger(R.integer.ScrollSpeedDefault);
		if (!context.getResources().getString(R.string.freeControls).contains("sbScrollDelay")) this.scrollDelay = context.getResources().getInteger(R.integer.ScrollDelayDefault);
		if (!context.getResources().getString(R.string.freeControls).contains("spnScrollType")) this.scrollType = context.getResources().getInteger(R.integer.ScrollTypeDefault);
		// Empty path, as loadCustom gives when picking is locked.
		if (!context.getResources().getString(R.string.freeControls).contains("btnImagePath")) this.imagePath = "";
	}
}
