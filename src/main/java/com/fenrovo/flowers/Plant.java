package com.fenrovo.flowers;

import com.fenrovo.opengl.Sprite;

/**
 * A sprite planted in a row of the meadow (Flower, Grass) that sways in the wind.
 */
public class Plant extends Sprite {
	// row it was planted in, 0 nearest
	public int row;
	// phase of the sway, so neighbours do not sway in step
	public int swayOffset;
	// sway amplitudes (degrees around x and z) and speed (radians per millisecond)
	public double swayLevelX, swayLevelZ, swaySpeed;
	// current sway angles, from the last tick
	public double swayX, swayZ;
	// the plant that ends travelling when it reaches the front
	public boolean frontPlant;
	// drawn in the last frame
	public boolean visible;
}
