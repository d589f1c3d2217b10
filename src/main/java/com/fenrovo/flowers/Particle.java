/*
 * A drifting sprite that flies in a straight line toward depth -1, swings around a pivot 0.7 units
 * above its position, and restarts at depth -35 once it comes closer than half of startZ.
 */
package com.fenrovo.flowers;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Sprite;
import com.zenmevia.game.Util;

import javax.microedition.khronos.opengles.GL10;

public class Particle extends Sprite {
	public FlowerEngine e;
	public double sway, swaySpeed, xDir, yDir, zDir, xBaseDir, yBaseDir, zBaseDir;
	public long swayOffset;
	
	public Particle(){}
	
	public void registerEngine(OpenGLEngine ogle){
		super.registerEngine(ogle);
		e = (FlowerEngine)engine;
	}
	
	public void tick(){
		super.tick();
		sway = Math.sin((e.millis + swayOffset) * swaySpeed);
		x += xBaseDir * e.tf;
		y += yBaseDir * e.tf;
		z += zBaseDir * e.tf;
		if(z > (-e.startZ * 0.5f)){
			// Restarts far away rather than at a random depth, since init treats only 0 as the
			// random case.
			init(-35);
		}else if(!e.isVisible(this) && e.realOffsetX != e.lastOffsetX){
			// shift the particle one screen width against the scroll direction
			x -= (Math.abs(e.realOffsetX - e.lastOffsetX) / (e.realOffsetX - e.lastOffsetX)) * (z * e.aspect);
		}
	}
	
	public void offset(){
		float ground = e.getPlantY(this.z);
		final float distance = y - ground;
		float travel = e.rand.nextFloat() * distance;
		// Drops the particle by a random fraction of its height above the ground, so one that
		// started above ground stays at or above it.
		y -= travel;
	}
		
	public void init(){
		init(0);
	}
	
	public void init(float sz){
		generateRandomPlane();
		z = sz;
		// A z of 0 picks a random depth from -3 to -23.
		if(z == 0) z = ((-20 * e.rand.nextFloat()) - 3);
		x = e.realOffsetX + e.getX(e.rand.nextFloat(), z, 0);
		y = e.getY((e.rand.nextFloat() * 0.3f) + 0.4f, z, 0);
		float endz = -1;
		float endx = e.realOffsetX + e.getX(e.rand.nextFloat(), endz, 0);
		float endy = e.getY((e.rand.nextFloat() * 0.5f) + 0.4f, endz, 0);
		// calculate direction
		float dist = Util.dist(x,y,z,endx,endy,endz);
		xBaseDir = (endx - x) / dist;
		yBaseDir = (endy - y) / dist;
		zBaseDir = (endz - z) / dist;
		// Direction is a unit vector scaled to 0.03, so the particle covers 0.03 units per unit of
		// e.tf.
		xBaseDir *= 0.03f;
		yBaseDir *= 0.03f;
		zBaseDir *= 0.03f;
		swayOffset = e.rand.nextInt(1000000);
		swaySpeed = 0.001 + (e.rand.nextDouble() * 0.001);
	}
	
	public void draw(GL10 gl){
		gl.glLoadIdentity();
		gl.glTranslatef(x - e.realOffsetX, y + 0.7f, z);
		float realSway = (float)(sway * 20);
		gl.glRotatef(realSway, 0, 0, 1);
		gl.glTranslatef(0, -0.7f, 0);
		plane.setColor(e.flowerColor);
		plane.alpha = Util.invertedRangePercent(-z, e.startZ * 0.6f, e.startZ * 0.5f);
		plane.draw(gl);
	}
}
