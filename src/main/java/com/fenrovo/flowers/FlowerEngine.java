package com.fenrovo.flowers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.opengl.Square;
import com.zenmevia.game.Util;

import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

/**
 * All things related to the Flower wallpaper.
 */
public class FlowerEngine extends LandscapeEngine {

	public FlowerHelper h;
	public FlowerSettings s;
	public int flowerModels = -1;
	public int grassModels = -1;
	public int particleModels = -1;
	// Total number of particles
	public int particleCount;
    // Motion starts at this Z coordinate
	public float startZ = 4;
    // How fast do flowers slide up and down when settings are changed
    public float flowerSlideSpeed = 0.05f;
    // Degree of sliding
    public float flowerSlideFactor=-1;
    // Maximum ground altitude
    public float maxGroundLevel = 0.00f;
    // Minimum ground altitude
    public float minGroundLevel = -0.30f;
    // Maximum altitude of horizon
    public float maxHorizonLevel = 0.5f;
    // Total number of flowers
    public int flowerCount;
    // Number of flower rows to plant
    public int flowerRowCount;
    // Size of flowers
    public int flowerSize;
    // Flower vertical offset
    public int flowerYOffset;
    // Number of (butterfly) sprites we want
    public int butterflyCount;
    // Nearest and farthest Z of butterflies
    public float butterflyNearZ;
    public float butterflyFarZ;
    // Particle class
	public Class<? extends Particle> particleClass;
    // Butterfly class
	public Class<? extends Butterfly> butterflyClass;
    // Background class
	public Class<? extends Background> backgroundClass;
    // Flower class
	public Class<? extends Flower> flowerClass;
    // Grass class
	public Class<? extends Grass> grassClass;
	// Whether particles are initialized
	public boolean particlesInitialized;
	// Whether flowers are initialized
	public boolean flowersInitialized;
	// Whether grass is initialized
	public boolean grassInitialized;
	// Which backgrond model is used
	public int backgroundModel=-1;
	// Which butterfly model is used
	public int butterflyModels=-1;
	// Size of particles
	public float particleSize;

    // y position of flower bottom relative to vertical center of view
    // 0 means center, negative means down, positive means up
    public float groundLevel;
    // Horizontal offset of the previous tick
    public float lastOffsetX;
    
    // Whether we are travelling through the scene
    public boolean travelling;
    // Whether travelling is about to stop
    public boolean travellingStopping;
    // Time when travelling started
    public long travelStartTime = 0L;
    
    // Vertical angle at which wallpaper will be drawn
    public float groundAngle;
    // Area where flowers will be drawn
    public Square ground;
    // Whether the ground should be drawn or not
    public boolean drawGround=true;
    // If true, always scatter flowers randomly
    public boolean randomFlowerOrder;
    // If true, fill up the entire view with every possible
    // combination of flowers.
    public boolean flowerFillScreen = true;
    // If true, each flower row starts at a random horizontal offset
    public boolean flowerRandomRowOffset = true;
    // Whether flowers should be drawn
    public boolean enableFlowerDraw=true;
    // Whether we should check position of farthest flower to determine horizon level
    public boolean horizonFarthestFlower = true;
    // Whether the flowers will be rearranged
    public boolean rearranging = false;
    // Whether the flowers will slide down during rearrangement
    public boolean rearrangeSlideDown = false;
    // Whether the flowers will slide up during rearrangement
    public boolean rearrangeSlideUp = false;

	public float grassXDistance;
	public float plantXDistance;
	
	public Plant farthestPlant;
	
	// Y coordinate of the ground in the far plane
	public float plantFarY;
	// Distance between far plant and near plant
	public float plantMaxDistance;
	public int grassRowCount;
	public int maxDistance;

	public int groundColor = 0xFF225511;
	public int flowerColor;
	
	public void registerHelper(FlowerHelper h) {
		super.registerHelper(h);
		this.h = h;
	}
	
	@Override
	public void start(Context context) {
		super.start(context);
		farZ = 1000;
	}

	public void registerSettings(FlowerSettings s) {
		super.registerSettings(s);
		this.s = s;
	}

	@Override
	public void init(GL10 gl) {
		if (!initialized) {
			Log.d("flowers", "init");
			super.init(gl);
			ground = new Square(10, 10);
			birdsMaxY = 1;
			birdsMinY = 0.5f;
			birdsNearZ = 15;
			birdsFarZ = 50;
			butterflyNearZ = 8;
			butterflyFarZ = 60;
			particleClass = Particle.class;
			butterflyClass = Butterfly.class;
			backgroundClass = Background.class;
			flowerClass = Flower.class;
			grassClass = Grass.class;
			
			initialized = true;
			s.swayLevel = 80;
		}
	}
	
	/**
	 * Call this in case number of particles change
	 * @param gl
	 */
	public void initParticles(GL10 gl) {
		setParticleSize();
		emitParticles();
	}
	
	public void emitParticles() {
		if (particlesInitialized) {
			removeSprites(particleClass);
			particleCount = s.particleCount;
			if (drawables.getModelCount(particleClass) > 0) {
				synchronized (this) {
					for (int i = 0; i < s.particleCount; i++) {
						try {
							Particle particle = particleClass.newInstance();
							particle.registerEngine(this);
							particle.init();
							particle.offset();
							sprites.add(particle);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	public void plantFlowers() {
		if (flowersInitialized) {
			maxDistance = s.maxDistance;
			flowerCount = s.flowerCount;
			flowerRowCount = s.flowerRowCount;
			Log.d("flowers", "plant flowers");
			removeSprites(flowerClass);
			
			int col = 0, row = 0;
			// gridSize is the integer square root, so a flowerCount of 10 plants a 3 x 3 grid of 9
			// in the non-fill layout.
			int gridSize = (int) Math.sqrt(s.flowerCount);
			int rows = gridSize;
			int cols = gridSize;
		    // Distance between flowers
			// Should equal distance between flowers and distance from frustum so
			// that screen is filled up completely.
		    plantXDistance = (float) ((1f / cols) * aspect * 0.415 * 2 * 1.8f);
		    plantMaxDistance = getMaxDistance();
			randomFlowerOrder = s.randomFlowerOrder;

		    if (s.randomFlowerOrder) {
		    	synchronized (this) {
					for (int i = 0; i < s.flowerCount; i++) {
						try {
							Flower flower = flowerClass.newInstance();
							flower.registerEngine(this);
							// Random depth lies between startZ and startZ + plantMaxDistance,
							// always negative Z in front of the camera.
							flower.z = -(rand.nextFloat() * plantMaxDistance + Math.abs(startZ));
							flower.init();
							flower.x = realOffsetX + (rand.nextFloat() - 0.5f)
							* (-flower.z * aspect * 0.415f * 2 + flower.plane.width);
							flower.y = getY(0.09f, flower.z, flower.plane.height);
							flower.swayOffset = rand.nextInt(1000);
							flower.active = true;
							sprites.add(flower);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Sprites are sorted after planting so drawing order follows the sprites' own
					// ordering, which planting in random depth would otherwise break.
					Collections.sort(sprites);
				}
			} else if (!flowerFillScreen) {
				col = 0;
				row = 0;
				float dist = plantMaxDistance / rows;
				float total = 0;
				synchronized (this) {
					for (int i = 0; i < (rows * cols); i++) {
						try {
							Flower flower = flowerClass.newInstance();
							flower.registerEngine(this);
							flower.init();
							flower.z = -(Math.abs(startZ) + total);
							// Depth steps grow with the row index, so later rows are spaced
							// farther apart; total is updated after the flower's z is set, so the
							// first row sits at startZ.
							total += row * 2f / rows * dist;
							flower.x = plantXDistance * (col - (cols / 2f)) * flower.z;
							flower.row = row;
							flower.swayOffset = rand.nextInt(1000);
							flower.active = true;
							sprites.add(flower);
							col++;
							if (col >= cols) {
								col = 0;
								row++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Collections.sort(sprites);
				}
			} else {
				int count = 0;
				col = 0;
				row = 0;
				rows = s.flowerRowCount;
				float dist = 0, totalDist = 0;
				// find optimal plant spacing
				dist = findDistance(rows);
			    // Distance between flowers
				plantXDistance = 0.80f;
				synchronized (this) {
					for (row = 0; row < rows; row++) {
						// Row depth grows by row * dist, so gaps between rows widen with distance:
						// with dist 0.4 the rows sit at startZ + 0, 0.4, 1.2, 2.4, ...
						totalDist += row * dist;
						Flower flower = null;
		    			float xOffset=0f;
		    			// FIXME: That true is a hack!
		    			for (int c = 0; true; ) {
		    				try {
		    					flower = flowerClass.newInstance();
		    					flower.registerEngine(this);
		    					flower.init();
		    					flower.z = -(Math.abs(startZ) + totalDist);
		    					// Set random position of left edge of landscape
		    					if (flowerRandomRowOffset && xOffset == 0) {
		    						xOffset = rand.nextFloat() * flower.plane.width;
		    					}
		    					flower.x = -xOffset + realOffsetX
		    					+ (getX(0, flower.z, flower.plane) - (flower.plane.width * 0.5f))
		    					+ (c * flower.plane.width * plantXDistance);
		    					flower.row = row;
		    					flower.swayOffset = rand.nextInt(1000);
		    					flower.active = true;
		    					c++;
		    					sprites.add(flower);
		    					count++;
		    				} catch (Exception e) {
		    					e.printStackTrace();
		    				}
		    				// No flower plane width known. Can't determine real number of cols.
		    				if (flower == null) break;
		    				// End the row once a flower after the first one is NOT visible
		    				if (c == 1 || isVisible(flower)) {
		    				} else {
		    					break;
		    				}
		    			}
		    		}
					Collections.sort(sprites);
				}
				Log.d("flowers", "total flower count: " + count);
			}
			// The farthest plant drives the horizon level in initFlowerDraw, so it must be
			// refreshed after every replant.
			farthestPlant = getFarthest();
		}
	}

	/**
	 * Plant grass at bottom of landscape
	 */
	public void plantGrass() {
		if (grassInitialized) {
			Log.d("flowers", "planting grass");
			grassRowCount = s.grassRowCount;
			if (s.showGrass) {
				plantMaxDistance = getMaxDistance();
				removeSprites(grassClass);
				// Grass row fill
				if (s.grassRowCount > 0) {
					int count = 0;
					int rows = s.grassRowCount;
					float dist = 0, totalDist = 0;
					// find optimal plant spacing
					dist = findDistance(rows);
				    // Distance between grass planes
					if (grassXDistance == 0) {
						grassXDistance = 1f;
					}
					synchronized (this) {
						for (int row = 0; row < rows; row++) {
							totalDist += row * dist;
							Grass grass = null;
			    			float xOffset=0f;
			    			// FIXME: That true is a hack!
			    			for (int c = 0; true; ) {
			    				try {
			    					grass = grassClass.newInstance();
			    					grass.registerEngine(this);
			    					grass.init();
			    					grass.z = -(Math.abs(startZ) + totalDist);
			    					grass.generateRandomPlane();
			    					// Set random position of left edge of landscape
			    					if (xOffset == 0) {
			    						xOffset = rand.nextFloat() * grass.plane.width;
			    					}
			    					grass.x = -xOffset + realOffsetX
			    					+ (getX(0, grass.z, grass.plane) - (grass.plane.width * 0.5f))
			    					+ (c * grass.plane.width * grassXDistance);
			    					grass.row = row;
			    					grass.swayOffset = rand.nextInt(1000);
			    					grass.active = true;
			    					c++;
			    					sprites.add(grass);
			    					count++;
			    				} catch (Exception e) {
			    					e.printStackTrace();
			    				}
			    				// No grass plane width known. Can't determine real number of cols.
			    				if (grass == null) break;
			    				// End the row once a plane after the first one is NOT visible
			    				if (c == 1 || isVisible(grass)) {
			    				} else {
			    					break;
			    				}
			    			}
			    		}
					}
					Log.d("flowers", "total grass count: " + count);
				} else {
		    		try {
		    			Grass grass = grassClass.newInstance();
		    			grass.registerEngine(this);
		    			grass.generateRandomPlane();
		    			// With no grass rows a single grass plane is placed just behind startZ at
		    			// the centre.
		    			grass.z = -startZ + 0.01f;
		    			grass.x = 0;
			    		synchronized (this) {
			    			sprites.add(grass);
			    		}
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
				}
			}
		}
	}
	
	/**
	 * Returns the plant with the most negative z among all Plant sprites, or null when none exist.
	 */
	public Plant getFarthest() {
		Plant farthest = null;
		synchronized (this) {
			for (Sprite sprite : sprites) {
				if (sprite instanceof Plant) {
					Plant plant = (Plant) sprite;
					if (farthest == null) farthest = plant;
					if (plant.z < farthest.z) farthest = plant;
				}
			}
		}
		return farthest;
	}


	/**
	 	Find optimal plant spacing. Step through row spacings and keep the one
	 	whose total depth comes closest to the maximum plant distance.
	 */
	public float findDistance(int rows) {
		float closestDist = 0;
		// findDistance keeps the spacing whose summed depth 0*d + 1*d + ... + (rows-1)*d is
		// nearest plantMaxDistance; for 5 rows the sum is 10*d, so a max distance of 4 picks d =
		// 0.4. Ties keep the smaller spacing, and 0 or 1 rows give a total of 0 for every step, so
		// 0.1 is returned.
		float closestFactor = 0;
		// Float stepping by 0.1 drifts slightly, so the last candidate may fall just under or over
		// 5; the returned spacing is only as exact as this grid.
		for (float dist = 0.1f; dist < 5f; dist+=0.1f) {
			float total = 0;
			for (int i = 0; i < rows; i++) {
				total += i * dist;
			}			
			if (Math.abs(total - plantMaxDistance) < Math.abs(closestDist - plantMaxDistance)) {
				closestDist = total;
				closestFactor = dist;
			}
		}
		return closestFactor;
	}
	

    
    public void initBackground() {
    	Image backgroundImage = h.getBackgroundImage(s.backgroundModel);
    	if (backgroundImage != null) {
			try {
				removeSprites(backgroundClass);
				Background background = backgroundClass.newInstance();
				background.registerEngine(this);
				background.image = backgroundImage;
				background.generateRandomPlane();
				// The background sits at -plantMaxDistance, so plantMaxDistance must be computed
				// before this runs.
				background.z = -plantMaxDistance;
				background.x = 0;
				background.y = 0;
				customInitBackground(background);
	    		synchronized (this) {
	    			sprites.add(background);
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
    }

	public void customInitBackground(Background background) {}
    
	public void setButterflyCount(GL10 gl) {
		butterflyCount = s.butterflyCount;
		removeSprites(butterflyClass);
		for (int i = 0; i < butterflyCount; i++) {
			try {
				Butterfly butterfly = butterflyClass.getConstructor(FlowerEngine.class).newInstance(this);
				sprites.add(butterfly);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setSize(GL10 gl, int width, int height) {
		Log.d("flowers", "set size");
		farZ = 1000;
		super.setSize(gl, width, height);
    	if (orientationChanged) {
	    	square.setSize(square.width, square.height * 0.9f);
	    	square.y = square.height * 0.1f;
			plantGrass();
			plantFlowers();
    	}
	}
	
	public void loadFlowers(GL10 gl) {
		// We shouldn't be drawing flowers yet
		flowersInitialized = false;
		drawables.clear(gl, flowerClass);
        Image[] flowerImages = h.getFlowerImages(s.flowerModels);
        for (int i = 0; i < flowerImages.length; i++) {
        	int weight = 1;
        	if (flowerImages[i] instanceof FlowerImage) {
        		weight = ((FlowerImage) flowerImages[i]).weight;
        	}
    		// Images that are not FlowerImage get weight 1.
    		drawables.add(flowerClass, new Plane(gl, flowerImages[i], this), weight);
    	}
		// The flag must be set before setFlowerSize and plantFlowers, which do nothing for flowers
		// while it is false.
		flowersInitialized = true;
        setFlowerSize();
        plantGrass();
		plantFlowers();
		// Recorded last so checkChangedSettings sees the change as handled only after loading
		// finished.
		flowerModels = s.flowerModels;
	}
	
	public void loadGrass(GL10 gl) {
		grassInitialized = false;
		drawables.clear(gl, grassClass);
        Image[] grassImages = h.getGrassImages(s.grassModels);
        for (int i = 0; i < grassImages.length; i++) {
			drawables.add(grassClass, new Plane(gl, grassImages[i], this));
    	}
		grassInitialized = true;
		plantGrass();
        setFlowerSize();
		grassModels = s.grassModels;
	}
	
	public void loadBackground(GL10 gl) {
		drawables.clear(gl, backgroundClass);
        Image bgImage = h.getBackgroundImage(s.backgroundModel);
        if (bgImage != null) {
	        Bitmap bitmap = loadBitmap(bgImage.resourceId, -2, Bitmap.Config.ARGB_4444);
	    	drawables.add(backgroundClass, new Plane(gl, bgImage, this));
	    	bitmap.recycle();
	    	backgroundModel = s.backgroundModel;
	    	initBackground();
        } else {
        	// With no background image the setting is switched off, which stops
        	// checkChangedSettings from retrying the load each frame.
        	s.showBackground = false;
        }
	}
	
	public void loadParticles(GL10 gl) {
		particlesInitialized = false;
		particleModels = s.particleModels;
		drawables.clear(gl, particleClass);
        Image[] particleImages = h.getParticleImages(s.particleModels);
        for (int i = 0; i < particleImages.length; i++) {
    		drawables.add(particleClass, new Plane(gl, particleImages[i], this), particleImages[i].weight);
    	}
		particlesInitialized = true;
		initParticles(gl);
	}
	
	public void loadButterflies(GL10 gl) {
		butterflyModels = s.butterflyModels;
		drawables.clear(gl, butterflyClass);
        Image[] butterflyImages = h.getButterflyImages(butterflyModels);
        if (butterflyImages != null) {
	        for (int i = 0; i < butterflyImages.length; i++) {
	    		drawables.add(butterflyClass, new Plane(gl, butterflyImages[i], this), butterflyImages[i].weight);
	    	}
	    	setButterflyCount(gl);
        }
	}
	
	@Override
	public void tick() {
		super.tick();
		lastOffsetX = realOffsetX;
		if (travelling) {
			// Five seconds after a double tap, the nearest flower beyond startZ is marked once as
			// the front plant.
			if (SystemClock.uptimeMillis() - travelStartTime > 5000) {
				if (!travellingStopping) {
					setFrontFlower();
					travellingStopping = true;
				}
			}
		}
		if (rearranging) rearrangeFlowers();
	}
	
	@Override
	public void draw(GL10 gl) {
		benchmark = true;
		maxBenchmarks=100;
		checkChangedSettings(gl);
		initFlowerDraw();

		// Disable regular landscape drawing
		enableLandscapeDraw = false;
		super.draw(gl);

		if (enableFlowerDraw) {
			drawInit(gl);
			drawSky(gl);
			drawSun(gl);
			drawClouds(gl);
			if (drawGround) drawGround(gl);
			drawSprites(gl);
		}
	}
	
	public void customDraw(GL10 gl, Sprite s) {}
	
	/**
	 * Set planes and things that will be used in flower drawing
	 */
	public void initFlowerDraw() {
		// groundAngle 0..100 maps to 0..maxHorizonLevel; with maxHorizonLevel 0.5, an angle of 50
		// gives 0.25.
		plantFarY = (s.groundAngle / 100f) * maxHorizonLevel;
		float groundLevelSpan = maxGroundLevel - minGroundLevel;
    	// groundLevel 0..100 maps linearly into minGroundLevel..maxGroundLevel; 50 gives -0.15.
    	groundLevel = ((s.groundLevel) / 100f) * groundLevelSpan;
    	groundLevel = groundLevel + minGroundLevel;		
		if (horizonFarthestFlower) {
			if (farthestPlant != null) {
				// Horizon follows the bottom edge of the farthest plant, given as a fraction of
				// the view height at that plant's depth.
				horizonLevel = getYPercent(getPlantY(farthestPlant) - (farthestPlant.plane.height * 0.5f), farthestPlant.z);
			} else {
				horizonLevel = 0;
			}
		} else {
			horizonLevel = getYPercent(getPlantY(-startZ - plantMaxDistance), -startZ - plantMaxDistance);
		}
		birdsMinY = horizonLevel + .2f;

	    flowerColor = fgColor;

		square.z = -400;
		// Clamped so a horizon below the centre never makes the sky square taller than the view at
		// its depth.
		float modifier = 1 - horizonLevel;
		if (modifier > 1) modifier = 1;
		square.setSize(-square.z * aspect, -square.z * modifier);
		// Calculate the square's y position from the horizon level
	    square.y = getY(horizonLevel, square.z, square.height);
	}
	
	/**
	 * Mark the frontmost flower that is still beyond the start Z.
	 */
	public void setFrontFlower() {
		Flower front = null;
		for (Sprite s : sprites) {
			if (s instanceof Flower) {
				Flower flower = (Flower) s;
				// Only flowers behind startZ qualify; the nearest of them wins.
				if (Math.abs(flower.z) > Math.abs(startZ)) {
					if (front == null) {
						front = flower;
					} else if (Math.abs(flower.z) < Math.abs(front.z)) {
						front = flower;
					}
				}
			}
		}
		if (front != null) front.frontPlant = true;
	}

	/**
	 * Move flowers that came too close back into the distance and fade them in again.
	 * Special case for travelling through the scene. 
	 */
	public void removeCloseFlowers() {
		for (Sprite s : sprites) {
			if (s instanceof Flower) {
				if (!((Flower) s).frontPlant) {
					if (Math.abs(s.z) < Math.abs(startZ)) {
						// Recycled flowers go back to between half and the full plantMaxDistance
						// behind startZ and fade in from 0.
						s.z = -((rand.nextFloat() * 0.5f + 0.5f) * Math.abs(plantMaxDistance) + Math.abs(startZ));
						s.fade = 0;
						s.fadeStep = 0.05f;
					}
				}
			}
		}
	}
	
	/**
	 * Rearrange all the flowers in the landscape.
	 * Flowers slide down, get replanted and slide back up.
	 */
	public void rearrangeFlowers() {
		if (!rearranging) {
			rearranging = true;
			rearrangeSlideDown = true;
			rearrangeSlideUp = false;
			synchronized (this) {
				for (Sprite s : sprites) {
					if (s instanceof Flower) {
						((Flower) s).slideDir = flowerSlideSpeed;
					}
				}
			}
		} else {
			// The first call starts the slide down; later calls wait until no flower is still
			// sliding before moving to the next phase.
			boolean isSliding = false;
			synchronized (this) {
				for (Sprite s : sprites) {
					if (s instanceof Flower) {
						if (((Flower) s).slideDir != 0) {
							isSliding = true;
						} else if (rearrangeSlideDown) {
							// Flowers that finished sliding down are hidden so they do not show at
							// the bottom before replanting.
							s.active = false;
						}
					}
				}
			}
			if (!isSliding) {
				if (rearrangeSlideDown) {
					// Replanting creates new flowers, which then start at slide 1 and slide back
					// up.
					plantFlowers();
					rearrangeSlideDown = false;
					rearrangeSlideUp = true;
					synchronized (this) {
						for (Sprite sprite : sprites) {
							if (sprite instanceof Flower) {
								((Flower) sprite).slide = 1;
								((Flower) sprite).slideDir = - flowerSlideSpeed;
							}
						}
					}
					
					synchronized (this) {
						Collections.sort(sprites);
					}
				} else {
					// Rearranging ends once the upward slide has finished.
					rearranging = false;
				}
			}
		}
	}
	
	/**
	 * Draw the ground
	 */
	public void drawGround(GL10 gl) {
		float groundFactor=10;
		// The ground height follows horizonLevel, so it must be computed in initFlowerDraw before
		// this.
		ground.setSize(aspect * groundFactor * 2 * 0.415f, horizonLevel * groundFactor * 0.415f * 2);
		float groundY = getY(0, groundFactor, ground.height);
		gl.glLoadIdentity();
		gl.glTranslatef(0, groundY, -groundFactor);
		ground.setColor(Util.colorMultiply(groundColor, flowerColor));
		ground.draw(gl);
	}

	/**
	 * Get the Flower Y offset
	 */
	public float getFlowerY(Flower flower) {
		return getPlantY(flower);
	}
	
	public float getPlantY(Sprite plant) {
		float y = getPlantY(plant.z);
		return y + (plant.plane.height * 0.5f);
	}
	
	public float getPlantY(float z) {
		float yFar = getY(groundLevel + (s.groundAngle / 100f) * maxHorizonLevel, -plantMaxDistance - startZ, 0);
		float yNear = getY(groundLevel, startZ, 0);
		// Linear interpolation between the ground height at startZ and at startZ +
		// plantMaxDistance; z at startZ gives yNear, at the far end yFar.
		float percent = ((Math.abs(z) - startZ) / plantMaxDistance);
		float y = ((yFar - yNear) * percent) + yNear;
		return y;
	}
	
	/**
	 * Get the flower that's the rightmost on a given row
	 */
	public Flower getMostRight(int row) {
		return (Flower) getMostRight(flowerClass, row);
	}
	
	/**
	 * Get the flower that's the leftmost on a given row
	 */
	public Flower getMostLeft(int row) {
		return (Flower) getMostLeft(flowerClass, row);
	}
	
	public Plant getMostRight(Class<? extends Sprite> spriteClass, int row) {
		Plant mostRight = null;
		for (Sprite s : sprites) {
			if (s == null) continue;
			if (!s.active) continue;
			if (spriteClass.isInstance(s)) {
				Plant plant = (Plant) s;
				if (plant.row == row) {
					if (mostRight == null) {
						mostRight = plant;
					}
					if (plant.x > mostRight.x) {
						mostRight = plant;
					}
				}
			}
		}
		return mostRight;
	}
	
	public Plant getMostLeft(Class<? extends Sprite> spriteClass, int row) {
		Plant mostLeft = null;
		for (Sprite s : sprites) {
			if (s == null) continue;
			if (!s.active) continue;
			if (spriteClass.isInstance(s)) {
				Plant plant = (Plant) s;
				if (plant.row == row) {
					if (mostLeft == null) {
						mostLeft = plant;
					}
					if (plant.x < mostLeft.x) {
						mostLeft = plant;
					}
				}
			}
		}
		return mostLeft;
	}
	
	/**
	 * Get the flower that's the farthest on a given row.
	 * The farthest flower can be either the rightmost or the leftmost one.
	 */
	public Flower getFarthest(int row, int direction) {
		Flower farthest = null;
		for (Sprite s : sprites) {
			if (s instanceof Flower) {
				if (((Flower) s).row == row) {
					if (farthest == null) {
						farthest = (Flower) s;
					}
					if (direction > 0) {
						// Get the righmost flower
						if (s.x > farthest.x) {
							farthest = (Flower) s;
						}
					} else {
						// Get leftmost flower
						if (s.x < farthest.x) {
							farthest = (Flower) s;
						}
					}
				}
			}
		}
		return farthest;
	}
		
	@Override
	public void checkChangedSettings(GL10 gl) {
		super.checkChangedSettings(gl);
		
		// The counter thresholds stagger loading across frames so the heavy loads do not all
		// happen in the same frame.
		if (counter > 4 && grassModels != s.grassModels) {
			loadGrass(gl);
		}

		if (counter > 5 && s.particleCount > 0 && particleModels != s.particleModels) {
			loadParticles(gl);
		}
		
		if (counter > 5 && particlesInitialized) {
			if (particleCount != s.particleCount)
				emitParticles();
		}
		
		if (counter > 6 && flowerModels != s.flowerModels) {
			loadFlowers(gl);
		}
		
		if (counter > 6 && flowersInitialized && (flowerRowCount != s.flowerRowCount || flowerCount != s.flowerCount)) {
			plantFlowers();
		}
		
		if (counter > 10 && s.showBackground
				&& s.backgroundModel != backgroundModel) {
			loadBackground(gl);
		}
		
		if (counter > 10 && s.particleSize != particleSize) {
			setParticleSize();
		}
		
		if (counter > 11 && butterflyModels != s.butterflyModels) {
			loadButterflies(gl);
		}

		if (counter > 12 && butterflyCount != s.butterflyCount) {
			setButterflyCount(gl);
		}

		// Checked every frame; setFlowerSize stores flowerSize so this runs once per change.
		if (s.flowerSize != flowerSize) {
			setFlowerSize();
		}
		
		if (randomFlowerOrder != s.randomFlowerOrder || maxDistance != s.maxDistance) {
			plantFlowers();
		}
		
		if (groundAngle != s.groundAngle) {
			setGroundAngle();
		}
	}
	
	public void travellingStopped() {}
	public void setGroundAngle() {
		groundAngle = s.groundAngle;
	}

	/**
	 * Called when the home screen scrolls left or right
	 * @param xOffset horizontal scroll offset
	 * @param yOffset vertical scroll offset, ignored
	 */
	@Override
	public void setOffset(float xOffset, float yOffset) {
		if (s.scrollType == 2) {
			float factor = 5f;
			// Only scroll type 2 follows the home screen offset, scaled by scrollSpeed percent and
			// a factor of 5.
			xOffset = factor * xOffset * (s.scrollSpeed / 100f);
			super.setOffset(xOffset, 0);
		}
	}
	
	@Override
	public void swipe(float x, float y) {
		if (s.scrollType == 1) {
			// Swipes are clamped to +/-300, so one swipe moves offsetX by at most 2.5 *
			// scrollSpeed / 100.
			if (x > 300) x = 300;
			if (x < -300) x = -300;
			float factor = 5f;
			offsetX -= (x / 600f) * factor * (s.scrollSpeed / 100f);
		}
	}
	
	@Override
	public void doubleTap(float x, float y) {
		super.doubleTap(x, y);
		travelStartTime = SystemClock.uptimeMillis();
		travelling = true;
		travellingStopping = false;
	}

	@Override
	public boolean isVisible(float x, float y, float z, float width, float height) {
		return isVisible(x, y, z, width, height, realOffsetX, 0);
	}

	@Override
	public boolean isVisible(float x, float y, float z, float width, float height, float offsetX, float offsetY) {
        // Anything at or behind the camera plane is never visible.
        if (z >= 0) {
            return false;
        }

        // A sprite counts as visible if any part of its width lies between the left and right
        // frustum edges at its depth, measured against the scroll offset.
        if (x - offsetX + width * 0.5f <= aspect * z * 0.5f) {
            return false;
        }

        if (x - offsetX - width * 0.5f >= -z * aspect * 0.5f) {
            return false;
        }
        
        return true;
    }
	
	public float getMaxDistance() {
		// The resource value is scaled by the maxDistance percent; a resource of 20000 at 50
		// percent gives 10.
		return (Math.abs(context.getResources().getInteger(R.integer.MaxDistance)) / 1000f) * (s.maxDistance / 100f);
	}

	public float getYPercent(float y, float z) {
     	float top = getY(1, z, 0f);
    	float bottom = getY(0, z, 0f);
    	float rangeY = top - bottom;
    	y = y - bottom;
    	// Returns 0 at the bottom and 1 at the top of the view at depth z; values outside 0..1 are
    	// off screen.
    	y = y / rangeY;
    	return y;
	}

	public void setFlowerSize() {
		synchronized (this) {
	        Plane[] planes = drawables.getPlanes(Plant.class);
	        for (Plane p : planes) {
	        	// Size runs from half the original at flowerSize 0 to 4.5 times at 100.
	        	p.setSize(p.origWidth * 0.5f + p.origWidth * 4f * (s.flowerSize / 100f), p.origHeight * 0.5f + p.origHeight * 4f * (s.flowerSize / 100f));
	        }
	        // Update flower alignments on progress change
	        if (s.flowerRowCount > 0 || s.grassRowCount > 0) {
	        	plantGrass();
	        	plantFlowers();
	        }
	        flowerSize = s.flowerSize;
		}
	}

	public void setParticleSize() {
		synchronized (this) {
			particleSize = s.particleSize;
	        Plane[] planes = drawables.getPlanes(Particle.class);
	        for (Plane p : planes) {
	        	// Particle size runs from half the original at 0 to 2.5 times at 100.
	        	p.setSize(p.origWidth * 0.5f + p.origWidth * 2f * (particleSize / 100f), p.origHeight * 0.5f + p.origHeight * 2f * (particleSize / 100f));
	        }
		}
	}

}
