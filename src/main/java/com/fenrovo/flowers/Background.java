/*
 * Sprite drawn behind the plants: each draw, when the background setting is on, recomputes its
 * depth, size and height from the engine, then fills it tinted with the flower colour.
 */
package com.fenrovo.flowers;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Background extends Sprite {
	public FlowerEngine e;
	
	public float offset = 0;
	
	public void registerEngine(OpenGLEngine ogle) {
		super.registerEngine(ogle);
		
		e = (FlowerEngine)ogle;
		
	}
	
	public void init() {
		z = -e.startZ-Math.abs(e.plantMaxDistance)-Math.abs(e.s.backgroundDistance);
		
		float tempZ = -e.startZ-Math.abs(e.plantMaxDistance)-Math.abs(100f);
		
		// Size comes from a fixed depth of 100, so the plane's size does not change with the
		// configured background distance.
		plane.setSize(Math.abs(tempZ)*0.415f*1f*image.width, Math.abs(tempZ)*0.415f*1f*image.height);
		
		y = e.getY(e.horizonLevel,z,plane);
		
		if (e.farthestPlant != null)
			y+= offset*e.farthestPlant.plane.height;
	}
	
	
	public void draw(GL10 gl) {
		if (e.s.showBackground) {
			init();
			
			this.plane.setColor(e.flowerColor);
			e.fillDraw(gl,this);
		}
	}
}
