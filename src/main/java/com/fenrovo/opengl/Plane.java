package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad centred at the origin. Corners go top left, bottom left, bottom right, top
 * right, the order Texture's coordinates use.
 */
public class Plane {
	public float width, height, origWidth, origHeight;
	public Texture texture;
	public Image image;
	// 0..1, straight (not premultiplied); draw premultiplies
	public float red = 1, green = 1, blue = 1, alpha = 1;

	/**
	 * Allocated once, then rewritten in place by every setSize.
	 */
	private FloatBuffer vertexBuffer;

	/**
	 * Decodes the image (a file when resourceId is -1) in its config, scaled to a power-of-two
	 * square, and uploads it; the plane is image.width x image.height.
	 */
	public Plane(GL10 gl, Image img, OpenGLEngine engine) {
		image = img;
		Bitmap b;
		if (img.resourceId == -1)
			b = engine.loadBitmap(img.filePath, -1, img.config);
		else
			b = engine.loadBitmap(img.resourceId, -1, img.config);
		texture = new Texture(gl, b, img.pmAlpha);
		// Uploaded from a Bitmap, so the top row comes first.
		texture.setTextureCoordinates(generateTextureCoordinates(true));
		// loadBitmap may return null; only an actual bitmap is recycled.
		if (b != null)
			b.recycle();
		// The plane takes the image's size, not the bitmap's.
		setOrigSize(img.width, img.height);
	}

	/**
	 * The bitmap may be null: the texture id is made, its pixels come later. The caller keeps the
	 * bitmap.
	 */
	public Plane(GL10 gl, Bitmap b, float w, float h, int cols, int rows) {
		texture = new Texture(gl, b, cols, rows);
		setOrigSize(w, h);
	}

	private void setOrigSize(float w, float h) {
		origWidth = w;
		origHeight = h;
		setSize(w, h);
	}

	public void setSize(float w, float h) {
		width = w;
		height = h;
		float w2 = w * 0.5f, h2 = h * 0.5f;
		float[] vertices = {
			-w2, h2, 0,
			-w2, -h2, 0,
			w2, -h2, 0,
			w2, h2, 0
		};
		if (vertexBuffer == null)
			vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.position(0);
		vertexBuffer.put(vertices);
		// Rewound so glVertexPointer starts at the first corner.
		vertexBuffer.position(0);
	}

	public void resetSize() {
		// Back to the size the plane was made with.
		setSize(origWidth, origHeight);
	}

	public void setColor(int argb) {
		// Example: 0x80FF0000 gives red 1, green 0, blue 0, alpha 128/255, about 0.5.
		red = Color.red(argb) / 255f;
		green = Color.green(argb) / 255f;
		blue = Color.blue(argb) / 255f;
		alpha = Color.alpha(argb) / 255f;
	}

	public void setColor(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}

	/**
	 * Coordinates of the whole texture for the four corners. A texture uploaded from a Bitmap has
	 * the bitmap's top row first (fromBitmap true); one rendered into by GL has it last.
	 */
	public float[] generateTextureCoordinates(boolean fromBitmap) {
		if (fromBitmap)
			return new float[] {0, 0, 0, 1, 1, 1, 1, 0};
		return new float[] {0, 1, 0, 0, 1, 0, 1, 1};
	}

	/**
	 * Draws at the current origin. Blending is left as the engine set it (GL_ONE,
	 * GL_ONE_MINUS_SRC_ALPHA), so the colour goes in premultiplied.
	 */
	public void draw(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);
		// Premultiplied: red 1 at alpha 0.5 goes in as 0.5, 0, 0, 0.5.
		gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
		// A fan over the four corners in order makes two triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
