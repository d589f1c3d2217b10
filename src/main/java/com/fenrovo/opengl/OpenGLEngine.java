/*
 * Runs a small OpenGL ES 1.x scene engine that holds sprites and panels, advances them each frame,
 * sets up the projection, loads bitmaps downsampled to fit the heap, renders text into textures
 * and maps screen fractions to world positions at a given depth. start stores the context that
 * bitmap loading needs, and setSize calls init (creating drawables and panels) whenever
 * initialized is false before setting the viewport and projection. draw runs tick, which updates
 * frame timing and ticks and sorts sprites, while drawSprites and drawPanels render. The sprites
 * and panels lists are guarded by locking the engine instance, and Drawables.clear takes the same
 * lock.
 */
package com.fenrovo.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLU;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLEngine {
	/**
	 * Pairs a sprite class with a plane and a weight that getRandom uses as the plane's share of
	 * the draws.
	 */
	public class ClassPlane {
		Plane p;
		Class<? extends Sprite> c;
		int weight;
	}
		
	/**
	 * Lookups match with isAssignableFrom, so asking for a base class also returns planes
	 * registered under its subclasses, while exists and clear compare classes exactly.
	 */
	public class Drawables {
		public ArrayList<ClassPlane> classPlanes = new ArrayList<ClassPlane>();
		
		public void add(Class<? extends Sprite> c, Plane p) {
			add(c, p, 1);
		}
		
		/**
		 * A pair that is already present (same class, same plane instance) is ignored, so its
		 * original weight is kept.
		 */
		public void add(Class<? extends Sprite> c, Plane p, int weight) {
			if (!exists(c, p)) {
				ClassPlane cp = new ClassPlane();
				cp.c = c;
				cp.p = p;
				cp.weight = weight;
				classPlanes.add(cp);
			}
		}
		
		/**
		 * The array is sized by getModelCount, which uses the same match test, so it comes back
		 * exactly full, in registration order.
		 */
		public Plane[] getPlanes(Class<? extends Sprite> c) {
			int count = getModelCount(c);
			Plane[] list = new Plane[count];
			int i = 0;
			for (ClassPlane cp : classPlanes) {
				if (c.isAssignableFrom(cp.c)) {
					list[i] = cp.p;
					i++;
				}
			}
			return list;
		}
		
		public int getModelCount(Class<? extends Sprite> c) {
			int count = 0;
			for (ClassPlane cp : classPlanes) {
				if (c.isAssignableFrom(cp.c)) {
					count++;
				}
			}
			return count;
		}
		
		public int getModelWeight(Class<? extends Sprite> c) {
			int weight = 0;
			for (ClassPlane cp : classPlanes) {
				if (c.isAssignableFrom(cp.c)) {
					weight += cp.weight;
				}
			}
			return weight;
		}

		/**
		 * Weighted choice over matching entries: with weights 1 and 3, r is drawn from 0..3; r=0
		 * picks the first plane and r=1..3 the second. Returns null when nothing matches.
		 */
		public Plane getRandom(Class<? extends Sprite> c) {
			int totalWeight = getModelWeight(c);
			if (totalWeight>0) {
				int r = rand.nextInt(totalWeight);
				int prevLevel = 0;
				for (ClassPlane cp : classPlanes) {
					if (c.isAssignableFrom(cp.c)) {
						int nextLevel = prevLevel+cp.weight;
						if (r>=prevLevel&&r<nextLevel) {
							return cp.p;
						}
						prevLevel = nextLevel;
					}
				}
			}
			return null;
		}		
		
		public boolean exists(Class<? extends Sprite> c, Plane p) {
			for (ClassPlane cp : classPlanes) {
				if (cp.c == c && cp.p == p) {
					return true;		
				}
			}
			return false;
		}
		
		/**
		 * Only entries of exactly class c are removed, and each texture is deleted on the GL side
		 * first; matches are collected and removed afterwards because removing inside the for-each
		 * would throw ConcurrentModificationException.
		 */
		public void clear(GL10 gl, Class<? extends Sprite> c) {
			synchronized (OpenGLEngine.this) {
				ArrayList<ClassPlane> removeList = new ArrayList<OpenGLEngine.ClassPlane>();
				for (ClassPlane cp : classPlanes) {
					if (cp.c == c) {
						OpenGLEngine.this.clearTexture(gl, cp.p.texture);
						removeList.add(cp);
					}
				}
				classPlanes.removeAll(removeList);
				removeList.clear();
			}
		}
	}

	public Context context;
	public Drawables drawables;
	public BackgroundThread bt;
	/**
	 * When set, tick logs the average fps every maxBenchmarks frames.
	 */
	public boolean benchmark;
	public int benchmarkCounter;
	public int maxBenchmarks = 30;
	public int accDelay;
	public float aspect;
	public int width;
	public int height;
	public float density;
	/**
	 * Timestamp of the previous tick, used for both accDelay and tf.
	 */
	public long lastUpdate = SystemClock.uptimeMillis();
	public boolean initialized;
	public float farZ = 500;
	public boolean orientationLockedPortraitMode;
	public float offsetX;
	public float offsetY;
	public float realOffsetX;
	public float realOffsetY;
	/**
	 * Depth at which panels and text planes are sized; negative so it lies in front of the camera.
	 */
	public float panelZ = -10;
	public ArrayList<Panel> panels;	
	public boolean orientationChanged;
	public Button btnPressed;
	public Handler handler;
	public ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	public ArrayList<Sprite> removes;
	public ArrayList<Sprite> adds;
	public OpenGLSettings s;
	public int type;	
	public long counter;
	/**
	 * Smoothed frame-time factor where 1.0 means a 16.67 ms frame.
	 */
	public float tf;
	public int timer;
	public Random rand = new Random();
	public static final int ACTION_DOWN = 1;
	public static final int ACTION_UP = 2;
    public static final int ACTION_MOVE = 3;
	public boolean sortSprites = true;
	
	/**
	 * Must run before any loadBitmap or getOptions call, since those read files and resources
	 * through context.
	 */
	public void start(Context c) {
		this.context = c;
		this.bt = new BackgroundThread(c);
    	density = c.getResources().getDisplayMetrics().density;
    	Log.i("gl", "density: "+density);
	}
	
	public void registerSettings(OpenGLSettings s) {
		this.s = s;
	}
	
	public void init(GL10 gl) {
		Log.d("opengl", "init");
		this.drawables = new Drawables();
		this.panels = new ArrayList<Panel>();
	}
	
	/**
	 * Worked example: a 33 ms gap gives ttf of about 1.98, and with tf at 1 the new tf is
	 * (5+1.98)/6, about 1.16. Gaps above roughly 1667 ms count as 1 so a pause does not jump
	 * sprites forward.
	 */
	public void tick() {	
		counter++;

		accDelay += (SystemClock.uptimeMillis()-lastUpdate);
		
		float ttf = (float)(SystemClock.uptimeMillis()-lastUpdate)/16.6666f;
		if (ttf>100) ttf=1f;
		tf = (tf*5+ttf)/6;
		lastUpdate = SystemClock.uptimeMillis();
		
		// FPS!
		benchmarkCounter++;
		// Example: accDelay of 600 ms over 30 frames logs 1000/20 = 50 fps; the counters reset
		// even when benchmark is off.
		if (benchmarkCounter==maxBenchmarks) {
			if (benchmark) Log.d("gl", "benchmark fps: "+(1000f/(((float)accDelay)/benchmarkCounter)));
			benchmarkCounter = 0;				
			accDelay = 0;
		}

		synchronized (this) {
			for (Sprite s : sprites) {
				s.tick();
			}
			if (sortSprites) {
				// Uses Sprite's natural ordering, so the draw order in drawSprites follows it.
				Collections.sort(sprites);
			}
		}
			
	}
	

	static final float smoothFactor = 0.1f;
	long lastRealTimeMeasurement_ms;
	float smoothedDeltaRealTime_ms = 17.5f;
	float movAverageDeltaTime_ms = smoothedDeltaRealTime_ms;
	static final float movAveragePeriod = 40; 
	

	
	/**
	 * Only advances state; rendering happens in drawSprites and drawPanels.
	 */
	public void draw(GL10 gl) {
		tick();
	}
	
	public void drawSprites(GL10 gl) {
		synchronized (this) { 
			for (Sprite s : sprites) {				
				s.draw(gl);
			}
		}
	}
		
	public void drawPanels(GL10 gl) {
		synchronized (this) {
			for (Panel p : panels) {
				// A ready PanelView renders its view before the panel itself is drawn.
				if (p instanceof PanelView && ((PanelView) p).viewReady) {
					((PanelView) p).renderView(gl);
				}
				p.draw(gl);
			}
		}
	}
	
	public void setSize(GL10 gl, int width, int height) {

		// Any size change, including the first call from 0x0, marks orientationChanged.
		if (width==this.width&&height==this.height) {
			this.orientationChanged = false;
		} else {
			this.orientationChanged = true;
		}
		
		this.width = width;
		this.height = height;
		this.aspect = (float)width/height;
		if (!initialized) {
			init(gl);
		}
		
		gl.glViewport(0, 0, this.width, this.height);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Vertical field of view 45 degrees, near plane 1, far plane farZ.
		GLU.gluPerspective(gl, 45.0f, (float)this.width/this.height, 1f, farZ);
		gl.glMatrixMode(GL10.GL_MODELVIEW);						
		gl.glLoadIdentity();		
	}
	
	public void clearTexture(GL10 gl, Texture t) {
		clearTexture(gl, t.textureId);
	}
	
	public void clearTextureIfPresent(GL10 gl, Plane p) {
        if (p!=null&&p.texture!=null) clearTexture(gl, p.texture.textureId);	
	}
	
	public void clearTexture(GL10 gl, int texture) {
        // GL reads the id list from native memory, so the buffer is direct and in native byte
        // order.
        IntBuffer buf = ByteBuffer.allocateDirect(4)
        // use a device native byte order
        .order(ByteOrder.nativeOrder())
        // get the int buffer view
        .asIntBuffer();
		buf.put(0, texture);
		gl.glDeleteTextures(1, buf);
		buf.clear();
	}
	
	public Bitmap loadBitmap(int resourceId) {
		return loadBitmap(resourceId, -1);
	}
	
	public Bitmap loadBitmap(String path) {
		return loadBitmap(path, -1);
	}
	
	public Bitmap loadBitmap(int resourceId, int desiredSize) {
		return loadBitmap(null, resourceId, desiredSize);			
	}
	
	public Bitmap loadBitmap(int resourceId, int desiredSize, Bitmap.Config bmpConfig) {
		return loadBitmap(null, resourceId, desiredSize, bmpConfig);			
	}
	
	public Bitmap loadBitmap(String path, int desiredSize) {
		return loadBitmap(path, -1, desiredSize);			
	}
	
	public Bitmap loadBitmap(String path, int desiredSize, Bitmap.Config bmpConfig) {
		return loadBitmap(path, -1, desiredSize, bmpConfig);			
	}
	
	public Bitmap loadBitmap(String path, int resourceId, int desiredSize) {
		return loadBitmap(path, resourceId, desiredSize, null);			
	}
	
	public Bitmap loadReducedBitmap(int resourceId, int inSampleSize, Bitmap.Config bmpConfig) {
		return loadBitmap(null, resourceId, inSampleSize, -2, bmpConfig);			
	}
	
	public Bitmap loadBitmap(String path, int resourceId, int desiredSize, Bitmap.Config bmpConfig) {
		return loadBitmap(path, resourceId, 1, desiredSize, bmpConfig);			
	}
	
	/**
	 * getOptions picks a sample size that fits free memory, and the caller's inSampleSize wins
	 * only when larger. A path is tried in internal app storage first and then as a plain file
	 * path. Any exception yields null.
	 */
	public Bitmap loadBitmap(String path, int resourceId, int inSampleSize, int desiredSize, Bitmap.Config bmpConfig) {
		Bitmap b = null;
		
		try {
			BitmapFactory.Options o = getOptions(path, resourceId, bmpConfig);
			
			if (o.inSampleSize<inSampleSize) {
				o.inSampleSize = inSampleSize;
			} else if (o.inSampleSize>1) {
				Log.d("gl", "downsampled");
			}
			
			
			if(bmpConfig!=null) {
				o.inPreferredConfig = bmpConfig;
			}			
			
			if (path!=null) {
				try (FileInputStream in = context.openFileInput(path)) {
					Log.i("gl", "loading bmp: " + path);
					b = BitmapFactory.decodeStream(in, null, o);
				} catch (Exception e1) {
					Log.i("gl", "not found in internal storage, trying external");
					b = BitmapFactory.decodeFile(path, o);
				}
			} else {
				b = BitmapFactory.decodeResource(context.getResources(), resourceId, o);
			}
	        if (b==null) {
	        	Log.i("gl", "bitmap couldn't load");
	        } else {
	        	// Example: width 1500 gives 2048, which is capped to 1280 on a screen whose larger
	        	// side is at least 1280, else to 1024.
	        	if (desiredSize==-1) {
	        		desiredSize = getNextPOT(b.getWidth());
	        		if (desiredSize > 1024) {
		        		if (Math.max(width, height)>=1280) {
		        			desiredSize = 1280;
		        		} else {
		        			desiredSize = 1024;
		        		}
	        		}

	        	}
	        	
	        	// desiredSize -2 (from loadReducedBitmap) skips scaling; otherwise the result is a
	        	// desiredSize square whatever the source height.
	        	if (desiredSize>-2&&(b.getWidth()>desiredSize||b.getWidth()<desiredSize)) {
			        b = Bitmap.createScaledBitmap(b, desiredSize, desiredSize, true);
	        	}	        	
	        }
	        return b;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	public BitmapFactory.Options getOptions(String path, Bitmap.Config emulateBmpConfig) {
		return getOptions(path, -1, emulateBmpConfig);
	}
	
	public BitmapFactory.Options getOptions(int resourceId, Bitmap.Config emulateBmpConfig) {
		return getOptions(null, resourceId, emulateBmpConfig);
	}
	
	/**
	 * Decodes bounds only and doubles inSampleSize until the estimated size fits
	 * getAvailableMemory. Example: 4000x3000 at 4 bytes is 48 MB; with 20 MB free, sample 2 gives
	 * 2000x1500, or 12 MB, which fits.
	 */
	public BitmapFactory.Options getOptions(String path, int resourceId, Bitmap.Config emulateBmpConfig) {
		
		int bytesPerPixel = 4;
		if (emulateBmpConfig==Bitmap.Config.ARGB_4444||emulateBmpConfig==Bitmap.Config.RGB_565) {
			bytesPerPixel = 2;
		}
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		o.inScaled = false;
		o.inSampleSize = 1;
		if (path!=null) {
			try (FileInputStream in = context.openFileInput(path)) {
				BitmapFactory.decodeStream(in, null, o);
			} catch (Exception e1) {
				BitmapFactory.decodeFile(path, o);
			}
		} else if (resourceId>-1) {
			BitmapFactory.decodeResource(context.getResources(), resourceId, o);
		}
		
		long bmpSize = o.outWidth * o.outHeight * bytesPerPixel;
		long maxMem = getAvailableMemory();
		
		Log.d("gl", "max memory:   " + maxMem);
		Log.d("gl", "estimate bmp: " + bmpSize);
		// Stops at a single pixel, which is as far as sampling goes, even when nothing fits.
    	while (bmpSize > maxMem && bmpSize > bytesPerPixel) {
			o.inSampleSize += o.inSampleSize;
			if (path!=null) {
				BitmapFactory.decodeFile(path, o);
			} else if (resourceId>-1) {
				BitmapFactory.decodeResource(context.getResources(), resourceId, o);
			}			
			bmpSize = o.outWidth * o.outHeight * bytesPerPixel;
    	}
    	if (o.inSampleSize>1) {
    		Log.d("gl", "reduced bmp to: "+bmpSize+" (inSampleSize: " + o.inSampleSize+")");
    	}
		// Reset so the caller's real decode produces pixels.
		o.inJustDecodeBounds = false;
		return o;
	}

	/**
	 * Example: with a 64 MB max heap the pad is 6.4 MB; with 32 MB it is the 4 MB floor.
	 */
	public boolean checkIfAvailableMemory(long mem) {
		long heapAlloc = Debug.getNativeHeapAllocatedSize();
		// keep a pad of at least 4 MB or 10% of the max heap
		long heapPad = (long)Math.max((long)4*1024*1024, Runtime.getRuntime().maxMemory() * 0.10);
		
		// we have to allocate a big chunk of memory before using it
		// we want a large amount of free memory after for system operations
		if (mem+heapAlloc+heapPad<Runtime.getRuntime().maxMemory()) {
			return true;
		}
		return false;
	}
			
	/**
	 * Max heap minus the heap already reserved minus the same pad used in checkIfAvailableMemory.
	 */
	public long getAvailableMemory() {	
		long heapPad = (long)Math.max((long)4*1024*1024, Runtime.getRuntime().maxMemory() * 0.10);
		return Runtime.getRuntime().maxMemory()-(Runtime.getRuntime().totalMemory()+heapPad);
	}
    
	/**
	 * Inputs below 2 give 1, and 2 to 4 give 4; anything above 2048 gives 4096.
	 */
	public int getNextPOT(float num) {	
	    if (num < 2) {
	        return 1;
	    } else if (num <= 4) {
	        return 4;
	    } else if (num <= 8) {
	        return 8;
	    } else if (num <= 16) {
	        return 16;
	    } else if (num <= 32) {
	        return 32;
	    } else if (num <= 64) {
	        return 64;
	    } else if (num <= 128) {
	        return 128;
	    } else if (num <= 256) {
	        return 256;
	    } else if (num <= 512) {
	        return 512;
	    } else if (num <= 1024) {
	        return 1024;
	    } else if (num <= 2048) {
	        return 2048;
	    } else {
	        return 4096;
	    }
	}	
	
	/**
	 * Example: a 1920-pixel larger side gives 2048, 800 gives 1024 and 512 gives 512.
	 */
	public int getMaxSize() {
		int max = 512;
		int size = Math.max(this.width, this.height);
		if (size>512) {
			max = 1024;
		}
		if (size>1024) {
			max = 2048;
		}
		if (size>2048) {
			max = 4096;
		}
		return max;
	}
	
	// will return y bottom, takes text bounds into account when using
	// 0 will be bottom
	// 0.5 center
	// 1 top
	public float getY(float perc, float z, Plane p) {
		return getY(perc,z,p.height);
	}
	
	/**
	 * Example: z=-10, perc 0.5, height 2 gives 1 - 4.15 + 4.15 = 1.
	 */
	public float getY(float perc, float z, float height) {
		float h2 = height / 2;
		float minY = -Math.abs(z)*0.415f;
		float addY = Math.abs(z)*perc*2*0.415f;
		return h2 + minY + addY; 
	}
	
	// will return x left, takes text width into account when using
	// 0 will be left
	// 0.5 center
	// 1 right
	public float getX(float perc, float z, Plane p) {
		return getX(perc, z, p.width);
	}
	
	/**
	 * Same as getY but the span is widened by aspect.
	 */
	public float getX(float perc, float z, float width) {
		float w2 = width / 2;
		float minX = -Math.abs(z)*0.415f*aspect;
		float addX = Math.abs(z)*perc*2*0.415f*aspect;
		return w2 + minX + addX;
	}
	
	public boolean isVisible(float x, float y, float z, float width, float height) {	
		return isVisible(x, y, z, width, height, realOffsetX, realOffsetY);
	}
	
	/**
	 * Only z<0 counts; the box, shifted by the offset, must overlap the visible cross-section at
	 * depth z, which spans |z|*0.415*aspect horizontally and |z|*0.415 vertically either side of
	 * the centre.
	 */
	public boolean isVisible(float x, float y, float z, float width, float height, float relOffsetX, float relOffsetY) {	
		if (z<0 && x-relOffsetX + width*0.5f > this.aspect*z*0.415f&& x-relOffsetX - width*0.5f < -z*this.aspect*0.415f && y-relOffsetY - height*0.5f < -z*0.415f && y-relOffsetY + height*0.5f > z*0.415f) {
			return true;
		}
		return false;
	}	
	
	public boolean isVisible(Sprite s) {
		if (s.plane!=null) {
			return isVisible(s.x, s.y, s.z, s.plane.width, s.plane.height);
		} else {
			// Sprites without a plane are tested as a point.
			return isVisible(s.x, s.y, s.z, 0, 0);
		}
	}
	
	public void setOffset(float x, float y) {}
	
	public void touch(float x, float y) {
		
	}
	
	public void doubleTap(float x, float y) {
		
	}
	
	/**
	 * Maps x and y in 0..1 with y downward to -1..1 with y upward: (0.25, 0.25) becomes (-0.5,
	 * 0.5).
	 */
	public void down(float x, float y) {
		checkClick(-1f+x*2f, (1f - y*2f), ACTION_DOWN);
	}
	
	public void swipe(float x, float y) {
	}
	
	public void up(float x, float y) {
		checkClick(-1f+x*2f, (1f - y*2f), ACTION_UP);
		// Cleared after the panels have seen the UP action.
		btnPressed = null;

	}
	
	public void checkClick(float x, float y, int action) {
		// panels is null until init runs.
		if (panels!=null) {
			for (Panel p : panels) {
				p.checkClick(x, y, action);
			}
		}
	}
	
	/**
	 * Uses isInstance, so subclasses of c are removed too, unlike Drawables.clear.
	 */
	public void removeSprites(Class<? extends Sprite> c) {
		synchronized (this) {
			ArrayList<Sprite> removeList = new ArrayList<Sprite>();
			for (Sprite s : sprites) {
				if (c.isInstance(s)) {
					removeList.add(s);
				}
			}
			sprites.removeAll(removeList);
			removeList.clear();
		}
	}
	
	/**
	 * Example: panelZ -10 and aspect 1.5 give 12.45.
	 */
	public float getMaxPanelWidth() {
		return -panelZ*0.415f*2*aspect;
	}
	
	public float getMaxPanelHeight() {
		return -panelZ*0.415f*2;
	}
	
	// renders text into a power-of-two texture and returns a plane sized for the panel depth
	public Plane drawText(GL10 gl, String text, float relSize, int color, Paint.Align align) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setAntiAlias(true);
		p.setColor(color);
		// Example: relSize 0.05 on an 800-pixel-high screen gives 40 px text.
		p.setTextSize(height*relSize);
		return drawText(gl, text,p,align);
	}
	
	public Plane drawText(GL10 gl, String text, Paint p, Paint.Align align) {
		Paint.FontMetrics fm = p.getFontMetrics();
		float textureScale;
		float fontHeight = (fm.bottom-fm.top);
		Log.d("lyxfallan", "font height: "+this.height);
		Rect r = new Rect();
		p.getTextBounds(text, 0, text.length(), r);
		
		// Example: fontHeight 40 gives textureHeight 64 and textureScale 1.6; the baseline then
		// sits at 64 - 12 = 52.
		int textureHeight = getNextPOT(fontHeight);
		int textureWidth = getNextPOT(r.width());
		textureScale = (float)textureHeight/fontHeight;
		
		Bitmap b = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(b);	
		if (align==Paint.Align.CENTER) {
			c.drawText(text, textureWidth/2f - r.width()/2f, textureHeight+(fontHeight-textureHeight)*0.5f,p);
		} else if (align==Paint.Align.RIGHT) {
			c.drawText(text, textureWidth-r.width(), textureHeight+(fontHeight-textureHeight)*0.5f,p);
		} else {
			c.drawText(text, 0, textureHeight+(fontHeight-textureHeight)*0.5f,p);
		}
		
		float wh = ((float)textureWidth/(float)textureHeight);
		
		// height follows the font's share of the screen height at panel depth,
		// width is scaled by wh to keep the texture's aspect
		float modifiedHeight = fontHeight / this.height * -this.panelZ;
		
		// Example: height 800, panelZ -10 and fontHeight 40 give modifiedHeight 0.5, so the plane
		// is 0.8 high, and 1.6 wide for a 128-wide texture.
		return new Plane(gl, b,  modifiedHeight * wh * textureScale, modifiedHeight * textureScale,1,1);			
	}
	
	
}
