/*
 * An Image that also carries sway amplitudes, a sway speed and an optional depth band; Grass.init
 * copies the sway values into each plant.
 */
package com.fenrovo.flowers;

import android.graphics.Bitmap;

import com.fenrovo.opengl.Image;

public class FlowerImage extends Image {
	public double swayLevelX, swayLevelZ, swaySpeed;
	public float startZ, endZ;

	/**
	 * Note the order: lz comes before lx. This form fixes weight at 1 and always passes true for
	 * the alpha map flag.
	 */
	public FlowerImage(int resid, float width, float height, Bitmap.Config c, double lz, double lx, double sp){
		super(resid, width, height, c, true);
		weight = 1;
		swayLevelX = lx;
		swayLevelZ = lz;
		swaySpeed = sp;
	}

	public FlowerImage(int resid, int weight, float width, float height, Bitmap.Config c, boolean alphamap, double lz, double lx, double sp){
		super(resid, width, height, c, alphamap);
		this.weight = weight;
		swayLevelX = lx;
		swayLevelZ = lz;
		swaySpeed = sp;
	}

	public FlowerImage(int resid, int weight, float startZ, float endZ, float width, float height, Bitmap.Config c, boolean alphamap, double lz, double lx, double sp){
		super(resid, width, height, c, alphamap);
		// Depths are stored as absolute values, so -5 and 5 both become 5.
		this.startZ = Math.abs(startZ);
		this.endZ = Math.abs(endZ);
		this.weight = weight;
		swayLevelX = lx;
		swayLevelZ = lz;
		swaySpeed = sp;
	}
}
