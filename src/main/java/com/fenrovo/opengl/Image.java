/*
 * Describes an image to load: a resource id or file path, its size, its bitmap config, and
 * identifying ids or a name. The constructors differ in which of these they set.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;

public class Image {
  /**
   * An unspecified size defaults to 1 by 1, and constructors without a config use ARGB_4444.
   */
  public Image(int resid) {
  	resourceId = resid;
  	width = 1;
  	height = 1;
  	config = Bitmap.Config.ARGB_4444;
  	imageId = 0;
  	nameStringId = 0;
  }
  
  public Image(int resid, float w, float h, Bitmap.Config cfg) {
  	resourceId = resid;
  	width = w;
  	height = h;
  	config = cfg;
  	imageId = 0;
  	nameStringId = 0;
  }
  
  /**
   * The only constructor that sets pmAlpha; all the others keep its default of true.
   */
  public Image(int resid, float w, float h, Bitmap.Config cfg, boolean alphamult) {
  	resourceId = resid;
  	width = w;
  	height = h;
  	config = cfg;
  	imageId = 0;
  	nameStringId = 0;
  	pmAlpha  = alphamult;
  }

  public Image(int imgid, int resid, float w, float h) {
  	resourceId = resid;
  	width = w;
  	height = h;
  	config = Bitmap.Config.ARGB_4444;
  	imageId = imgid;
  	name = null;
  	nameStringId = 0;
  }
  
  public Image(int imgid, int imgname, int resid) {
  	resourceId = resid;
  	width = 1;
  	height = 1;
  	config = Bitmap.Config.ARGB_4444;
  	imageId = imgid;
  	nameStringId = imgname;
  }

  public Image(int imgid, int imgname, int resid, float w, float h) {
  	resourceId = resid;
  	width = w;
  	height = h;
  	config = Bitmap.Config.ARGB_4444;
  	imageId = imgid;
  	nameStringId = imgname;
  }

  public Image(int imgid, int imgname, int resid, float w, float h, float dist) {
  	resourceId = resid;
  	width = w;
  	height = h;
  	config = Bitmap.Config.ARGB_4444;
  	imageId = imgid;
  	nameStringId = imgname;
  	distance = dist;
  }

  /**
   * A resourceId of -1 marks an image read from filePath instead of from a resource.
   */
  public Image(int imgid, int imgname, String fname, float w, float h, float dist) {
  	resourceId = -1;
  	width = w;
  	height = h;
  	config = Bitmap.Config.ARGB_4444;
  	imageId = imgid;
  	nameStringId = imgname;
  	distance = dist;
  	filePath = fname;
  }

  public Image(int id, String n, int resid, float w, float h) {
  	resourceId = resid;
  	width = w;
  	height = h;
  	config = Bitmap.Config.ARGB_4444;
  	imageId = id;
  	name = n;
  	nameStringId = 0;
  }
  
	/**
	 * distance stays 0 unless one of the dist constructors sets it, and weight starts at 1.
	 */
	public String downloadUrl;
  public int weight=1;
  public int imageId, resourceId, nameStringId;
  public String name, filePath;
  public float width, height, distance;
  public Bitmap.Config config;
  public boolean pmAlpha = true;
}
