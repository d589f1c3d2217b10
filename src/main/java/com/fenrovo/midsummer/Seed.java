/*
 * A seed that flies on a straight line from a random point deep in the scene toward a random point
 * at depth -1, with speed scaled by the cloudSpeed setting. When it comes nearer than startZ*0.5,
 * or leaves the view, it respawns through init(float) at depth -35 or further back. While drawing,
 * it swings like a pendulum about a pivot 0.7 above it, by up to ±20 degrees.
 */
package com.fenrovo.midsummer;

import com.fenrovo.flowers.Particle;
import com.zenmevia.game.Util;

import javax.microedition.khronos.opengles.GL10;

public class Seed extends Particle {
	
	public float realSway, dist, destX, destY, destZ, extra, speedFactor;
	
	@Override
	public void tick() {
		
		super.tick();

		sway = Math.sin((e.millis + swayOffset) * swaySpeed);

		// Maps cloudSpeed to a multiplier. For example, 0 gives 0.5, 50 gives 1.5 and 100 gives
		// 2.5.
		speedFactor = e.s.cloudSpeed/100f*2.0f+0.5f;

		x += xBaseDir * e.tf * speedFactor;
		y += yBaseDir * e.tf * speedFactor;
		z += zBaseDir * e.tf * speedFactor;
		
		if (z > -e.startZ * 0.5f) {
			init(-35);
		} else if (!e.isVisible(this)) {
			// Here z is at or beyond -startZ*0.5, so extra is not negative. For example, with
			// startZ 4 and z -10, extra is 8 and the seed restarts at -43.
			extra = -z - e.startZ * 0.5f;
			init(-35 - extra);
		} 
	}
	

	@Override
	public void init() {
		// Passing 0 selects the random start depth in init(float).
		init(0);
	}

	@Override
	public void init(float sz) {

		generateRandomPlane();
		
		z = sz;
		
		// A depth of exactly 0 is the marker for a random start in (-35, -3].
		if (z == 0) {
			z = (e.rand.nextFloat() * -32) - 3;
		}
		
		x = e.realOffsetX+e.getX(e.rand.nextFloat(), z, 0);
		y = e.getY(e.rand.nextFloat() * 0.35f + 0.4f, z, 0);
		
		destZ = -1;
		destX = e.realOffsetX+e.getX(e.rand.nextFloat(), destZ, 0);
		destY = e.getY(e.rand.nextFloat() * 0.65f + 0.35f, destZ, 0);
		
		// The direction is normalized by the distance, then scaled per axis (0.025 for x and y,
		// 0.017 for z), so the step length does not depend on how far away the target is.
		dist = Util.dist(x, y, z, destX, destY, destZ);
		
		xBaseDir = ((destX - x) / dist);
		yBaseDir = ((destY - y) / dist);
		zBaseDir = ((destZ - z) / dist);
		
		xBaseDir *= 0.025f;
		yBaseDir *= 0.025f;
		zBaseDir *= 0.017f;
		
		swayOffset = e.rand.nextInt(1000000);
		swaySpeed = e.rand.nextDouble() * 0.0008 + 0.0007;
	}


	public void draw(GL10 gl) {

		gl.glLoadIdentity();
		
		// Translating up 0.7, rotating about z, then translating back makes the seed swing around
		// a point 0.7 above its position.
		gl.glTranslatef(x - e.realOffsetX, y+0.7f, z);
		
		realSway = (float) (sway * 20);
		
		gl.glRotatef(realSway,0,0,1);

		gl.glTranslatef(0, -0.7f, 0);
	
		plane.setColor(e.flowerColor);

		plane.alpha = Util.invertedRangePercent(-z, e.startZ*0.6f, e.startZ*0.5f);
			
		plane.draw(gl);

	}

}
