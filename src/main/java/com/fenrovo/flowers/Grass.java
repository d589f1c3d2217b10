/*
 * A grass plant that takes its sway from its FlowerImage, drifts toward the viewer while the
 * engine is travelling, restarts at the far limit when it passes or leaves view, and jumps from
 * one end of its row to the other as the view scrolls.
 */
package com.fenrovo.flowers;

import javax.microedition.khronos.opengles.GL10;

public class Grass extends Plant {
	public FlowerEngine e;

	public Grass(){
	}
	
	public void registerEngine(FlowerEngine fengine){
		super.registerEngine(fengine);
		e = fengine;
	}
	
	/**
	 * Creates a sibling through e.grassClass by reflection, so registerEngine must already have
	 * run; the copy shares this plane object and moves by whole plane widths, e.g. width 2 and pos
	 * -3 give x minus 6. Any failure returns null.
	 */
	public Grass copyAndOffsetX(int pos){
		Grass grass = null;
		try {
			grass = e.grassClass.newInstance();
			grass.registerEngine(e);
			grass.x = this.x;
			grass.y = this.y;
			grass.z = this.z;
			grass.plane = this.plane;
			grass.x += plane.width * pos;
		} catch (Exception e) {
			e.printStackTrace();
			grass = null;
		}
		return grass;
	}

	public void init(){
		generateRandomPlane();
		if(plane.image != null && plane.image instanceof FlowerImage){
			swayLevelX = ((FlowerImage)plane.image).swayLevelX;
			swayLevelZ = ((FlowerImage)plane.image).swayLevelZ;
			swaySpeed = ((FlowerImage)plane.image).swaySpeed;
			// Varies the speed by up to 10 percent either way: with 0.002 the result lies between
			// 0.0018 and 0.0022.
			swaySpeed += (engine.rand.nextDouble() - 0.5) * (swaySpeed * 0.2);
		}else{
			swayLevelX = 0;
			swayLevelZ = 0;
			swaySpeed = 0;
		}
	}

	public void tick(){
		super.tick();
		swayZ = Math.sin((e.millis * swaySpeed) + swayOffset) * swayLevelZ;
		swayX = Math.sin((e.millis * swaySpeed) + swayOffset) * swayLevelX;

		// move the plane towards the screen by 0.1
		if(e.travelling){
			z += 0.1f;
			// The front plant reaching startZ ends travel; others still farther than startZ and
			// visible keep moving, and the rest restart at the far limit, faded out.
			if(frontPlant && Math.abs(z) <= Math.abs(e.startZ)){
				z = -Math.abs(e.startZ);
				e.travelling = false;
				e.travellingStopping = false;
				e.removeCloseFlowers();
				frontPlant = false;
			}else if(Math.abs(z) >= Math.abs(e.startZ) && e.isVisible(this)){
				// do nothing
			}else{
				z = -(Math.abs(e.startZ) + Math.abs(e.plantMaxDistance));
				x = (e.realOffsetX + (e.rand.nextFloat() - 0.5f)  * z * e.aspect * 0.415f * 2);
				fade = 0;
				fadeStep = 0.1f;
			}
		}
	}

	public void draw(GL10 gl) {
		if(!e.s.showGrass) return;
		if(!active) return;

		if(e.s.grassRowCount > 0){
			if(e.isVisible(x, y, z, plane.width, plane.height)){
				gl.glLoadIdentity();
				gl.glTranslatef(x - e.realOffsetX, e.getPlantY(this) - (plane.height * 0.5f), z);
				// In landscape the tilt is halved; swayLevel 50 scales a 10 degree sway to 2.5
				// degrees there.
				if(e.width > e.height){
					gl.glRotatef((float)((swayX * 0.5) * (e.s.swayLevel / 100.0)), 1, 0, 0);
					gl.glRotatef((float)((swayZ * 0.5) * (e.s.swayLevel / 100.0)), 0, 0, 1);
				}else{
					gl.glRotatef((float)((swayX) * (e.s.swayLevel / 100.0)), 1, 0, 0);
					gl.glRotatef((float)((swayZ) * (e.s.swayLevel / 100.0)), 0, 0, 1);
				}      
				gl.glTranslatef(0, (plane.height * 0.5f), 0);		
				visible = true;
				plane.setColor(e.flowerColor);
				plane.alpha = fade;
				plane.draw(gl);		
			}else{
				// When realOffsetX is below offsetX the view is moving toward higher x, so a plant
				// left of it moves one grassXDistance spacing past the row's rightmost plant; the
				// opposite case mirrors this.
				if(e.realOffsetX < e.offsetX){
					if(x - e.realOffsetX < 0){
						Grass right = (Grass)e.getMostRight(Grass.class, row);
						if(right != this){
							x = right.x + (plane.width * e.grassXDistance);
						}	
					}
				}else if(e.realOffsetX > e.offsetX){
					if(x - e.realOffsetX > 0){
						Grass left = (Grass)e.getMostLeft(Grass.class, row);
						if(left != this){
							x = left.x - (plane.width * e.grassXDistance);
						}
					}
				}
			}
		}else{
			y = engine.getY(0, z, plane);
			plane.setColor(e.flowerColor);
			e.fillDraw(gl, this);
		}
	}
}
