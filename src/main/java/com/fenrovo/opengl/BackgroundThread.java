/*
 * Decodes bitmaps on a worker thread so callers never block on file or resource decoding. load
 * records what to decode and raises a flag. The running loop polls that flag every 10 ms and
 * decodes a downsampled, square-scaled bitmap, which getBitmap hands over once. pause lets the
 * polling loop fall through to a wait on this object's monitor, and unpause clears the flag and
 * notifies it.
 */
package com.fenrovo.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

public class BackgroundThread extends Thread {
	public volatile boolean running, paused;
	public Context context;
	private Bitmap bmp;
	public int bmpOrientation, bmpWidth, bmpHeight;
	private int bmpResourceId, bmpMaxSize;
	private volatile boolean bmpLoad;
	private String bmpPath;
	
	/**
	 * The thread starts as soon as it is built, unpaused, with no bitmap ready.
	 */
	public BackgroundThread(Context c) {
		context = c;
		running = true;
		paused = false;
		bmp = null;
		start();
	}
	
	@Override
	public void run() {
		while (running) {
			while (!paused) {
				// bmpLoad is volatile and written last in load, so the path, resource id and size
				// written before it are visible here.
				if (bmpLoad) {
					bmp = loadBitmap(bmpPath, bmpResourceId, bmpMaxSize);
					bmpLoad = false;
				}
				try {
					sleep(10);
				}
				catch (Exception ex) {ex.printStackTrace();}
			}
			synchronized (this) {
				try {
					Log.d("backgroundthread","waiting...");
					// a stop or an unpause that came after the polling ended finds no waiting thread
					// to notify
					if (running && paused)
			   			wait();
				}
				catch (Exception ex) {ex.printStackTrace();}           		
			}
		}
	}
		
	
	/**
	 * Hands the bitmap over once, so later calls return null until another decode finishes; the
	 * lock keeps this from interleaving with the decode block in loadBitmap.
	 */
	public Bitmap getBitmap() {
		synchronized (this) {
			Bitmap ret = bmp;
			bmp = null;
			return ret;
		}
	}
	
	public void load(int id, int size) {load(id, null, size);};
	public void load(String path, int size) {load(-1, path, size);};
	
	private void load(int resourceid, String path, int size) {
		Log.d("opengl", "Told to load "+path);
		bmpResourceId = resourceid;
		bmpPath = path;
		bmpMaxSize = size;
		bmpLoad = true;
	}
	
	
	private Bitmap loadBitmap(String path, int resourceid, int size) {
		Bitmap bmp;
		try {
			synchronized (this) {
				BitmapFactory.Options o = getOptions(path, resourceid, size);
				if (path != null) {
					Log.i("wallpaper", "bgthread - loading bmp: "+path);
					bmp = BitmapFactory.decodeFile(path, o);
				}
				else
					bmp = BitmapFactory.decodeResource(context.getResources(), resourceid, o);
				
				if (bmp != null) {
					bmpWidth = bmp.getWidth();
	    		bmpHeight = bmp.getHeight();
					// bmpWidth and bmpHeight keep the decoded size from before this scaling to a
					// size-by-size square.
					bmp = Bitmap.createScaledBitmap(bmp, size, size, true);
					if (path != null && !path.equals("")) {
						ExifInterface exif = new ExifInterface(path);
						bmpOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
					}
					else 
						bmpOrientation = 0;
				}
				return bmp;
			}
		}
		catch (Exception ex) {ex.printStackTrace();}
		return null;
	}
	
	private BitmapFactory.Options getOptions(String path, int resourceid, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		if (path != null)
			BitmapFactory.decodeFile(path, o);
		else if (resourceid > -1)
			BitmapFactory.decodeResource(context.getResources(), resourceid, o);
		
    // Sample size is the truncated width ratio, e.g. a 2048-wide image at size 512 decodes with
    // inSampleSize 4.
    if (o.outWidth <= size)
    	o.inSampleSize = 1;
    else
    	o.inSampleSize = (int)( (float)o.outWidth/(float)size );
    
    // The estimate grows with the square of size, e.g. 1024 gives 50,331,648; while it exceeds the
    // heap limit, the options are rebuilt for half the size.
    double bmpSize = size * size * 32 * 1.5;
    long maxMem = Runtime.getRuntime().maxMemory();
    Log.d("glwallpaper","max memory:   "+maxMem);
    Log.d("glwallpaper","estimate bmp: "+bmpSize);
    if (bmpSize > maxMem) {
    	Log.d("glwallpaper", "too large - reducing...");
    	o = getOptions(path, resourceid, size/2);
    }
    else
    	o.inJustDecodeBounds = false;
    
    return o;
	}
		
  /**
   * Only sets the flag; the polling loop sees it after its current 10 ms sleep.
   */
  public void pause() {
  	Log.d("backgroundthread","paused");
  	paused = true;
  }
  public void unpause() {
  	synchronized (this) {
     	Log.d("backgroundthread","un-paused");
     	if (paused) {
	     	paused = false;
        try { notify(); }
        catch (Exception ex) {ex.printStackTrace();}	     		
	  	}     		
  	}
  }
}
