/*
 * Builds a settings screen on top of LandscapeActivity. onCreate picks FlowerEngine as the engine
 * class, registerEngine keeps a FlowerEngine reference in e, initControls looks up the widgets,
 * fills four spinners from string arrays of e.h and attaches listeners, and setValues copies the
 * values held in e.s back into the widgets. User changes flow the other way: a spinner pick, a
 * finished seek bar drag or a checkbox click writes one field of e.s and then calls saveSettings.
 * The order matters: registerEngine must run before initControls, whose spinner setup reads e.h,
 * and initControls must run before setValues, which dereferences the widget fields.
 */
package com.fenrovo.flowers;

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

import com.fenrovo.glwallpaper.GLWallpaperEngine;
import com.fenrovo.landscapewallpaper.LandscapeActivity;

/**
 * Adds spinner, seek bar and checkbox controls to the inherited LandscapeActivity screen, and
 * relies on the inherited activityStartTime, engineClass, expandCollapse and saveSettings.
 */
public class FlowerActivity extends LandscapeActivity {

	/**
	 * Holds the same object passed to registerEngine, cast to FlowerEngine. Every read of e.h and
	 * every read or write of e.s in this class goes through it, so it is null until registerEngine
	 * has run.
	 */
	public FlowerEngine e;
	
	/**
	 * The toggle button and the panel that expandCollapse opens or closes, both from the button
	 * click and once at the end of initControls.
	 */
	public Button btnFlowerSettings;
	public LinearLayout llFlowerSettings;
	
    /**
     * Boolean options. No listener is attached to these; each one is written back by its own click
     * handler at the end of the class.
     */
    public CheckBox cbShowGrass;
    public CheckBox cbShowBackground;
    public CheckBox cbRandomFlowerOrder;

	/**
	 * Spinner fields stay null until the first initControls call. Each setup block runs only while
	 * its field is null, so a later initControls call keeps the existing spinner, adapter and
	 * listener.
	 */
	public Spinner spnFlowerModels;
	public Spinner spnGrassModels;
    /**
     * Labels beside the seek bars. Each is rewritten as its R.string text followed by ": " and the
     * current progress, so progress 12 shows as the text then ": 12".
     */
    public TextView txtFlowerCount;
	public SeekBar sbFlowerCount;
    public TextView txtFlowerModels;
    public TextView txtGrassModels;
    public TextView txtParticleModels;
    public TextView txtFlowerRowCount;
	public SeekBar sbFlowerRowCount;
    public TextView txtFlowerSize;
	public SeekBar sbFlowerSize;
    public TextView txtMaxDistance;
	public SeekBar sbMaxDistance;
    public TextView txtGroundAngle;
	public SeekBar sbGroundAngle;
    public TextView txtGroundLevel;
	public SeekBar sbGroundLevel;
	public Spinner spnBackgroundModel;
    public TextView txtBackgroundModel;
	public TextView txtBackgroundDistance;
	public SeekBar sbBackgroundDistance;

	/**
	 * Particle and butterfly controls follow the same label plus seek bar pattern as the flower
	 * controls above.
	 */
	public Spinner spnParticleModels;
	public TextView txtParticleCount;
	public SeekBar sbParticleCount;
	public TextView txtParticleSize;
	public SeekBar sbParticleSize;
    public TextView txtButterflyCount;
	public SeekBar sbButterflyCount;
	public TextView txtSpeed;

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// The default is applied only while engineClass is still null, so a value set beforehand
    	// is kept. It is set before super.onCreate so that call already sees it.
    	if(engineClass == null) engineClass = FlowerEngine.class;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void registerEngine(GLWallpaperEngine glwe) { 
    	super.registerEngine(glwe); 
    	e = (FlowerEngine)glwe;
    }
    
	@Override
	public void initControls(){        
		// The superclass controls are set up first, then the controls this class adds.
		super.initControls();
		
		btnFlowerSettings = (Button)findViewById(R.id.btnFlowerSettings);
        llFlowerSettings = (LinearLayout)findViewById(R.id.llFlowerSettings);
		
	    cbShowGrass = (CheckBox)findViewById(R.id.cbShowGrass);
        cbShowBackground = (CheckBox)findViewById(R.id.cbShowBackground);
        cbRandomFlowerOrder = (CheckBox)findViewById(R.id.cbRandomFlowerOrder);
 
        txtFlowerCount = (TextView)findViewById(R.id.txtFlowerCount);
        txtFlowerModels = (TextView)findViewById(R.id.txtFlowerModels);
        txtGrassModels = (TextView)findViewById(R.id.txtGrassModels);
        txtParticleModels = (TextView)findViewById(R.id.txtParticleModels);
	    // Fills the spinner from e.h.getFlowerStrings(), so e must already be set. Closed and
	    // dropdown rows use separate layouts.
	    if(spnFlowerModels == null){			
			spnFlowerModels = (Spinner)findViewById(R.id.spnFlowerModels);
			spnFlowerModels.setPrompt("Select Foreground");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.spinner_closed_item, e.h.getFlowerStrings());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnFlowerModels.setAdapter(adapter);
			spnFlowerModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
				@Override
				public void onItemSelected (AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// A Spinner reports its initial selection through onItemSelected on its own,
					// so selections within 600 ms of activityStartTime are only logged. Example:
					// with activityStartTime 10000 and uptime 10400, 10000 > 9800 and the pick is
					// ignored; at uptime 10700, 10000 > 10100 is false and the pick is stored and
					// saved.
					if(activityStartTime > SystemClock.uptimeMillis() - 600){
						Log.d("flowers", "spinner auto select");
					}else{
						// Clamps the index to the last entry of the current list. For example,
						// with 5 strings a position of 7 becomes 4, so e.s.flowerModels never
						// points past the list.
						if(position >= e.h.getFlowerStrings().length) position = e.h.getFlowerStrings().length-1;
						e.s.flowerModels = position;
						// The chosen index is saved as soon as it is picked, with no separate
						// confirm step.
						saveSettings();
					}
				}
				@Override
				public void onNothingSelected (AdapterView<?> parentView) {		
				}
			});
	    }
	    // Same pattern as the foreground spinner, backed by e.h.getGrassStrings() and storing into
	    // e.s.grassModels.
	    if(spnGrassModels == null){			
			spnGrassModels = (Spinner)findViewById(R.id.spnGrassModels);
			spnGrassModels.setPrompt("Select Vegetation");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_closed_item, e.h.getGrassStrings());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnGrassModels.setAdapter(adapter);
			spnGrassModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
				@Override
				public void onItemSelected (AdapterView<?> parentView, View selectedItemView, int position, long id) {
					if(activityStartTime > SystemClock.uptimeMillis() - 600){
						Log.d("flowers", "spinner auto select");
					}else{
						// Same clamp as above, against the length of the grass list.
						if(position >= e.h.getGrassStrings().length) position = e.h.getGrassStrings().length-1;
						e.s.grassModels = position;
						saveSettings();
					}
				}
				@Override
				public void onNothingSelected (AdapterView<?> parentView) {		
				}
			});
	    }
	    // Same pattern again, backed by e.h.getParticleStrings() and storing into
	    // e.s.particleModels.
	    if(spnParticleModels == null){			
			spnParticleModels = (Spinner)findViewById(R.id.spnParticleModels);
			spnParticleModels.setPrompt("Select Particles");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.spinner_closed_item, e.h.getParticleStrings());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnParticleModels.setAdapter(adapter);
			spnParticleModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
				@Override
				public void onItemSelected (AdapterView<?> parentView, View selectedItemView, int position, long id) {
					if(activityStartTime > SystemClock.uptimeMillis() - 600){
						Log.d("flowers", "spinner auto select");
					}else{
						// Same clamp, against the length of the particle list.
						if(position >= e.h.getParticleStrings().length) position = e.h.getParticleStrings().length-1;
						e.s.particleModels = position;
						saveSettings();
					}		
				}
				@Override
				public void onNothingSelected (AdapterView<?> parentView) {		
				}
			});
	    }
	    // Only this seek bar and the particle count bar take their maximum from an integer
	    // resource. The other bars keep whatever maximum the layout gives them.
	    if(sbFlowerCount == null){
            sbFlowerCount = (SeekBar)findViewById(R.id.sbFlowerCount);
            sbFlowerCount.setMax(this.getResources().getInteger(R.integer.FlowerCountMax));
            sbFlowerCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // The value is stored and saved only when the drag ends, so a drag through many
                // steps causes one saveSettings call rather than one per step.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {                        	
                	e.s.flowerCount = seekBar.getProgress();
                	saveSettings(); 
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
                	txtFlowerCount.setText(getString(R.string.flowerCount) + ": "+ progress);
                }
            });
	    }	    
	    txtFlowerRowCount = (TextView)findViewById(R.id.txtFlowerRowCount);
	    // Row count bar. Its maximum comes from R.integer.FlowerRowCountMax, and it stores into
	    // e.s.flowerRowCount on release.
	    if(sbFlowerRowCount == null){	        		 
            sbFlowerRowCount = (SeekBar)findViewById(R.id.sbFlowerRowCount);
            sbFlowerRowCount.setMax(this.getResources().getInteger(R.integer.FlowerRowCountMax));
            sbFlowerRowCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { 
                	e.s.flowerRowCount = seekBar.getProgress();
                	saveSettings(); 
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
                	txtFlowerRowCount.setText(getString(R.string.flowerRowCount) + ": "+ progress);
                }
            });
	    }
	    txtFlowerSize = (TextView)findViewById(R.id.txtFlowerSize);
	    // Size bar with the layout's maximum. The raw progress integer is stored into
	    // e.s.flowerSize, with no scaling.
	    if(sbFlowerSize == null){
            sbFlowerSize = (SeekBar)findViewById(R.id.sbFlowerSize);
            sbFlowerSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { 
                	e.s.flowerSize = seekBar.getProgress();
                	saveSettings();
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
                	txtFlowerSize.setText(getString(R.string.flowerSize) + ": "+ progress);
                }
            });
	    }
	    txtMaxDistance = (TextView)findViewById(R.id.txtMaxDistance);
	    // Same store on release and label on change, for e.s.maxDistance.
	    if(sbMaxDistance == null){
            sbMaxDistance = (SeekBar)findViewById(R.id.sbMaxDistance);
            sbMaxDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { 
                	e.s.maxDistance = seekBar.getProgress();
                	saveSettings(); 
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {                    	
                	txtMaxDistance.setText(getString(R.string.maxDistance) + ": "+ progress);
                }
            });	    
	    }
	    txtGroundAngle = (TextView)findViewById(R.id.txtGroundAngle);
	    // The progress value goes straight into e.s.groundAngle. No conversion to degrees happens
	    // here.
	    if(sbGroundAngle == null){
            sbGroundAngle = (SeekBar)findViewById(R.id.sbGroundAngle);
            sbGroundAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {                        	
                	e.s.groundAngle = seekBar.getProgress();
                	saveSettings(); 
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {                    	
                	txtGroundAngle.setText(getString(R.string.groundAngle) + ": "+ progress);
                }
            });
	    }
	    txtGroundLevel = (TextView)findViewById(R.id.txtGroundLevel);
	    // Same store on release and label on change, for e.s.groundLevel.
	    if(sbGroundLevel == null){
            sbGroundLevel = (SeekBar)findViewById(R.id.sbGroundLevel);
            sbGroundLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { 
                	e.s.groundLevel = seekBar.getProgress();
                	saveSettings(); 
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {                    	
                	txtGroundLevel.setText(getString(R.string.groundLevel) + ": "+ progress);
                }
            });	    
	    }
	    txtBackgroundModel = (TextView)findViewById(R.id.txtBackgroundModel);
	    // Background spinner, backed by e.h.getBackgroundStrings(), with the same 600 ms start
	    // guard and end-of-list clamp as the other spinners.
	    if(spnBackgroundModel == null){	    
			spnBackgroundModel = (Spinner)findViewById(R.id.spnBackgroundModel);
			spnBackgroundModel.setPrompt("Select Background");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.spinner_closed_item, e.h.getBackgroundStrings());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnBackgroundModel.setAdapter(adapter);
			spnBackgroundModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
				@Override
				public void onItemSelected (AdapterView<?> parentView, View selectedItemView, int position, long id) {
					if(activityStartTime > SystemClock.uptimeMillis() - 600){
						Log.d("flowers", "spinner auto select");
					}else{
						if(position >= e.h.getBackgroundStrings().length) position = e.h.getBackgroundStrings().length-1;
						e.s.backgroundModel = position;
						saveSettings();
					}				
				}
				@Override
				public void onNothingSelected (AdapterView<?> parentView) {		
				}
			});
	    }
	    txtBackgroundDistance = (TextView)findViewById(R.id.txtBackgroundDistance);
	    // Same store on release and label on change, for e.s.backgroundDistance.
	    if(sbBackgroundDistance == null){
            sbBackgroundDistance = (SeekBar)findViewById(R.id.sbBackgroundDistance);
            sbBackgroundDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {                        	
                	e.s.backgroundDistance = seekBar.getProgress();
                	saveSettings(); 
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
                	txtBackgroundDistance.setText(getString(R.string.backgroundDistance) + ": "+ progress);                	
                }
            });
	    }
	    txtParticleCount = (TextView)findViewById(R.id.txtParticleCount);
        if(sbParticleCount == null){       	
            sbParticleCount = (SeekBar)findViewById(R.id.sbParticleCount);
            // Maximum read from R.integer.ParticleCountMax, so e.s.particleCount can be at most
            // that value when set through this bar.
            int max = this.getResources().getInteger(R.integer.ParticleCountMax);
            sbParticleCount.setMax(max);           
            sbParticleCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {                        	
                	e.s.particleCount = seekBar.getProgress();
                	saveSettings(); 
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {                    	
                	txtParticleCount.setText(getString(R.string.particleCount) + ": "+ progress);
                }
            });
        }
        txtParticleSize = (TextView)findViewById(R.id.txtParticleSize);
        // Same store on release and label on change, for e.s.particleSize.
        if(sbParticleSize == null){       	
            sbParticleSize = (SeekBar)findViewById(R.id.sbParticleSize);
            sbParticleSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {                        	
                	e.s.particleSize = seekBar.getProgress();
                	saveSettings(); 
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {                    	
                	txtParticleSize.setText(getString(R.string.particleSize) + ": "+ progress);
                }
            });
        }
        txtButterflyCount = (TextView)findViewById(R.id.txtButterflyCount);
        // Same store on release and label on change, for e.s.butterflyCount.
        if(sbButterflyCount == null){
            sbButterflyCount = (SeekBar)findViewById(R.id.sbButterflyCount);
            sbButterflyCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {                        	
                	e.s.butterflyCount = seekBar.getProgress();
                	saveSettings(); 
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }                    
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {                    	
                	txtButterflyCount.setText(getString(R.string.butterflyCount) + ": "+ progress);
                }
            });
        }
        // locks
 	    if( ((FlowerEngine)e).s.lockedFlowerModels ){ 
 	    	// Each locked flag hides both the label and its control with GONE, so together they
 	    	// take no layout space. A false flag leaves the current visibility untouched.
 	    	txtFlowerModels.setVisibility(View.GONE); spnFlowerModels.setVisibility(View.GONE);
 		}
 	    if( ((FlowerEngine)e).s.lockedGrassModels){ 
 	    	txtGrassModels.setVisibility(View.GONE); spnGrassModels.setVisibility(View.GONE); 
 	    }
 	    if( ((FlowerEngine)e).s.lockedBackgroundModel){ 
 	    	txtBackgroundModel.setVisibility(View.GONE); spnBackgroundModel.setVisibility(View.GONE);
 		}
 	    if( ((FlowerEngine)e).s.lockedParticleModels ){ 
 	    	txtParticleModels.setVisibility(View.GONE); spnParticleModels.setVisibility(View.GONE); 
 	    }

 		// Seek bar locks follow the same rule. The hidden bar still keeps its listener and still
 		// receives progress from setValues.
 		if( ((FlowerEngine)e).s.lockedFlowerCount ){ 
 	    	txtFlowerCount.setVisibility(View.GONE); sbFlowerCount.setVisibility(View.GONE);
 		}
 	    if( ((FlowerEngine)e).s.lockedFlowerRowCount ){ 
 	    	txtFlowerRowCount.setVisibility(View.GONE); sbFlowerRowCount.setVisibility(View.GONE); 
 	    }
 	    if( ((FlowerEngine)e).s.lockedFlowerSize ){ 
 	    	txtFlowerSize.setVisibility(View.GONE); sbFlowerSize.setVisibility(View.GONE);
 		}
 	    if( ((FlowerEngine)e).s.lockedMaxDistance ){ 
 	    	txtMaxDistance.setVisibility(View.GONE); sbMaxDistance.setVisibility(View.GONE); 
 	    }
 	    if( ((FlowerEngine)e).s.lockedGroundAngle ){ 
 	    	txtGroundAngle.setVisibility(View.GONE); sbGroundAngle.setVisibility(View.GONE); 
 	    }
 	    if( ((FlowerEngine)e).s.lockedGroundLevel){ 
 	    	txtGroundLevel.setVisibility(View.GONE); sbGroundLevel.setVisibility(View.GONE);
 		}
 	    boolean locked = ((FlowerEngine)e).s.lockedMaxDistance;
 	    if( ((FlowerEngine)e).s.lockedBackgroundDistance ){ 
 	    	txtBackgroundDistance.setVisibility(View.GONE); sbBackgroundDistance.setVisibility(View.GONE);
 		}
 	    if( ((FlowerEngine)e).s.lockedParticleCount ){ 
 	    	txtParticleCount.setVisibility(View.GONE); sbParticleCount.setVisibility(View.GONE);
 		}
 	    if( ((FlowerEngine)e).s.lockedParticleSize ){ 
 	    	txtParticleSize.setVisibility(View.GONE); sbParticleSize.setVisibility(View.GONE);
 		}
 	   if( ((FlowerEngine)e).s.lockedButterflyCount ){ 
	    	txtButterflyCount.setVisibility(View.GONE); sbButterflyCount.setVisibility(View.GONE);
		}
	    // Checkboxes carry their own text and have no separate label, so only the box itself is
	    // hidden.
	    if( ((FlowerEngine)e).s.lockedShowGrass ){ cbShowGrass.setVisibility(View.GONE); }
	    if( ((FlowerEngine)e).s.lockedShowBackground){ cbShowBackground.setVisibility(View.GONE); }
	    if( ((FlowerEngine)e).s.lockedRandomFlowerOrder ){ cbRandomFlowerOrder.setVisibility(View.GONE);}

        // When e.s.unlockSettings is false, expandCollapse is applied once to the flower settings
        // panel, the same call a click on btnFlowerSettings makes.
        if(!((FlowerEngine)e).s.unlockSettings) expandCollapse(btnFlowerSettings, llFlowerSettings);
	}
	
	@Override
	public void setValues(){
	    super.setValues();     
	    // Spinner selections are applied only when the matching model is not locked.
	    // FlowerHelper.setSelection takes the spinner and the stored index.
	    if(!((FlowerEngine)e).s.lockedFlowerModels) FlowerHelper.setSelection(spnFlowerModels, ((FlowerEngine)e).s.flowerModels);
	    if(!((FlowerEngine)e).s.lockedGrassModels) FlowerHelper.setSelection(spnGrassModels, ((FlowerEngine)e).s.grassModels);
	    if(!((FlowerEngine)e).s.lockedBackgroundModel) FlowerHelper.setSelection(spnBackgroundModel, ((FlowerEngine)e).s.backgroundModel);
	    if(!((FlowerEngine)e).s.lockedParticleModels) FlowerHelper.setSelection(spnParticleModels, ((FlowerEngine)e).s.particleModels);
		// Every seek bar gets its stored value, even a hidden one. Each call also fires
		// onProgressChanged, which rewrites the matching label.
		sbFlowerCount.setProgress(e.s.flowerCount);
		sbFlowerRowCount.setProgress(e.s.flowerRowCount);
		sbFlowerSize.setProgress(e.s.flowerSize);
		sbMaxDistance.setProgress(e.s.maxDistance);
		sbGroundAngle.setProgress(e.s.groundAngle);
		sbGroundLevel.setProgress(e.s.groundLevel);
		sbBackgroundDistance.setProgress(e.s.backgroundDistance);
		sbParticleCount.setProgress(e.s.particleCount);
		sbParticleSize.setProgress(e.s.particleSize);
		sbButterflyCount.setProgress(e.s.butterflyCount);
	    // Setting the checked state in code does not reach the click handlers below, so loading
	    // values does not save them again.
	    cbShowGrass.setChecked(e.s.showGrass);
	    cbShowBackground.setChecked(e.s.showBackground);
	    cbRandomFlowerOrder.setChecked(e.s.randomFlowerOrder);
	}	

	/**
	 * A public method with a View parameter, the signature an android:onClick handler needs. It
	 * toggles the flower settings panel.
	 */
	public void btnFlowerSettingsClick(View view){		
	    expandCollapse(btnFlowerSettings, llFlowerSettings);
	}
	
	public void cbShowGrassClick(View view){	    
	    // Reads the box state after the click has changed it, then stores and saves it at once.
	    e.s.showGrass = cbShowGrass.isChecked();
	    saveSettings();
	}

	public void cbShowBackgroundClick(View view){	    
	    // Same store-and-save for e.s.showBackground.
	    e.s.showBackground = cbShowBackground.isChecked();
	    saveSettings();
	}

	public void cbRandomFlowerOrderClick(View view){	    
	    // Same store-and-save for e.s.randomFlowerOrder.
	    e.s.randomFlowerOrder = cbRandomFlowerOrder.isChecked();
	    saveSettings();
	}


}
