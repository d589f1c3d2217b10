/*
 * Settings screen for the landscape wallpaper. It binds the layout's controls, writes each user
 * change into the engine's settings object e.s and persists it through saveSettings, and pushes
 * e.s back into the controls in setValues. registerEngine must run before initControls, because
 * initControls and every listener dereference e.s directly. Seek bars follow one pattern:
 * onProgressChanged only relabels, and onStopTrackingTouch commits. Controls whose locked flag is
 * set in e.s are hidden, and unlock-gated changes are refused with a toast and undone by calling
 * setValues, which restores the stored values.
 */
package com.fenrovo.landscapewallpaper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.glwallpaper.GLWallpaperActivity;
import com.fenrovo.glwallpaper.GLWallpaperEngine;

import java.util.List;

public class LandscapeActivity extends GLWallpaperActivity {

	public TextView txtBirdCount, txtCloudSpeed, txtTimeOfDay, txtSunrise, txtSunset, txtCloudModels,
			txtNightLight, txtNightSkyColor, txtStarCount,
			txtMoonHorizontal, txtMoonSize, txtMoonVertical, txtSunSpinSpeed, txtBirdHuntShots,
			txtBirdHuntHits, txtBirdHuntKills, txtBirdHuntDirectKills;
	public CheckBox cbSun,  cbHighClouds, cbLowClouds, cbSilhouette, cbBirdHuntMode,
			cbTwinklingStars, cbShootingStars,
			cbGpsPosition;
	public SeekBar sbBirdCount, sbSunSpinSpeed, sbTimeOfDay, sbSunrise, sbSunset, sbNightLight, sbStarCount, 
				sbMoonSize, sbMoonVertical, sbMoonHorizontal, sbCloudSpeed, sbNightSkyColor;
	public Spinner spnCloudModels, spnTreeModel;
	/**
	 * Engine whose settings object s and helper h back every control; it is assigned only in
	 * registerEngine and stays null until then, which onResume checks.
	 */
	public LandscapeEngine e;
	public Button btnSwarmLogin, btnSwarmSubmitScore, btnSwarmLeaderboard;
	public Button btnMoonSunSettings, btnSkyTimeLightSettings;
	public LinearLayout llMoonSunSettings, llSkyTimeLightSettings;
	public LinearLayout llBirdHuntStats;
	
	public boolean enableSwarm = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("landscape", "onCreate()");
		super.onCreate(savedInstanceState);
	}
    @Override
    public void registerEngine(GLWallpaperEngine glwe){
    	super.registerEngine(glwe);
    	// The cast throws ClassCastException if any other GLWallpaperEngine subclass is
    	// registered; the typed reference is what gives access to s, h, clock and timer.
    	e = (LandscapeEngine) glwe;
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// The null checks let onResume run before an engine or its settings exist, instead of
    	// throwing inside setBirdHuntStats, which reads e.s unguarded.
    	if(e != null && e.s != null){
    		setBirdHuntStats();
    	}
    }
    
	@Override
	public void initControls(){
		super.initControls();
        txtBirdCount = (TextView) findViewById(R.id.txtBirdCount);
        txtCloudSpeed = (TextView) findViewById(R.id.txtCloudSpeed);
        txtCloudModels = (TextView) findViewById(R.id.txtCloudModels);
        txtStarCount = (TextView) findViewById(R.id.txtStarCount);
        txtMoonSize = (TextView) findViewById(R.id.txtMoonSize);
        txtMoonHorizontal = (TextView) findViewById(R.id.txtMoonHorizontal); 
        txtMoonVertical = (TextView) findViewById(R.id.txtMoonVertical);
        txtSunSpinSpeed = (TextView) findViewById(R.id.txtSunSpinSpeed);
        txtTimeOfDay = (TextView) findViewById(R.id.txtTimeOfDay);
        txtSunrise = (TextView) findViewById(R.id.txtSunrise);
        txtSunset = (TextView) findViewById(R.id.txtSunset);
        txtNightLight = (TextView) findViewById(R.id.txtNightLight);
        txtNightSkyColor = (TextView) findViewById(R.id.txtNightSkyColor);
   
        cbSilhouette = (CheckBox) findViewById(R.id.cbSilhouette);
        btnMoonSunSettings = (Button) findViewById(R.id.btnMoonSunSettings);
        llMoonSunSettings  = (LinearLayout) findViewById(R.id.llMoonSunSettings);
        btnSkyTimeLightSettings = (Button) findViewById(R.id.btnSkyTimeLightSettings);
        
        btnSwarmLogin = (Button) findViewById(R.id.btnSwarmLogin);
        btnSwarmSubmitScore = (Button) findViewById(R.id.btnSwarmSubmitScore);
        btnSwarmLeaderboard = (Button) findViewById(R.id.btnSwarmLeaderboard);
	        
        llSkyTimeLightSettings = (LinearLayout) findViewById(R.id.llSkyTimeLightSettings);
        llBirdHuntStats = (LinearLayout) findViewById(R.id.llBirdHuntStats);
        
        cbHighClouds = (CheckBox) findViewById(R.id.cbHighClouds);
        cbLowClouds = (CheckBox) findViewById(R.id.cbLowClouds);
        cbBirdHuntMode = (CheckBox) findViewById(R.id.cbBirdHuntMode);
        cbShootingStars = (CheckBox) findViewById(R.id.cbShootingStars);
        cbGpsPosition = (CheckBox) findViewById(R.id.cbGpsPosition);
        cbTwinklingStars = (CheckBox) findViewById(R.id.cbTwinklingStars);   
        
        txtBirdHuntShots = (TextView) findViewById(R.id.txtBirdHuntShots);
        txtBirdHuntHits = (TextView) findViewById(R.id.txtBirdHuntHits);
        txtBirdHuntKills = (TextView) findViewById(R.id.txtBirdHuntKills);
        txtBirdHuntDirectKills = (TextView) findViewById(R.id.txtBirdHuntDirectKills);
        
        
        // Each seek bar is looked up and given a listener only while its field is still null, so a
        // repeated initControls call keeps the first bar and does not attach a second listener.
        // Labels change on every progress tick, but e.s and saveSettings are touched only on
        // release, giving one save per drag.
        if(sbBirdCount == null){
	        sbBirdCount = (SeekBar) findViewById(R.id.sbBirdCount);
	        sbBirdCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.birdCount = seekBar.getProgress();
					saveSettings();
				}
	
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					txtBirdCount.setText(getString(R.string.birdCount) + ": " + progress);
				} 
	        });
        }
        

		if(sbCloudSpeed == null){
			sbCloudSpeed = (SeekBar) findViewById(R.id.sbCloudSpeed);
			sbCloudSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Zero is raised to 1 so the stored cloud speed is never zero; releasing at 0
					// stores 1, which matches the label that onProgressChanged clamps the same
					// way.
					e.s.cloudSpeed = Math.max(1, seekBar.getProgress());
					saveSettings();
				}
	
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if(progress < 1) progress = 1;
					txtCloudSpeed.setText(getString(R.string.cloudSpeed) + ": " + progress);
				} 
			});
		}
		
		
		if(sbNightLight == null){
			sbNightLight = (SeekBar) findViewById(R.id.sbNightLight);
			sbNightLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.nightLight = seekBar.getProgress();
					saveSettings();
				}
	
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					txtNightLight.setText(getString(R.string.nightLight) + ": " + progress );
				} 
			});
		}
		
		if(sbNightSkyColor == null){
			sbNightSkyColor = (SeekBar) findViewById(R.id.sbNightSkyColor);
			sbNightSkyColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.nightSkyColor = seekBar.getProgress();
					
					saveSettings();
				}
	
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					txtNightSkyColor.setText(getString(R.string.nightSkyColor) + ": " + progress );
				} 
			});
		}
		
		if(sbStarCount == null){
			sbStarCount = (SeekBar) findViewById(R.id.sbStarCount);
			sbStarCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.starCount = seekBar.getProgress();
					saveSettings();
				}
	
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					txtStarCount.setText(getString(R.string.starCount) + ": " + progress);
				} 
			});
		}
		
		if(sbMoonHorizontal == null){
			sbMoonHorizontal = (SeekBar) findViewById(R.id.sbMoonHorizontal);
			sbMoonHorizontal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Without unlockSettings the drag is refused: setValues sets the bar back to
					// the stored e.s.moonHorizontal, and that setProgress call also resets the
					// label through onProgressChanged.
					if(e.s.unlockSettings){
						setMoonPosition();
					}else{
						Toast.makeText(LandscapeActivity.this, getString(R.string.lockedMoon), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
	
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					txtMoonHorizontal.setText(getString(R.string.horizontalPlacement) + ": " + progress );
				} 
			});
		}
		
		if(sbMoonVertical == null){
			sbMoonVertical = (SeekBar) findViewById(R.id.sbMoonVertical);

			sbMoonVertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				// Same gate as the horizontal bar; setMoonPosition saves both axes from the two
				// bars together.
				public void onStopTrackingTouch(SeekBar seekBar) {
					if(e.s.unlockSettings){
						setMoonPosition();
					}else{
						Toast.makeText(LandscapeActivity.this, getString(R.string.lockedMoon), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
	
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					txtMoonVertical.setText(getString(R.string.verticalPlacement) + ": " + progress);
				} 
			});
		}
		
		if(sbMoonSize == null){
			sbMoonSize = (SeekBar) findViewById(R.id.sbMoonSize);

			sbMoonSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
				public void onStopTrackingTouch(SeekBar seekBar) {
					int sbProgress = seekBar.getProgress();
					// Sizes up to 30 are always accepted; larger ones need unlockSettings. Example
					// while locked: a release at 45 stores 30 through setMoonSize, then setValues
					// moves the bar to 30 and the toast explains why.
					if(e.s.unlockSettings 
							|| sbProgress <= 30){
						
						setMoonSize(sbProgress);
					}else{
						if(sbProgress > 30) setMoonSize(30);
						Toast.makeText(LandscapeActivity.this, getString(R.string.lockedMoon), Toast.LENGTH_LONG).show();
						
						setValues();
					} 
					
				}
	
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Progress 0 shows the hidden-moon text instead of a number; the value
					// committed on release is still 0.
					if(progress < 1){
						txtMoonSize.setText(getString(R.string.moonHidden));
					}else{
						txtMoonSize.setText(getString(R.string.moonSize) + ": " + progress + " (0 = hide)" );
					}
				} 
			});
		}
		
		if(sbSunSpinSpeed == null){
			sbSunSpinSpeed = (SeekBar) findViewById(R.id.sbSunSpinSpeed);
			sbSunSpinSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				public void onStopTrackingTouch(SeekBar seekBar) {
					
					e.s.sunSpinSpeed = seekBar.getProgress();
					saveSettings();
				}
	
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
	
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtSunSpinSpeed.setText(getString(R.string.sunSpinSpeed) + ": " + progress );
				} 
			});
		}
		
		if(sbTimeOfDay == null){
			sbTimeOfDay = (SeekBar) findViewById(R.id.sbTimeOfDay);

			sbTimeOfDay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				public void onStopTrackingTouch(SeekBar seekBar) {
					// When locked, setValues puts the bar back to the stored e.s.timeOfDay, so the
					// drag leaves no trace.
					if(e.s.unlockSettings){
						setTimeOfDay(seekBar.getProgress());
					}else{
						Toast.makeText(LandscapeActivity.this, getString(R.string.lockedTimeOfDay), Toast.LENGTH_LONG).show();
						setValues();
					}
					
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// The clamp affects only the label: progress 0 is displayed as
					// getTimeString(1), i.e. "00:00", while the raw progress is what gets
					// committed.
					if(progress < 1) progress = 1;
					txtTimeOfDay.setText(getString(R.string.staticTime) + ": " + getTimeString(progress));
				} 
			});
		}
		
		if(sbSunrise == null){
			sbSunrise = (SeekBar) findViewById(R.id.sbSunrise);
	
			sbSunrise.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				
				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.sunRise = seekBar.getProgress();
					// Keeps sunset strictly after sunrise. With sunSet 40000 and sunrise released
					// at 50000, sunSet becomes 50001 and setValues moves the sunset bar to match
					// before the save.
					if(e.s.sunSet <= e.s.sunRise){
						e.s.sunSet = e.s.sunRise + 1;
						setValues();
					}
						
					saveSettings();
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress < 1) progress = 1;
					txtSunrise.setText(getString(R.string.sunRise) + ": " + getTimeString(progress));
				} 
			});
		}
		
		if(sbSunset == null){
			sbSunset = (SeekBar) findViewById(R.id.sbSunset);
			
			sbSunset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				
				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.sunSet = seekBar.getProgress();
					// Mirror rule from the sunset side: with sunRise 35000 and sunset released at
					// 30000, sunRise becomes 29999 and the sunrise bar is refreshed.
					if(e.s.sunRise >= e.s.sunSet){
						e.s.sunRise = e.s.sunSet - 1;
						setValues();
					}
					saveSettings();
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress < 1) progress = 1;
					txtSunset.setText(getString(R.string.sunSet) + ": " + getTimeString(progress));
					 
				} 
			});
		}
		
		cbSun = (CheckBox) findViewById(R.id.cbSun);

		// First direct read of e.s in initControls, so a missing engine fails here. Locked
		// features are hidden with GONE, which also frees their layout space; their listeners stay
		// attached.
		if(e.s.lockedSilhouette){
			cbSilhouette.setVisibility(View.GONE);
		}
		if(e.s.lockedBirdCount){
			txtBirdCount.setVisibility(View.GONE);
			sbBirdCount.setVisibility(View.GONE);
		}
		if(e.s.lockedBirdHuntMode){
			cbBirdHuntMode.setVisibility(View.GONE);
		}
		if(e.s.lockedCloudSpeed){
			txtCloudSpeed.setVisibility(View.GONE);
			sbCloudSpeed.setVisibility(View.GONE);
		}
		// The spinner is built once from e.h.getCloudStrings(); the selected index in that array
		// is what cloudModels stores.
		if(spnCloudModels == null){
			spnCloudModels = (Spinner) findViewById(R.id.spnCloudModels);
			spnCloudModels.setPrompt("Select Cloud Types");
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner_closed_item, e.h.getCloudStrings());
			aa.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnCloudModels.setAdapter(aa);
			spnCloudModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// setValues stamps activityStartTime just before calling setSelection, so the
					// programmatic selection falls inside this 600 ms window and is not saved
					// back.
					if(activityStartTime > (SystemClock.uptimeMillis() - 600)){					//We dont want this set if spinner is getting values at start
						Log.d("flowers", "spinner auto select");
						return;
					}
					// Clamps an out-of-range index to the last entry; for example, position 5 with
					// four names stores 3.
					if(position >= e.h.getCloudStrings().length){
						position = e.h.getCloudStrings().length - 1;
					}
					
					e.s.cloudModels = position;
					saveSettings();
				}
				public void onNothingSelected(AdapterView<?> parentView) {
				}
		    });
			
		}
		
		if(e.s.lockedGpsPosition){
			cbGpsPosition.setVisibility(View.GONE);
		}
		if(e.s.lockedSunrise){
			txtSunrise.setVisibility(View.GONE);
			sbSunrise.setVisibility(View.GONE);
		}
		if(e.s.lockedSunset){
			txtSunset.setVisibility(View.GONE);
			sbSunset.setVisibility(View.GONE);
		}
		if(e.s.lockedCloudModels){
			txtCloudModels.setVisibility(View.GONE);
			spnCloudModels.setVisibility(View.GONE);
		}
		if(e.s.lockedHighClouds){
			cbHighClouds.setVisibility(View.GONE);
		}
		if(e.s.lockedLowClouds){
			cbLowClouds.setVisibility(View.GONE);
		}	
		if(e.s.lockedStarCount){
			txtStarCount.setVisibility(View.GONE);
			sbStarCount.setVisibility(View.GONE);
		}
		if(e.s.lockedNightLight){
			txtNightLight.setVisibility(View.GONE);
			sbNightLight.setVisibility(View.GONE);
		}
		if(e.s.lockedNightSkyColor){
			txtNightSkyColor.setVisibility(View.GONE);
			sbNightSkyColor.setVisibility(View.GONE);
		}
		if(e.s.lockedTwinklingStars){
			cbTwinklingStars.setVisibility(View.GONE);
		}
		if(e.s.lockedShootingStars){
			cbShootingStars.setVisibility(View.GONE);
		}
		if(e.s.lockedMoonSize){
			txtMoonSize.setVisibility(View.GONE);
			sbMoonSize.setVisibility(View.GONE);
		}
		if(e.s.lockedMoonVertical){
			txtMoonVertical.setVisibility(View.GONE);
			sbMoonVertical.setVisibility(View.GONE);
		}
		if(e.s.lockedMoonHorizontal){
			txtMoonHorizontal.setVisibility(View.GONE);
			sbMoonHorizontal.setVisibility(View.GONE);
		}
		if(e.s.lockedShowSun){
			cbSun.setVisibility(View.GONE);
		}
	}
	public void btnSwarmLoginClick(View v){
	}
	public void btnSwarmSubmitScoreClick(View v){
	}
	public void btnSwarmLeaderboardClick(View v){
	}
	public void btnMoonSunSettingsClick(View v){
		expandCollapse(btnMoonSunSettings, llMoonSunSettings);
	}
	public void btnSkyTimeLightSettingsClick(View v){
		expandCollapse(btnSkyTimeLightSettings, llSkyTimeLightSettings);
	}
	
	public void cbRealTimeClick(View v){
		boolean cbChecked = ((CheckBox) findViewById(R.id.cbRealTime)).isChecked();
		// Real time is encoded as timeOfDay -1, which setValues reads back to tick cbRealTime and
		// disable the bar. Unchecking takes the bar's current position as the static time and also
		// copies it into e.timer, as setTimeOfDay does.
		if(cbChecked) {
			sbTimeOfDay.setEnabled(false);
			txtTimeOfDay.setText(getString(R.string.usingRealTime));
			e.s.timeOfDay = -1;
			e.clock = 2;
		}else{
			sbTimeOfDay.setEnabled(true);
			txtTimeOfDay.setText(getString(R.string.staticTime) + ": " + getTimeString(sbTimeOfDay.getProgress()));
			e.s.timeOfDay = sbTimeOfDay.getProgress();
			e.timer = e.s.timeOfDay;
			e.clock = 1;
		}
		saveSettings();
	}
	public void cbGpsPositionClick(View v){
		e.s.gpsPosition = cbGpsPosition.isChecked();
		saveSettings();
	}	
	public void cbLowCloudsClick(View v){
		e.s.lowClouds = ((CheckBox) findViewById(R.id.cbLowClouds)).isChecked();
		saveSettings();
	}	
	public void cbHighCloudsClick(View v){
		e.s.highClouds = ((CheckBox) findViewById(R.id.cbHighClouds)).isChecked();
		saveSettings();
	}
	public void cbSunClick(View v){
		e.s.sun = cbSun.isChecked();
		saveSettings();
	}
	public void cbTwinklingStarsClick(View v){
		e.s.twinklingStars = cbTwinklingStars.isChecked();
		saveSettings();
	}
	public void cbShootingStarsClick(View v){
		e.s.shootingStars = cbShootingStars.isChecked();
		saveSettings();
	}
	
	
	public void cbBirdHuntModeClick(View v){
		e.s.birdHuntMode = cbBirdHuntMode.isChecked(); 
		// The stats panel is refreshed before saving, so it appears or disappears as soon as the
		// box is toggled.
		setBirdHuntStats(); 
		saveSettings();
	}
	
	/**
	 * Shows the four hunt counters from e.s, or hides the whole panel with GONE when hunt mode is
	 * off. The texts are set only here, so they are as current as the last call from onResume,
	 * setValues or the checkbox.
	 */
	public void setBirdHuntStats(){
		if(e.s.birdHuntMode){
			llBirdHuntStats.setVisibility(View.VISIBLE);
			txtBirdHuntShots.setText(getText(R.string.birdHuntShots) + ": " + e.s.birdHuntShots);
			txtBirdHuntHits.setText(getText(R.string.birdHuntHits) + ": " + e.s.birdHuntHits);
			txtBirdHuntKills.setText(getText(R.string.birdHuntKills) + ": " + e.s.birdHuntKills);
			txtBirdHuntDirectKills.setText(getText(R.string.birdHuntDirectKills) + ": " + e.s.birdHuntDirectKills);
		}else{
			llBirdHuntStats.setVisibility(View.GONE);
		}
	}
	
	
	public void cbSilhouetteClick(View v){
		e.s.silhouette = cbSilhouette.isChecked();
		saveSettings();
	}
	
	public void setMoonSize(int progress){
		e.s.moonSize = progress;
		saveSettings();
	}
	public void setMoonPosition(){
		// Both axes are read from the bars, so releasing either moon bar also saves the other
		// bar's current position.
		e.s.moonVertical = sbMoonVertical.getProgress();
		e.s.moonHorizontal = sbMoonHorizontal.getProgress();
		saveSettings();
	}
	public void setTimeOfDay(int progress){
		e.s.timeOfDay = progress;
		// e.timer is updated together with the setting, as in the static branch of
		// cbRealTimeClick.
		e.timer = progress;
		saveSettings();
	}
	
	@Override
	public void setValues(){
		// Any exception is caught and printed, so a failure part way through leaves the remaining
		// controls as they were instead of ending the activity.
		try{
			super.setValues();
			// Stamped before the spinner selection so that its listener, which ignores events
			// within 600 ms of this time, does not save the programmatic choice.
			activityStartTime = SystemClock.uptimeMillis();
			if(!e.s.lockedCloudModels){
				int position = e.s.cloudModels;
				LandscapeHelper.setSelection(spnCloudModels, position);
			}
			// Setting progress fires each bar's onProgressChanged, so the labels refresh;
			// onStopTrackingTouch does not run because no touch ends, so nothing is saved from
			// here.
			sbCloudSpeed.setProgress(e.s.cloudSpeed);
			sbBirdCount.setProgress(e.s.birdCount);
			sbNightLight.setProgress(e.s.nightLight);
			sbNightSkyColor.setProgress(e.s.nightSkyColor);
			sbStarCount.setProgress(e.s.starCount);
			sbMoonSize.setProgress(e.s.moonSize);
			sbMoonHorizontal.setProgress(e.s.moonHorizontal);
			sbMoonVertical.setProgress(e.s.moonVertical);
			sbSunSpinSpeed.setProgress(e.s.sunSpinSpeed);
			cbBirdHuntMode.setChecked(e.s.birdHuntMode);
			setBirdHuntStats();
			cbSilhouette.setChecked(e.s.silhouette);
			cbTwinklingStars.setChecked(e.s.twinklingStars);
			cbShootingStars.setChecked(e.s.shootingStars);
			cbSun.setChecked(e.s.sun);
			((CheckBox) findViewById(R.id.cbTrueColor)).setChecked(e.s.trueColor);
			((CheckBox) findViewById(R.id.cbLowClouds)).setChecked(e.s.lowClouds);
			((CheckBox) findViewById(R.id.cbHighClouds)).setChecked(e.s.highClouds);
			cbGpsPosition.setChecked(e.s.gpsPosition);
			
			if(e.s.timeOfDay == (-1)){											//-1 means user chose real time
				((CheckBox) findViewById(R.id.cbRealTime)).setChecked(true);
				sbTimeOfDay.setEnabled(false);
				txtTimeOfDay.setText(getString(R.string.usingRealTime));
			}else{
				((CheckBox) findViewById(R.id.cbRealTime)).setChecked(false);
				// The bar is re-enabled only when the inherited isAvailable check passes, so a
				// control it rejects stays disabled.
				if(isAvailable(sbTimeOfDay)) sbTimeOfDay.setEnabled(true);
				sbTimeOfDay.setProgress(e.s.timeOfDay);
			}
			// Sunrise and sunset bars are always filled from e.s; only their enabled state depends
			// on gpsPosition below.
			sbSunrise.setProgress(e.s.sunRise);
			sbSunset.setProgress(e.s.sunSet);
		
			if(e.s.gpsPosition){											//If using gpsPosition for sunrise/sunset, no adjusting sunrise/sunset
				sbSunrise.setEnabled(false);
				sbSunset.setEnabled(false);
			}else{
				if(isAvailable(sbSunrise)) sbSunrise.setEnabled(true);
				if(isAvailable(sbSunset)) sbSunset.setEnabled(true);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	//Converts milliseconds to a 24-hour "HH:mm" string
	@Override
	public String getTimeString(int progress){
		// progress is cut to whole minutes, dropping seconds rather than rounding. Example:
		// 45,300,000 gives 755 minutes, hence 12 hours and 35 minutes, so "12:35". Hours are not
		// wrapped, so 90,000,000 gives "25:00".
		int minutes = progress / 1000 / 60;
		int hours = minutes / 60;
		int minutesPastHour = minutes - (hours * 60);
		String hoursString = String.valueOf(hours);
		if(hours < 10) hoursString = "0" + hoursString;
		String minutesString = String.valueOf(minutesPastHour);
		
		if(minutesPastHour < 10) minutesString = "0" + minutesString;
		
		return hoursString + ":" + minutesString;
	}
	
	@Override
	public boolean isInstalled(String packageName){
		boolean isInstalled = false;
		
		PackageManager pm = getPackageManager();
		// Scans the whole installed-package list with flags 0 and stops at the first name match.
		// Packages with a null versionName are skipped, so such a package reports false even when
		// it is installed.
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
		    PackageInfo p = packs.get(i);
		    if ((p.versionName == null)) {
		        continue;
		    }
		    if(p.packageName.equals(packageName)){
		    	isInstalled = true;
		    	break;
		    }

		}		
		return isInstalled;
	}
}
