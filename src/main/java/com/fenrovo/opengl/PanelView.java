package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

/**
 * A top-level panel showing an android View. While viewReady is set, the engine's drawPanels
 * renders the view into the panel's texture before drawing; set it again after changing the view.
 */
public class PanelView extends Panel {
	public View view;
	public boolean viewReady;

	public PanelView(OpenGLEngine parentEngine, View v, float w, float h, float x, float y) {
		// Top-level: added to engine.panels when that list exists.
		super(parentEngine);
		view = v;
		width = w;
		height = h;
		this.x = x;
		this.y = y;
		// Set so the first drawPanels renders the view.
		viewReady = true;
	}

	public void renderView(GL10 gl) {
		// a view that is not laid out gets the panel's size in screen pixels
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			// Example: width 1 of a maximum panel width 2 on a 1080 px surface gives 540 px; never
			// below 1.
			int pw = Math.max(1, Math.round(width / engine.getMaxPanelWidth() * engine.width));
			int ph = Math.max(1, Math.round(height / engine.getMaxPanelHeight() * engine.height));
			view.measure(View.MeasureSpec.makeMeasureSpec(pw, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(ph, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, pw, ph);
		}
		int vw = view.getWidth(), vh = view.getHeight();
		// stretched over a power-of-two texture
		int tw = engine.getNextPOT(vw), th = engine.getNextPOT(vh);
		Bitmap b = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Stretches the view over the whole texture, so the plane's coordinates can span it.
		c.scale((float) tw / vw, (float) th / vh);
		view.draw(c);
		if (plane == null) {
			plane = new Plane(gl, b, width, height, 1, 1);
		} else {
			// The previous texture goes to clearTexture before a new one replaces it.
			engine.clearTexture(gl, plane.texture);
			plane.texture = new Texture(gl, b, 1, 1);
			plane.setSize(width, height);
		}
		// The Plane and Texture constructors leave the bitmap to the caller.
		b.recycle();
		// Cleared so the view is not rendered again every frame.
		viewReady = false;
	}
}
