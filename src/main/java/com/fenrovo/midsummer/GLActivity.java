/*
 * Settings screen that adds controls for fog thickness, tree model and tree size to the base
 * flower controls. The controls read and write the registered FinalEngine's settings object (e.s),
 * and each change is persisted with saveSettings. registerEngine must run before initControls,
 * because the tree spinner's labels come from e.h and setValues reads e.s. Widgets and their
 * listeners are created once, and setValues then copies the stored settings into the controls.
 */
package com.fenrovo.midsummer;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovo.flowers.FlowerActivity;
import com.fenrovo.glwallpaper.GLWallpaperEngine;

public class GLActivity extends FlowerActivity {

	public FinalEngine e;
	
	public SeekBar sbFogThickness, sbTreeSize;
	public TextView txtFogThickness, txtTreeSize;
	public Spinner spnTreeModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreate, so they are already set while the base
		// onCreate runs.
		fullVersionURL = "market://details?id=com.fenrovo.midsummerfull";
		engineClass = FinalEngine.class;
		super.onCreate(savedInstanceState);
	}

	public void registerEngine(GLWallpaperEngine glwe) {
		super.registerEngine(glwe);

		// The cast fails with ClassCastException if an engine of another type is registered.
		e = (FinalEngine) glwe;
	}

	public void initControls() {
		super.initControls();

		txtFogThickness = (TextView) findViewById(R.id.txtFogThickness);
		// The null checks mean repeated initControls calls reuse the widgets and never attach a
		// second listener. The label TextViews, by contrast, are looked up again on every call.
		if (sbFogThickness == null) {
			sbFogThickness = (SeekBar) findViewById(R.id.sbFogThickness);
			sbFogThickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				// The setting is stored and saved only when the touch ends. Intermediate progress
				// changes update only the label.
				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.fogThickness = seekBar.getProgress();
					saveSettings();
				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtFogThickness.setText(getString(R.string.fogThickness) + ": " + progress);
				}
			});
		}
		
		if (spnTreeModel == null) {
			spnTreeModel = (Spinner) findViewById(R.id.spnTreeModel);

			spnTreeModel.setPrompt("Select Tree");

			// The spinner entries come from the engine helper's tree names, so the selected
			// position maps directly onto getTreeImage's model index.
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_closed_item, e.h.getTreeStrings());
			spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			spnTreeModel.setAdapter(spinnerArrayAdapter);

			spnTreeModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// A selection reported within 600 ms of activityStartTime is only logged. This
					// includes the one triggered by setSelection in setValues, so it neither
					// overwrites nor re-saves the tree model.
					if (activityStartTime > SystemClock.uptimeMillis() - 600) {
						Log.d("springtrees", "spinner auto select");
					} else {

						// Clamps a position past the last adapter entry to the last entry.
						if (position >= spnTreeModel.getAdapter().getCount()) {
							position = spnTreeModel.getAdapter().getCount() - 1;
						}

						e.s.treeModel = position;

						saveSettings();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {

				}
			});
		}
		
		txtTreeSize = (TextView) findViewById(R.id.txtTreeSize);
		if (sbTreeSize == null) {
			sbTreeSize = (SeekBar) findViewById(R.id.sbTreeSize);
			sbTreeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar seekBar) {
					e.s.treeSize = seekBar.getProgress();
					saveSettings();
				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtTreeSize.setText(getString(R.string.treeSize) + ": " + progress);
				}
			});
		}

		setValues();
	}

	/**
	 * Requires initControls to have created the widgets. Calling setProgress refreshes the labels
	 * through onProgressChanged whenever the value actually changes.
	 */
	public void setValues() {
		super.setValues();
		
		sbFogThickness.setProgress(e.s.fogThickness);
		
		spnTreeModel.setSelection(e.s.treeModel);
		
		sbTreeSize.setProgress(e.s.treeSize);
	}
}
