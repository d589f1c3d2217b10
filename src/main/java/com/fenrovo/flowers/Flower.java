/*
 * Plant that sways, can slide along its height, and is recycled so rows stay filled. tick advances
 * slide and sway and, while the engine travels, moves flowers toward the camera. The front plant
 * reaching the start depth ends the travel; others that pass that depth or leave view go back to
 * the far depth. draw renders visible flowers and moves hidden ones to the other end of their row
 * or past a screen edge.
 */
package com.fenrovo.flowers;

import javax.microedition.khronos.opengles.GL10;

public class Flower extends Plant {
	public FlowerEngine e;
	
	
	public float slide; // 0..1 , for instance sliding open/close of a flower
	public float slideDir;
	
	public float yOffset;
	
	public void registerEngine(FlowerEngine e) {
		super.registerEngine(e);
		
		this.e = e;
	}
	
	public void init() {
		// The loop below only rerolls when z is negative and the image's endZ exceeds startZ; for
		// example startZ 0.2, endZ 0.6 and max distance 10 allow only depths 2 to 6 units past the
		// start depth.
		generateRandomPlane();
		
		// pick again until the image fits the depth range it is allowed at
		while (plane.image!=null  && plane.image instanceof FlowerImage && z<0 && ((FlowerImage)plane.image).endZ>((FlowerImage)plane.image).startZ && 
				(((FlowerImage)plane.image).startZ*e.getMaxDistance()>-z-e.startZ || ((FlowerImage)plane.image).endZ*e.getMaxDistance()<-z-e.startZ) )
			generateRandomPlane();
		
		if (plane.image!=null  && plane.image instanceof FlowerImage) {
			this.swayLevelX = ((FlowerImage)plane.image).swayLevelX;
			this.swayLevelZ = ((FlowerImage)plane.image).swayLevelZ;
			this.swaySpeed = ((FlowerImage)plane.image).swaySpeed;
			// Jitters the image's sway speed by up to ten percent either way.
			swaySpeed+=(e.rand.nextDouble()-0.5)*(this.swaySpeed*0.2);
		} else {
			// Defaults for images without their own sway settings.
			swayLevelX = 30;
			swayLevelZ = 10;
			swaySpeed = 0.002;
		}
	}
	
	public void tick() {
		super.tick();
		
		// slide moves toward 0 or 1, is clamped there, and slideDir is then cleared.
		if (slideDir!=0) {
			slide += slideDir*e.tf;
			
			if (slideDir>0 && slide>=1) {
				slide = 1;
				slideDir = 0;
			} else if (slideDir<0 && slide<=0) {
				slide = 0;
				slideDir = 0;
			}
		}
		
		// Both axes share one phase, so they sway in step with different amplitudes.
		swayZ = Math.sin(e.millis*this.swaySpeed+this.swayOffset)*this.swayLevelZ;
		swayX = Math.sin(e.millis*this.swaySpeed+this.swayOffset)*this.swayLevelX;

		if (e.travelling) {
			this.z+=0.1f;

			if (frontPlant && Math.abs(this.z)<=Math.abs(e.startZ)) {
				this.z = -Math.abs(e.startZ);
				e.travelling = false;
				e.travellingStopping = false;
				e.removeCloseFlowers();
				frontPlant = false;
				e.travellingStopped();
			} else if (Math.abs(z)<Math.abs(e.startZ) || !e.isVisible(this)) {
				// Respawns at the far depth at a random x across the view width there, fading in
				// from zero.
				z = -(Math.abs(e.startZ)+Math.abs(e.plantMaxDistance));
				
				x = e.realOffsetX+(e.rand.nextFloat()-0.5f)*this.z*e.aspect*0.415f*2.0f;
				
				this.fade = 0;
				this.fadeStep = 0.1f;
			}
		}
	}
	
	public void draw (GL10 gl) {
		if (this.active) {
			gl.glLoadIdentity();
			
			gl.glTranslatef(x-e.realOffsetX,e.getFlowerY(this)+slide*(e.flowerSlideFactor-plane.height*0.5f)+yOffset*plane.height-plane.height*0.5f,z);
			
			// Landscape halves the sway; swayLevel is a percentage.
			if (e.width>e.height) {
				gl.glRotatef((float)(swayX*0.5*(e.s.swayLevel/100.0)),1,0,0);
				gl.glRotatef((float)(swayZ*0.5*(e.s.swayLevel/100.0)),0,0,1);
			} else {
				gl.glRotatef((float)(swayX*(e.s.swayLevel/100.0)),1,0,0);
	    			gl.glRotatef((float)(swayZ*(e.s.swayLevel/100.0)),0,0,1);
			}
	    		
			gl.glTranslatef(0,plane.height*0.5f,0);
			
	    	if (!e.s.randomFlowerOrder) {
	    		if (e.isVisible(this.x,this.y,this.z,this.plane.width*1.5f,this.plane.height)) {
			    	visible = true;
			    	
				    plane.setColor(e.flowerColor);
				    plane.alpha = this.fade;
				    plane.draw(gl);
	    		} else {
	    			// off screen: move to the other end of the row
	    			if (e.flowerFillScreen) {
	    				// Scrolling one way, a flower that falls off one side is placed one
	    				// spacing past the opposite end of its row; the check against itself
	    				// avoids stepping from its own position.
	    				if (e.realOffsetX<e.offsetX) {
		    				if (x-e.realOffsetX<0) {
		    					Flower f = e.getMostRight(this.row);
		    					
		    					if (f!=this)
		    						this.x = f.x+plane.width*e.plantXDistance;
		    				}
		    			} else if (e.realOffsetX>e.offsetX) {
		    				if (x-e.realOffsetX>0) {
		    					Flower f = e.getMostLeft(this.row);
		    					
		    					if (f!=this)
		    						this.x = f.x-plane.width*e.plantXDistance;
		    				}
		    			}
	    			} else {
		    			// Here the spacing grows with depth rather than plane width.
		    			if (e.realOffsetX<e.offsetX) {
		    				if (x-e.realOffsetX<0) {
		    					Flower f = e.getMostRight(this.row);
		    					if (f!=this)
		    						this.x = f.x+e.plantXDistance*-z;
		    				}
		    			} else if (e.realOffsetX>e.offsetX) {
		    				if (x-e.realOffsetX>0) {
		    					Flower f = e.getMostLeft(this.row);
		    					if (f!=this)
		    						this.x = f.x-e.plantXDistance*-z;
		    				}
		    			}
	    			}
	    		}
	    	} else {
	    		if (e.isVisible(this.x,this.y,this.z,this.plane.width*2f,this.plane.height)) {
			    	visible = true;
			    	
				    plane.setColor(e.flowerColor);
				    plane.alpha = this.fade;
				    plane.draw(gl);
	    		} else {
	    			// While travelling, tick does the repositioning instead.
	    			if (!e.travelling) {
	    				if (e.realOffsetX<e.offsetX) {
	    					x = e.realOffsetX+(Math.abs(z)*e.aspect*0.415f)+plane.width;
	    				} else {
	    					x = e.realOffsetX-(Math.abs(z)*e.aspect*0.415f)-plane.width;
	    				}
	    			}
	    		}
	    	}
	    }
	}
}
