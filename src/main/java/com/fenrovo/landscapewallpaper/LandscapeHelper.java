/*
 * Supplies this wallpaper's cloud images and an empty cloud-name list to the GL wallpaper helper
 * base, plus a guarded spinner-selection utility.
 */
package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Spinner;

import com.fenrovo.glwallpaper.GLWallpaperHelper;
import com.fenrovo.opengl.Image;

public class LandscapeHelper extends GLWallpaperHelper {
		
	
	public LandscapeHelper(Context context) {
		super(context);
	}
	

	public String[] getCloudStrings() {
		return new String[0];
	}
	
	
	/**
	 * Builds three new Image objects on each call, in the fixed order cloudshigh1, cloudshigh2,
	 * cloudslow.
	 */
	public Image[] getCloudImages(int pos) {
		Image img = new Image(R.drawable.cloudshigh1, 400f, 400f, Bitmap.Config.ARGB_8888, true);		
		Image img2 = new Image(R.drawable.cloudshigh2, 400f, 400f, Bitmap.Config.ARGB_8888, true);
		Image img3 = new Image(R.drawable.cloudslow, 400f, 400f, Bitmap.Config.ARGB_8888, true);
		
		return new Image[] {img, img2, img3};

	}


	/**
	 * Applies pref only when it is below the item count, so with 3 items a pref of 3 keeps the
	 * current selection.
	 */
	public static void setSelection(Spinner spn, int pref) {
		if (pref < spn.getCount()) {
			spn.setSelection(pref);
		}			
	}


}
