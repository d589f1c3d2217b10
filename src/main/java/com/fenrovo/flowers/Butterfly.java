/*
 * Particle that wanders in 3D while flapping two wings. init sets speed, direction, depth and
 * start position. tick moves it by its direction times the engine's frame factor, nudges that
 * direction at random about half the frames, and calls init again once it leaves view or passes
 * the far limit. Each wing beat is one sine cycle, with a fresh amplitude and speed at every beat.
 */
package com.fenrovo.flowers;

import com.zenmevia.game.Util;

import javax.microedition.khronos.opengles.GL10;

public class Butterfly extends Particle {
	private float maxSpeed = 0.019f;
	
	public double wingAngle;
	public double prevWingAngle;
	public double realWingAngle;
	public double maxFlapDeg;
	public double wingSpeed;
	public double counter;
	
	public Butterfly(FlowerEngine e) {
		this.registerEngine(e);
		
		this.wingAngle = 0;
		
		this.init();
	}
	
	public void init() {
		this.generateRandomPlane();
		
		// Speed limit scales with plane width, so larger butterflies fly faster.
		maxSpeed = plane.width*0.14f;
		
		setDir();
		
		z = -e.rand.nextFloat()*(e.butterflyFarZ-e.butterflyNearZ)-e.butterflyNearZ;
		
		// A negative zDir starts it at getX position 0 or 1 by the sign of xDir; otherwise it
		// starts at the far limit at a random position.
		if (zDir<0) {
			if (xDir>0)
				this.x = e.getX(0,z,0);
			else
				this.x = e.getX(1,z,0);
		} else { // Depart
			z = -e.butterflyFarZ;
			
			this.x = e.getX(e.rand.nextFloat(),z,0);
		}
		
		// Positions are stored in scrolled world space; draw subtracts realOffsetX again.
		x+= e.realOffsetX;
		
		y =e.rand.nextFloat()*2f+0.5f;
		
		newWingFlap();
	}
	
	public void tick() {
		if (e.rand.nextFloat()>0.5f)
			changeDir();
		
		x = (float)(x + xDir * e.tf);
		y = (float)(y + yDir * e.tf);
		z = (float)(z + zDir * e.tf);
		
		if (!e.isVisible(this) || -z>e.butterflyFarZ)
			this.init();
		
		// Keeps it above the ground and turns it away.
		if (y<0.3f) {
			y=0.3f;
			changeDir();
		}
		
		counter+=wingSpeed*e.tf;
		
		this.prevWingAngle = realWingAngle;
		
		this.realWingAngle = Math.sin(counter);
		
		this.wingAngle = Math.abs(this.realWingAngle);
		
		// The sine crossing from positive to negative ends a beat, and the next one gets a new
		// amplitude and speed.
		if (this.realWingAngle<0 && prevWingAngle>0) {
			newWingFlap();
		}
	}
	
	public void setDir() {
		this.zDir = e.rand.nextFloat()*maxSpeed;
		this.xDir = e.rand.nextFloat()*maxSpeed;
		
		if (e.rand.nextBoolean())
			this.zDir=-this.zDir;
		
		if (e.rand.nextBoolean())
			this.xDir=-this.xDir;
	}
	
	public void changeDir() {
		// Each nudge lies in ±15% of max speed; the clamps below then hold x and z within
		// ±maxSpeed and y within half that.
		this.xDir+=e.rand.nextFloat()*(maxSpeed*0.3f)-maxSpeed*0.15f;
		this.zDir+=e.rand.nextFloat()*(maxSpeed*0.3f)-maxSpeed*0.15f;
		this.yDir+=e.rand.nextFloat()*(maxSpeed*0.3f)-maxSpeed*0.15f;
		
		if (this.zDir<-maxSpeed)
			zDir=-maxSpeed;
		
		if (this.zDir>maxSpeed)
			zDir=maxSpeed;
		
		if (this.xDir<-maxSpeed)
			xDir=-maxSpeed;
		
		if (this.xDir>maxSpeed)
			xDir=maxSpeed;
		
		if (this.yDir>maxSpeed*0.5f)
			yDir=maxSpeed*0.5f;
		
		if (this.yDir<-maxSpeed*0.5f)
			yDir=-maxSpeed*0.5f;
		
		// Rerolls direction if it has nearly stopped horizontally.
		if (Math.abs(xDir)+Math.abs(zDir)<0.01f)
			setDir();
	}
	
	public void newWingFlap() {
		// Amplitude falls in 140 to 180 degrees and speed in 0.13 to 0.19 radians per frame unit.
		maxFlapDeg = 140+e.rand.nextDouble()*40;
		wingSpeed = 0.13+e.rand.nextDouble()*0.06;
	}
	
	public void draw(GL10 gl) {
		// radians to degrees
		double angle = Math.atan2(xDir, zDir)*(180/Math.PI);
		
		plane.setColor(e.flowerColor);
		
		plane.alpha = Util.invertedRangePercent(-z,e.butterflyNearZ*0.6f,e.butterflyNearZ);
		plane.alpha = Util.invertedRangePercent(-z,e.butterflyFarZ*0.7f,e.butterflyFarZ);
		
		gl.glLoadIdentity();
		gl.glTranslatef(x-e.realOffsetX,e.getPlantY(z)+y,z);
		gl.glRotatef(90,0,0,1);
		gl.glRotatef((float)(90 + angle), 1, 0, 0);
		// The saved body frame is restored after the first wing, so the second wing rotates by the
		// mirrored angle from the same base; xDir only swaps which wing is drawn first.
		gl.glPushMatrix();
		
		if (xDir>0) {
			gl.glRotatef((float)(wingAngle * this.maxFlapDeg), 0, 1, 0);
			gl.glTranslatef(-plane.width*0.5f,0,0);
			plane.draw(gl);
			
			gl.glPopMatrix();
			
			gl.glRotatef((float)(360-wingAngle * this.maxFlapDeg), 0, 1, 0);
			gl.glTranslatef(-plane.width*0.5f,0,0);
			plane.draw(gl);
		} else {
			gl.glRotatef((float)(360-wingAngle * this.maxFlapDeg), 0, 1, 0);
			gl.glTranslatef(-plane.width*0.5f,0,0);
			plane.draw(gl);

			gl.glPopMatrix();

			gl.glRotatef((float)(wingAngle * this.maxFlapDeg), 0, 1, 0);
			gl.glTranslatef(-plane.width*0.5f,0,0);
			plane.draw(gl);
		}
	}
}
