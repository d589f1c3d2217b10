/*
 * A falling particle that spawns at the top of the scene at a random depth. It drifts slightly
 * sideways and sinks every tick, scaled by the engine's e.tf factor. When it leaves the view it is
 * moved to the opposite horizontal edge for its depth, and when it falls 0.2 below the plant line
 * it respawns through init. While drawing, it tumbles about two axes by an angle that grows with
 * time, and its alpha fades with depth.
 */
package com.fenrovo.midsummer;

import com.fenrovo.flowers.Particle;
import com.fenrovo.opengl.OpenGLEngine;
import com.zenmevia.game.Util;

import javax.microedition.khronos.opengles.GL10;

public class Leaf extends Particle {
	
	public double swaySpeed, sway;
	
	public double xDir, yDir, zDir, xBaseDir, yBaseDir, zBaseDir;
	
	public long swayOffset;
	
	@Override
	public void registerEngine(OpenGLEngine ogle) {
		super.registerEngine(ogle);
	}

	@Override
	public void tick() {
		
		super.tick();

		sway = Math.sin(e.millis * swaySpeed * 0.01);
		
		x += xBaseDir * e.tf;
		y += yBaseDir * e.tf;
		z += zBaseDir * e.tf;
		
		if (!e.isVisible(this)) {
			// The side chosen depends on which way the view offset lags. The edge position is
			// |z|*aspect*0.415 from the view centre plus half the plane width, so the leaf
			// reappears just outside the visible edge.
			if (e.realOffsetX < e.offsetX) {
				x = e.realOffsetX+Math.abs(z)*e.aspect*0.415f+plane.width*0.5f;
			} else {
				x = e.realOffsetX-Math.abs(z)*e.aspect*0.415f-plane.width*0.5f;
			}
		}

		if (y+0.2f < e.getPlantY(this)) {
			init();
		} 
	}
	
	@Override
	public void init() {

		generateRandomPlane();
		
		// Start depth is a random value up to plantMaxDistance deep, shifted back by startZ*0.4.
		z = (e.rand.nextFloat() * -e.plantMaxDistance) - e.startZ*0.4f;
		
		x = e.realOffsetX+e.getX(e.rand.nextFloat(), z, 0);
		y = e.getY(1, z, plane.height);
		
		xBaseDir = (e.rand.nextFloat() * 0.010f - 0.005f);
		// The vertical step per e.tf is always downward, between -0.017 and -0.025. The sideways
		// step lies between -0.005 and 0.005, and depth stays constant.
		yBaseDir = (- 0.017f - e.rand.nextFloat() * 0.008f);
		zBaseDir = 0;

		swayOffset = e.rand.nextInt(1000000);
		swaySpeed = e.rand.nextDouble() * 0.1 + 0.1;
	}

	public void draw(GL10 gl) {

		gl.glLoadIdentity();
		
		gl.glTranslatef(x - e.realOffsetX, y, z+0.05f);
		
		// Both rotations use the same time-driven angle, offset per leaf by swayOffset. The -0.12
		// translation between them makes the second turn happen about a point off the leaf's
		// centre.
		gl.glRotatef((float) ((e.millis + swayOffset) * swaySpeed % 360.f), 1f, 0, 0);
		gl.glTranslatef(0, 0, -0.12f);
		gl.glRotatef((float) ((e.millis + swayOffset) * swaySpeed % 360.f), 0, 0.5f, 0);

		plane.setColor(e.flowerColor);

		plane.alpha = Util.invertedRangePercent(-z, e.startZ*0.6f, e.startZ*0.5f);
			
		plane.draw(gl);
		
		
	}

}
