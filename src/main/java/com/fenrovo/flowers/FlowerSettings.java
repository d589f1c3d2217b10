/*
 * Loads, saves and resets the flower-scene settings on top of LandscapeSettings, calling the
 * superclass first in each of the three methods. Each setting has a lock flag read from a boolean
 * resource: a locked setting always takes its resource default on load and is never written on
 * save, so a stored value for it is ignored while the lock stays on. loadDefaults works apart from
 * the locks and resets only settings whose control name is absent from the freeControls string
 * resource. swayLevel and butterflyModels are never loaded, saved or reset here, and the
 * preference keys must match between loadCustom and saveCustom.
 */
package com.fenrovo.flowers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.landscapewallpaper.LandscapeSettings;

public class FlowerSettings extends LandscapeSettings{
	/**
	 * Plain setting values filled by loadCustom; butterflyModels starts at 0, and swayLevel is
	 * read by Grass.draw as a percentage, divided by 100 to scale sway angles.
	 */
	public int flowerRowCount, flowerModels, grassRowCount, flowerCount, flowerSize, maxDistance, groundAngle, groundLevel, grassModels, backgroundModel,
               backgroundDistance, particleModels, particleCount, particleSize, butterflyModels = 0, butterflyCount, swayLevel;
	public boolean randomFlowerOrder, showBackground, showGrass;

	/**
	 * Lock flags stay false until loadCustom reads them, so calling saveCustom on a fresh instance
	 * writes every key.
	 */
	public boolean lockedFlowerModels, lockedGrassModels, lockedParticleModels, lockedShowGrass, lockedBackgroundModel,
    lockedFlowerRowCount, lockedFlowerCount, lockedMaxDistance, lockedGroundAngle, lockedGroundLevel, lockedGrassRowCount, lockedFlowerSize, lockedBackgroundDistance,
    lockedShowBackground, lockedRandomFlowerOrder, lockedParticleCount, lockedParticleSize, lockedButterflyCount;

	public FlowerSettings(Context c) {
		super(c);
	}

	/**
	 * Lock flags are read before any value because every branch below tests one; reading them
	 * afterwards would let a locked setting pick up its stored value.
	 */
	public void loadCustom(SharedPreferences prefs){
		super.loadCustom(prefs);

		// All lock flags come from resources, not preferences, so saving can never change them and
		// they are read again on every load.
		lockedFlowerModels = context.getResources().getBoolean(R.bool.LockedFlowerModels);
		lockedGrassModels = context.getResources().getBoolean(R.bool.LockedGrassModels);
		lockedParticleModels = context.getResources().getBoolean(R.bool.LockedParticleModels);
		lockedFlowerRowCount = context.getResources().getBoolean(R.bool.LockedFlowerRowCount);
		lockedFlowerCount = context.getResources().getBoolean(R.bool.LockedFlowerCount);
		lockedFlowerSize = context.getResources().getBoolean(R.bool.LockedFlowerSize);
		lockedMaxDistance = context.getResources().getBoolean(R.bool.LockedMaxDistance);
		lockedGroundAngle = context.getResources().getBoolean(R.bool.LockedGroundAngle);
		lockedGroundLevel = context.getResources().getBoolean(R.bool.LockedGroundLevel);
		lockedShowGrass = context.getResources().getBoolean(R.bool.LockedShowGrass);
		lockedGrassRowCount = context.getResources().getBoolean(R.bool.LockedGrassRowCount);

		lockedBackgroundModel = context.getResources().getBoolean(R.bool.LockedBackgroundModel);
		lockedShowBackground = context.getResources().getBoolean(R.bool.LockedShowBackground);
		lockedBackgroundDistance = context.getResources().getBoolean(R.bool.LockedBackgroundDistance);

		lockedRandomFlowerOrder = context.getResources().getBoolean(R.bool.LockedRandomFlowerOrder);

        lockedParticleCount = context.getResources().getBoolean(R.bool.LockedParticleCount);
        lockedParticleSize = context.getResources().getBoolean(R.bool.LockedParticleSize);

		lockedButterflyCount = context.getResources().getBoolean(R.bool.LockedButterflyCount);

        // load

        // flower models
		if(!lockedFlowerModels){
			// The resource default is also the getInt fallback, so a missing key and a locked
			// setting give the same value; for example a stored 3 is used only while
			// LockedFlowerModels is false.
			flowerModels = prefs.getInt("flower_models", context.getResources().getInteger(R.integer.FlowerModelsDefault));
		}else{
			flowerModels = context.getResources().getInteger(R.integer.FlowerModelsDefault);
		}

        // grass models
		if(!lockedGrassModels){
			grassModels = prefs.getInt("grass_models", context.getResources().getInteger(R.integer.GrassModelsDefault));
		}else{
			grassModels = context.getResources().getInteger(R.integer.GrassModelsDefault);
		}

        // particle models
		if(!lockedParticleModels){
			particleModels = prefs.getInt("particle_models", context.getResources().getInteger(R.integer.ParticleModelsDefault));
		}else{
			particleModels = context.getResources().getInteger(R.integer.ParticleModelsDefault);
		}

        // flower size
		if(!lockedFlowerSize){
			// No range check is applied, so whatever integer was stored is used as it is.
			flowerSize = prefs.getInt("flower_size", context.getResources().getInteger(R.integer.FlowerSizeDefault));
		}else{
			flowerSize = context.getResources().getInteger(R.integer.FlowerSizeDefault);
		}

        // flower count
		if(!lockedFlowerCount){
			flowerCount = prefs.getInt("flower_count", context.getResources().getInteger(R.integer.FlowerCountDefault));
		}else{
			flowerCount = context.getResources().getInteger(R.integer.FlowerCountDefault);
		}

        // flower row count
		if(!lockedFlowerRowCount){
			flowerRowCount = prefs.getInt("flower_row_count", context.getResources().getInteger(R.integer.FlowerRowCountDefault));
		}else{
			flowerRowCount = context.getResources().getInteger(R.integer.FlowerRowCountDefault);
		}

        // random flower order
		if(!lockedRandomFlowerOrder){
			// Boolean settings are read with getBoolean, so each key must always be written with
			// putBoolean, as saveCustom does; a key stored with another type makes
			// SharedPreferences throw ClassCastException.
			randomFlowerOrder = prefs.getBoolean("random_flower_order", context.getResources().getBoolean(R.bool.RandomFlowerOrderDefault));
		}else{
			randomFlowerOrder = context.getResources().getBoolean(R.bool.RandomFlowerOrderDefault);
		}

        // max distance
		if(!lockedMaxDistance){
			maxDistance = prefs.getInt("max_distance", context.getResources().getInteger(R.integer.MaxDistanceDefault));
		}else{
			maxDistance = context.getResources().getInteger(R.integer.MaxDistanceDefault);
		}

        // ground level
		if(!lockedGroundLevel){
			groundLevel = prefs.getInt("ground_level", context.getResources().getInteger(R.integer.GroundLevelDefault));
        }else{
        	groundLevel = context.getResources().getInteger(R.integer.GroundLevelDefault);
		}
	          
        // ground angle
        if(!lockedGroundAngle){
			groundAngle = prefs.getInt("ground_angle", context.getResources().getInteger(R.integer.GroundAngleDefault));
        }else{
        	groundAngle = context.getResources().getInteger(R.integer.GroundAngleDefault);
		}
	          
		// grass row count
        if(!lockedGrassRowCount){
			// A stored 0 or less is accepted and makes Grass.draw skip row placement and draw
			// through the engine's fill path instead.
			grassRowCount = prefs.getInt("grass_row_count", context.getResources().getInteger(R.integer.GrassRowCountDefault));
        }else{
        	grassRowCount = context.getResources().getInteger(R.integer.GrassRowCountDefault);
		}
        
        // show grass
		if(!lockedShowGrass){
			// Grass.draw checks showGrass first, so false hides all grass whatever grassRowCount
			// holds.
			showGrass = prefs.getBoolean("show_grass", context.getResources().getBoolean(R.bool.ShowGrassDefault));
		}else{
			showGrass = context.getResources().getBoolean(R.bool.ShowGrassDefault);
		}

        // background model
		if(!lockedBackgroundModel){
			backgroundModel = prefs.getInt("background_model", context.getResources().getInteger(R.integer.BackgroundModelDefault));
		}else{
			backgroundModel = context.getResources().getInteger(R.integer.BackgroundModelDefault);
		}

        // show background
		if(!lockedShowBackground){
			// showBackground, backgroundModel and backgroundDistance each have their own lock, so
			// one can be fixed while the others stay user-set.
			showBackground = prefs.getBoolean("show_background", context.getResources().getBoolean(R.bool.ShowBackgroundDefault));
		}else{
			showBackground = context.getResources().getBoolean(R.bool.ShowBackgroundDefault);
		}

        // background distance
		if(!lockedBackgroundDistance){
			backgroundDistance = prefs.getInt("background_distance", context.getResources().getInteger(R.integer.BackgroundDistanceDefault));
		}else{
			backgroundDistance = context.getResources().getInteger(R.integer.BackgroundDistanceDefault);
		}

        // particle count
		if(!lockedParticleCount){
			// particleCount and particleSize are independent of particleModels; locking one leaves
			// the others loaded from preferences.
			particleCount = prefs.getInt("particle_count", context.getResources().getInteger(R.integer.ParticleCountDefault));
		}else{
			particleCount = context.getResources().getInteger(R.integer.ParticleCountDefault);
		}

        // particle size
		if(!lockedParticleSize){
			particleSize = prefs.getInt("particle_size", context.getResources().getInteger(R.integer.ParticleSizeDefault));
		}else{
			particleSize = context.getResources().getInteger(R.integer.ParticleSizeDefault);
		}

		// butterfly count
		if(!lockedButterflyCount){
			// Only the butterfly count has a lock and a key; the butterfly model setting has
			// neither.
			butterflyCount = prefs.getInt("butterfly_count", context.getResources().getInteger(R.integer.ButterflyCountDefault));
		}else{
			butterflyCount = context.getResources().getInteger(R.integer.ButterflyCountDefault);
		}
	}

	/**
	 * Writes only unlocked settings to the editor; a locked key is neither written nor removed, so
	 * an earlier stored value stays but is ignored by loadCustom while locked. Nothing here
	 * commits or applies the editor, and the write order differs from loadCustom, which is
	 * harmless since each key is independent.
	 */
	public void saveCustom(SharedPreferences.Editor e){
		super.saveCustom(e);
		
		// flower models
		if(!lockedFlowerModels){
			// Key names here must match loadCustom exactly; a misspelled key would save without
			// error but load the default every time.
			e.putInt("flower_models", flowerModels);
		}

        // grass models
		if(!lockedGrassModels){
			e.putInt("grass_models", grassModels);
		}

        // particle models
		if(!lockedParticleModels){
			e.putInt("particle_models", particleModels);
		}

        // flower count
		if(!lockedFlowerCount){
	        e.putInt("flower_count", flowerCount);
		}

		// flower row count
		if(!lockedFlowerRowCount){
			e.putInt("flower_row_count", flowerRowCount);
		}

        // particle size
		if(!lockedParticleSize){
			e.putInt("particle_size", particleSize);
		}

        // flower Size
		if(!lockedFlowerSize){
			e.putInt("flower_size", flowerSize);
		}

        // ground level
		if(!lockedGroundLevel){
			e.putInt("ground_level", groundLevel);
       
		}

        // random flower order
		if(!lockedRandomFlowerOrder){
			e.putBoolean("random_flower_order", randomFlowerOrder);
		}

        // grass row count
		if(!lockedGrassRowCount){
			e.putInt("grass_row_count", grassRowCount);
        }
        
        // show grass
		if(!lockedShowGrass){
			e.putBoolean("show_grass", showGrass);
		}
		
        // background model
		if(!lockedBackgroundModel){
			e.putInt("background_model", backgroundModel);
		}
		
        // show background
		if(!lockedShowBackground){
			e.putBoolean("show_background", showBackground);
		}
		
        // ground angle
		if(!lockedGroundAngle){
	        e.putInt("ground_angle", groundAngle);
		}

        // max distance
		if(!lockedMaxDistance){
			e.putInt("max_distance", maxDistance);
		}

        // background distance
		if(!lockedBackgroundDistance){
			e.putInt("background_distance", backgroundDistance);
		}

        // particle count
		if(!lockedParticleCount){
			e.putInt("particle_count", particleCount);
		}

		// butterfly count
		if(!lockedButterflyCount){
			e.putInt("butterfly_count", butterflyCount);
		}
	}
	
	/**
	 * Resets each setting to its resource default unless its control name appears in freeControls,
	 * in which case the current value is kept; lock flags play no part here. The test is a
	 * substring match on a freshly fetched string for every setting, so a name counts as listed
	 * whenever it appears anywhere inside the string, even as part of a longer name.
	 */
	public void loadDefaults(){
		super.loadDefaults();
		
		// flower models
		if(!context.getResources().getString(R.string.freeControls).contains("spnFlowerModels")){
			// For example, if freeControls contains spnFlowerModels, flowerModels keeps what
			// loadCustom gave it; otherwise it returns to FlowerModelsDefault.
			flowerModels = context.getResources().getInteger(R.integer.FlowerModelsDefault);
		}

        // grass models
		if(!context.getResources().getString(R.string.freeControls).contains("spnGrassModels")){
			grassModels = context.getResources().getInteger(R.integer.GrassModelsDefault);
		}

        // particle models
		if(!context.getResources().getString(R.string.freeControls).contains("spnParticleModels")){
			particleModels = context.getResources().getInteger(R.integer.ParticleModelsDefault);
		}

        // max distance
		if(!context.getResources().getString(R.string.freeControls).contains("sbMaxDistance")){
			// Only the presence of sbMaxDistance decides this; whether the setting was locked
			// during loadCustom is not consulted.
			maxDistance = context.getResources().getInteger(R.integer.MaxDistanceDefault);
		}
        // ground angle
		if(!context.getResources().getString(R.string.freeControls).contains("sbGroundAngle")){
	        groundAngle = context.getResources().getInteger(R.integer.GroundAngleDefault);
		}

        // ground level
		if(!context.getResources().getString(R.string.freeControls).contains("sbGroundLevel")){
	        groundLevel = context.getResources().getInteger(R.integer.GroundLevelDefault);
        }

        // flower size
		if(!context.getResources().getString(R.string.freeControls).contains("sbFlowerSize")){
			flowerSize = context.getResources().getInteger(R.integer.FlowerSizeDefault);
		}

        // flower count
		if(!context.getResources().getString(R.string.freeControls).contains("sbFlowerCount")){
			flowerCount = context.getResources().getInteger(R.integer.FlowerCountDefault);
		}

        // flower row count
		if(!context.getResources().getString(R.string.freeControls).contains("sbFlowerRowCount")){
			flowerRowCount = context.getResources().getInteger(R.integer.FlowerRowCountDefault);
		}

        // grass row count
		if(!context.getResources().getString(R.string.freeControls).contains("sbGrassRowCount")){
			grassRowCount = context.getResources().getInteger(R.integer.GrassRowCountDefault);
		}

        // show grass
		if(!context.getResources().getString(R.string.freeControls).contains("sbShowGrass")){
			// The show-grass control is looked up as sbShowGrass while the background one is
			// cbShowBackground, so each name must match its entry in freeControls exactly.
			showGrass = context.getResources().getBoolean(R.bool.ShowGrassDefault);
		}

        // background model
		if(!context.getResources().getString(R.string.freeControls).contains("spnBackgroundModel")){
			backgroundModel = context.getResources().getInteger(R.integer.BackgroundModelDefault);
		}

        // background distance
		if(!context.getResources().getString(R.string.freeControls).contains("sbBackgroundDistance")){
			backgroundDistance = context.getResources().getInteger(R.integer.BackgroundDistanceDefault);
		}

        // show background
		if(!context.getResources().getString(R.string.freeControls).contains("cbShowBackground")){
			showBackground = context.getResources().getBoolean(R.bool.ShowBackgroundDefault);
		}

        // particle count
		if(!context.getResources().getString(R.string.freeControls).contains("sbParticleCount")){
			particleCount = context.getResources().getInteger(R.integer.ParticleCountDefault);
		}

        // particle size
		if(!context.getResources().getString(R.string.freeControls).contains("sbParticleSize")){
			particleSize = context.getResources().getInteger(R.integer.ParticleSizeDefault);
		}

        // random flower order
		if(!context.getResources().getString(R.string.freeControls).contains("cbRandomFlowerOrder")){
			randomFlowerOrder = context.getResources().getBoolean(R.bool.RandomFlowerOrderDefault);
		}

		// butterfly count
		if(!context.getResources().getString(R.string.freeControls).contains("sbButterflyCount")){
			butterflyCount = context.getResources().getInteger(R.integer.ButterflyCountDefault);
		}
	}
}
