/*
 * Holds rendering flags persisted in the SharedPreferences file named by getSettingsName, with
 * defaults and locks taken from boolean resources. The constructor calls load, save writes the
 * flags back, and the empty loadCustom and saveCustom hooks run at the end of load and just before
 * save commits.
 */
package com.fenrovo.opengl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public class OpenGLSettings {
	
	public Context context;
	public boolean unlockSettings;
	public boolean trueColor;
	private boolean unlockSettingsOverride;
	public boolean leftForWallpaperSelection;
	public boolean lockedTrueColor;
	
	public OpenGLSettings(Context c) {
		this.context = c;
		load();
	}
	
	public String getSettingsName() {
		return "opengl";
	}
	
	public void load() {
		if (this.context!=null) {
			lockedTrueColor = this.context.getResources().getBoolean(R.bool.LockedTrueColor);
			Log.d("glwallpaper", "loading settings: " + getSettingsName()+ " ("+this.context+")");
			SharedPreferences sp = context.getSharedPreferences(getSettingsName(), 0);
			
			// Reading the key once with false as its default tells a stored value apart from the
			// resource default used on the next line.
			boolean unlockSettingsOverrideBefore = sp.getBoolean("unlock_settings_override", false);			
			unlockSettingsOverride = sp.getBoolean("unlock_settings_override", context.getResources().getBoolean(R.bool.UnlockSettingsOverride));
			if (unlockSettingsOverride) {
				unlockSettings = true;
				// Once the resource turns the override on, it is stored, so later loads keep
				// settings unlocked even if the resource changes.
				if (!unlockSettingsOverrideBefore) {
					Editor e = sp.edit();
					e.putBoolean("unlock_settings_override", true);
					e.commit();
				}
			} else {
				unlockSettings = context.getResources().getBoolean(R.bool.UnlockSettings);				
			}
				
			leftForWallpaperSelection = sp.getBoolean("left_for_wallpaper_selection", false);	
			
			// When true colour is locked, any stored choice is ignored in favour of the resource
			// default.
			if (!lockedTrueColor) {
				trueColor = sp.getBoolean("true_color", context.getResources().getBoolean(R.bool.TrueColorDefault));
			} else {
				trueColor = context.getResources().getBoolean(R.bool.TrueColorDefault);
			}
			loadCustom(sp);
		}
	}	
	
	/**
	 * Writes the override key at once, so the next load also sets unlockSettings.
	 */
	public void unlockPermanently() {
		unlockSettings = true;
		
		SharedPreferences sp = context.getSharedPreferences(getSettingsName(), 0);	
		Editor e = sp.edit();
		e.putBoolean("unlock_settings_override", true);
		e.commit();
	}
	
	public void save() {
		if (this.context!=null) {
			Log.d("glwallpaper", "saving settings: " + getSettingsName());
			SharedPreferences sp = context.getSharedPreferences(getSettingsName(), 0);	
			Editor e = sp.edit();
			e.putBoolean("unlock_settings", unlockSettings);
			e.putBoolean("true_color", trueColor);
			e.putBoolean("left_for_wallpaper_selection", leftForWallpaperSelection);
			saveCustom(e);
			e.commit();
		}
	}
	
	public void loadCustom(SharedPreferences sp) {
		
	}
	
	public void saveCustom(Editor e) {
		
	}
	
	public void loadDefaults() {

	}
}
