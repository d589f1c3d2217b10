package com.fenrovo.opengl;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An untextured quad centred at the origin with a colour per corner. Corners go top left, bottom
 * left, bottom right, top right, so 0 and 3 are the top.
 */
public class Square {
	public float x, y, z, width, height;

	// straight RGBA per corner; the buffer holds them premultiplied
	private float[] colors = new float[16];
	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;

	public Square(float w, float h) {
		// 4 corners x 3 floats x 4 bytes, and 16 colour floats x 4 bytes.
		vertexBuffer = ByteBuffer.allocateDirect(12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		colorBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		setSize(w, h);
		// A new square starts opaque white.
		setColor(Color.WHITE);
	}

	public void setSize(float w, float h) {
		width = w;
		height = h;
		float w2 = w * 0.5f, h2 = h * 0.5f;
		vertexBuffer.position(0);
		vertexBuffer.put(new float[] {
			-w2, h2, 0,
			-w2, -h2, 0,
			w2, -h2, 0,
			w2, h2, 0
		});
		vertexBuffer.position(0);
	}

	public void setColor(int argb) {
		for (int i = 0; i < 4; i++) {
			changeColor(i, Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f, Color.alpha(argb) / 255f);
		}
		// setColor copies at once; changeColor alone waits for copyColorsToBuffer.
		copyColorsToBuffer();
	}

	/**
	 * Takes effect with the next copyColorsToBuffer.
	 */
	public void changeColor(int corner, float r, float g, float b, float a) {
		// corner must be 0..3, or the index falls outside the 16-float array.
		colors[corner * 4] = r;
		colors[corner * 4 + 1] = g;
		colors[corner * 4 + 2] = b;
		colors[corner * 4 + 3] = a;
	}

	public void copyColorsToBuffer() {
		colorBuffer.position(0);
		for (int i = 0; i < 4; i++) {
			float a = colors[i * 4 + 3];
			// Premultiplied to suit the GL_ONE blend: (1, 0.5, 0, 0.5) is stored as 0.5, 0.25, 0,
			// 0.5.
			colorBuffer.put(colors[i * 4] * a);
			colorBuffer.put(colors[i * 4 + 1] * a);
			colorBuffer.put(colors[i * 4 + 2] * a);
			colorBuffer.put(a);
		}
		colorBuffer.position(0);
	}

	public void draw(GL10 gl) {
		// Texturing is off so the colours are not multiplied by the last bound texture.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
}
