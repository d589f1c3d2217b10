/*
 * Adds three integer settings to the base flower settings: tree model, tree size and fog
 * thickness. They are read from and written to SharedPreferences under fixed keys, after the base
 * class handles its own values.
 */
package com.fenrovo.midsummer;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.flowers.FlowerSettings;

public class FinalSettings extends FlowerSettings {

	public int treeModel, fogThickness, treeSize;
	
	public FinalSettings(Context context) {
		super(context);
	}
	
	@Override
	public void loadCustom(SharedPreferences sp) {
		super.loadCustom(sp);
		
		// The defaults apply only when a key is missing. A missing tree model becomes 1, which is
		// "Broken Barn" in FinalHelper's tree list.
		treeModel = sp.getInt("tree_model", 1);
		treeSize = sp.getInt("tree_size", 15);
		fogThickness = sp.getInt("fog_thickness", 27);
    }

	@Override
    public void saveCustom(SharedPreferences.Editor editor) {
		super.saveCustom(editor);

		// These keys must match the ones read in loadCustom, or saved values would be lost on the
		// next load.
		editor.putInt("tree_model", treeModel);
		editor.putInt("fog_thickness", fogThickness);
		editor.putInt("tree_size", treeSize);
    }

	@Override
	public void loadDefaults() {
		super.loadDefaults();
	}
}
