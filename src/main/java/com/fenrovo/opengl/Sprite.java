package com.fenrovo.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of every scene object: a position, a plane to draw and a fade-in.
 */
public class Sprite implements Comparable<Sprite> {
	public float x, y, z, zRot;
	public Plane plane;
	public Image image;
	public OpenGLEngine engine;
	public boolean active = true;
	// foreground sprites are drawn after all others, whatever their depth
	public boolean foreground;
	// 0..1, grows by fadeStep per 60 Hz frame until it reaches 1
	public float fade = 1;
	public float fadeStep;

	public void registerEngine(OpenGLEngine e) {
		engine = e;
	}

	/**
	 * Takes a plane registered in the engine's drawables for this sprite's class (or a subclass of
	 * it); null when there is none.
	 */
	public void generateRandomPlane() {
		// A null plane makes draw skip this sprite.
		plane = engine.drawables.getRandom(getClass());
	}

	public void tick() {
		if (fade < 1) {
			// Example: fadeStep 0.05 reaches 1 after 20 frames at tf 1.
			fade += fadeStep * engine.tf;
			if (fade > 1)
				fade = 1;
		}
	}

	public void draw(GL10 gl) {
		if (active && plane != null) {
			gl.glPushMatrix();
			gl.glTranslatef(x, y, z);
			gl.glRotatef(zRot, 0, 0, 1);
			// planes are shared between sprites, so the fade is applied only for this draw
			float alpha = plane.alpha;
			// Restored right after the draw because the plane is shared.
			plane.alpha = alpha * fade;
			plane.draw(gl);
			plane.alpha = alpha;
			gl.glPopMatrix();
		}
	}

	/**
	 * Back to front: the farther (more negative z) first, foreground sprites after all others.
	 */
	@Override
	public int compareTo(Sprite another) {
		// Foreground is compared first; z only decides within the same group.
		if (foreground != another.foreground)
			return foreground ? 1 : -1;
		// Float.compare is a total order, NaN and -0.0 included, so sorting keeps the Comparable
		// contract.
		return Float.compare(z, another.z);
	}
}
