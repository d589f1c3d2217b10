/*
 * Creates an OpenGL ES 1.x 2D texture and, optionally, a direct float buffer of texture
 * coordinates for it. Every constructor first gets a fresh texture name through setTextureParams,
 * which also binds it. It then either uploads a bitmap or allocates blank RGBA storage. The
 * uploads write into whichever texture is bound, so setTextureParams has to run before them.
 * Bitmaps are sent either through GLUtils as stored, or by repacking their ARGB pixels into RGBA
 * bytes. The grid form of setTextureCoordinates splits the texture into equal cells, each with
 * four corners.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture {

	/**
	 * Texture coordinates in native byte order with the position rewound to 0; null unless a
	 * coordinate-setting constructor or method ran.
	 */
	public FloatBuffer buffer;
	/**
	 * GL texture name; -1 until setTextureParams runs, and each later call replaces it with a
	 * newly generated name.
	 */
	public int textureId = -1;
	
	/**
	 * Blank width x height RGBA texture with zero-filled contents; no coordinates are set.
	 */
	public Texture(GL10 gl, int width, int height) {
		setTextureParams(gl);
		emptyTexture(gl, width, height);
		
	}
	
	public Texture (GL10 gl, Bitmap bitmap) {
		this(gl, bitmap, true);
	}
	
	public Texture (GL10 gl, Bitmap bitmap, int cols, int rows) {
		setTextureCoordinates(cols, rows);
		loadGLTexture(gl, bitmap);
	}
	
	public Texture (GL10 gl, Bitmap bitmap, boolean usePremultipliedAlpha) {
		loadGLTexture(gl, bitmap, usePremultipliedAlpha);
	}
	
	public Texture (GL10 gl, Bitmap bitmap, float[] texCoords) {
		setTextureCoordinates(texCoords);
		loadGLTexture(gl, bitmap);
	}
	
	public void setTextureCoordinates(float[] texCoords) {
		// Direct storage in native order lets GL read the floats from native memory; each float
		// takes 4 bytes.
		ByteBuffer textureBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
		textureBuffer.order(ByteOrder.nativeOrder());
		buffer = textureBuffer.asFloatBuffer();
		buffer.put(texCoords);
		// Rewinds so GL starts reading at the first coordinate rather than after the last put.
		buffer.position(0);
	}
	
	public void setTextureCoordinates(int cols, int rows) {
		// Eight floats per cell (four u,v corners), stored row by row, so cols 3 and rows 2 give
		// 48 floats.
		float[] texCoords = new float[cols * rows * 4 * 2];
		
		for(int row = 0; row < rows; row++) {
			for(int col = 0; col < cols; col++) {
				//first coordinate
				texCoords[(row * cols * 4 * 2) + (col * 4 * 2) + 0] = (float)col * (1f / cols);
				texCoords[(row * cols * 4 * 2) + (col * 4 * 2) + 1] = (float)row * (1f / rows);
				
				//second coordinate
				texCoords[(row * cols * 4 * 2) + (col * 4 * 2) + 2] = (float)col * (1f / cols);
				texCoords[(row * cols * 4 * 2) + (col * 4 * 2) + 3] = ((float)row * (1f / rows)) + (1f / rows);
				
				//third coordinate
				texCoords[(row * cols * 4 * 2) + (col * 4 * 2) + 4] = ((float)col * (1f / cols)) + (1f / cols);
				texCoords[(row * cols * 4 * 2) + (col * 4 * 2) + 5] = ((float)row * (1f / rows)) + (1f / rows);
				
				//fourth coordinate
				texCoords[(row * cols * 4 * 2) + (col * 4 * 2) + 6] = ((float)col * (1f / cols)) + (1f / cols);
				texCoords[(row * cols * 4 * 2) + (col * 4 * 2) + 7] = (float)row * (1f / rows);
			}
		}

		setTextureCoordinates(texCoords);
	}
	
	public void loadGLTexture(GL10 gl, Bitmap bitmap) {
		loadGLTexture(gl, bitmap, true);
	}
	
	public void loadGLTexture(GL10 gl, Bitmap bitmap, boolean usePremultipliedAlpha) {
		setTextureParams(gl);
		// A null or recycled bitmap still leaves a new texture generated and bound, just with no
		// image uploaded.
		if(!(bitmap == null || bitmap.isRecycled())) {
			if(usePremultipliedAlpha) {
				// Uploads mip level 0 in the format GLUtils derives from the bitmap.
				GLUtils.texImage2D(gl.GL_TEXTURE_2D, 0, bitmap, 0);
			}
			else {
				long totalTimeStart = SystemClock.uptimeMillis();
				myTexImage2D(gl, bitmap);
				Log.d("gl", "total loading time " + (SystemClock.uptimeMillis() - totalTimeStart));
				Log.d("gl", "texture does not use premultiplied alpha");
			}
			
			Log.d("gl", "texture added bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());
			Log.d("gl", "texture bitmap format: " + GLUtils.getInternalFormat(bitmap));
		}
	}
	
	/**
	 * Generates one new texture name, binds it, and sets linear filtering with edge clamping;
	 * later upload calls act on this bound texture.
	 */
	private void setTextureParams(GL10 gl) {
		int[] identifiers = new int[1];
		gl.glGenTextures(1, identifiers, 0);
		textureId = identifiers[0]; 
		gl.glBindTexture(gl.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER, gl.GL_LINEAR);
		gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER, gl.GL_LINEAR);
		gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_WRAP_S, gl.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_WRAP_T, gl.GL_CLAMP_TO_EDGE);
	}
	
	private void myTexImage2D(GL10 gl, Bitmap bitmap) {
		int[] pixels = Texture.extractPixels(bitmap);
		
		long allocationStartTime = SystemClock.uptimeMillis();
		byte[] rgbaBytes = new byte[pixels.length * 4];
		Log.d("gl", "allocatation took: " + (SystemClock.uptimeMillis() - allocationStartTime));
		
		int j = 0;
		for(int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			// Android pixel ints are ARGB; the bytes are written R, G, B, then A to match GL_RGBA
			// with GL_UNSIGNED_BYTE.
			rgbaBytes[j++] = (byte)((pixel >> 16) & 0xFF);
			rgbaBytes[j++] = (byte)((pixel >> 8) & 0xFF);
			rgbaBytes[j++] = (byte)(pixel & 0xFF);
			rgbaBytes[j++] = (byte)((pixel >> 24));	
		}
		ByteBuffer buffer = ByteBuffer.wrap(rgbaBytes);
		
		long startTime = SystemClock.uptimeMillis();
		gl.glTexImage2D(gl.GL_TEXTURE_2D,
				0, gl.GL_RGBA,
				bitmap.getWidth(),
				bitmap.getHeight(),
				0, gl.GL_RGBA, gl.GL_UNSIGNED_BYTE,
				buffer);
		Log.d("gl", "glTexImage2d took: " + (SystemClock.uptimeMillis() - startTime));
	}
	
	
	private void emptyTexture(GL10 gl, int width, int height) {
		// ByteBuffer.allocate zero-fills, so the texture starts as transparent black at 4 bytes
		// per pixel.
		ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
		gl.glTexImage2D(gl.GL_TEXTURE_2D, 0, gl.GL_RGBA, width, height,
				0, gl.GL_RGBA, gl.GL_UNSIGNED_BYTE, pixels);
		pixels.clear();
	}
	
	public static int[] extractPixels(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel; a stride equal to the width packs the rows with no gap.
		int[] pixels = new int[width * height];

		// read the pixels
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		return pixels;
	}
	
}
