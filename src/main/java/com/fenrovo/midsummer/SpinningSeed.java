/*
 * A seed that spawns at the top of the scene, sinks slowly, drifts sideways and moves toward the
 * viewer at a random rate. It wraps to the opposite edge when out of view and respawns through
 * init once it drops below the plant line. While drawing, it spins about the vertical axis at a
 * per-seed rate and is tilted 45 to 65 degrees about x. Its alpha fades with depth the same way as
 * Leaf's.
 */
package com.fenrovo.midsummer;

import com.fenrovo.flowers.Particle;
import com.fenrovo.opengl.OpenGLEngine;
import com.zenmevia.game.Util;

import javax.microedition.khronos.opengles.GL10;

public class SpinningSeed extends Particle {
	
	public double sway, angle, spin, swaySpeed;
	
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
		spin = (e.millis * 0.01 % 360);
		
		x += xBaseDir * e.tf;
		y += yBaseDir * e.tf;
		z += zBaseDir * e.tf;
		
		// Same edge wrap as Leaf: the seed is placed |z|*aspect*0.415 plus half its plane width
		// from the view centre, on the side away from the offset lag.
		if (!e.isVisible(this)) {
			if (e.realOffsetX < e.offsetX) {
				x = e.realOffsetX+Math.abs(z)*e.aspect*0.415f+plane.width*0.5f;
			} else {
				x = e.realOffsetX-Math.abs(z)*e.aspect*0.415f-plane.width*0.5f;
			}
		}

		// Unlike Leaf, there is no 0.2 margin, so the seed respawns as soon as y is below the
		// plant line.
		if (y < e.getPlantY(this)) {
			init();
		}
	}
	
	@Override
	public void init() {

		generateRandomPlane();
		
		// Start depth is a random value up to 0.4*plantMaxDistance deep, shifted back by
		// startZ*0.5.
		z = (e.rand.nextFloat() * -(e.plantMaxDistance * 0.4f)) - e.startZ*0.5f;
		
		x = e.realOffsetX+e.getX(e.rand.nextFloat(), z, 0);
		y = e.getY(1, z, plane.height);
		
		xBaseDir = (e.rand.nextFloat() * 0.010f - 0.005f);
		yBaseDir = (e.rand.nextFloat() * -0.006f - 0.006f);
		// Depth step per e.tf is always positive, between 0.002 and 0.032, so the seed moves
		// steadily toward the viewer. It falls more slowly than a Leaf, at -0.006 to -0.012.
		zBaseDir = (e.rand.nextFloat() * 0.030f + 0.002f);

		swayOffset = e.rand.nextInt(1000000);
		swaySpeed = e.rand.nextDouble() * 0.4 + 0.2;
		// Fixed tilt for this seed's lifetime, between -45 and -65 degrees.
		angle = -45-e.rand.nextDouble() * 20;
	}
	
	@Override
	public void draw(GL10 gl) {

		gl.glLoadIdentity();
		
		gl.glTranslatef(x - e.realOffsetX, y, z);
		
		gl.glRotatef((float) ((e.millis + swayOffset) * swaySpeed % 360), 0, 1, 0);
		gl.glRotatef((float) angle, 1, 0, 0);
		
		// The half-height shift happens after the rotations, so the plane turns about a point
		// offset from its centre along its own rotated y axis.
		gl.glTranslatef(0, plane.height*0.5f, 0);
		
		plane.setColor(e.flowerColor);
		
		plane.alpha = Util.invertedRangePercent(-z, e.startZ*0.6f, e.startZ*0.5f);
			
		plane.draw(gl);
	}

}
