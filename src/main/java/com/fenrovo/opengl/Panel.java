package com.fenrovo.opengl;

import android.graphics.Bitmap;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rectangle on the screen, in world units at engine.panelZ: x, y is its centre, relative to the
 * parent's centre for a child panel. A top-level panel is one of engine.panels and draws its
 * children.
 */
public class Panel {
	public OpenGLEngine engine;
	public Panel parent;
	public ArrayList<Panel> children;
	public Plane plane;
	public float x, y, width, height;
	public boolean enabled = true;

	public Panel(Panel parentPanel) {
		parent = parentPanel;
		// A child shares its parent's engine; parentPanel must not be null.
		engine = parentPanel.engine;
		if (parentPanel.children == null)
			parentPanel.children = new ArrayList<Panel>();
		// Children draw and check clicks in the order they were added.
		parentPanel.children.add(this);
	}

	public Panel(OpenGLEngine parentEngine) {
		engine = parentEngine;
		// engine.panels is made by engine.init
		synchronized (parentEngine) {
			// A panel made before engine.panels exists is added nowhere and never drawn as top
			// level.
			if (parentEngine.panels != null)
				parentEngine.panels.add(this);
		}
	}

	/**
	 * planeResource Integer.MIN_VALUE leaves plane null. parentEngine and parentPanel may be null:
	 * the constructor has set them.
	 */
	public void init(GL10 gl, OpenGLEngine parentEngine, Panel parentPanel, int planeResource, float w, float h, float x, float y) {
		if (parentEngine != null)
			engine = parentEngine;
		if (parentPanel != null)
			parent = parentPanel;
		width = w;
		height = h;
		this.x = x;
		this.y = y;
		// Integer.MIN_VALUE is the no-plane marker; any other id loads an image.
		if (planeResource > Integer.MIN_VALUE)
			plane = new Plane(gl, new Image(planeResource, w, h, Bitmap.Config.ARGB_8888), engine);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		if (parent == null) {
			// A top-level panel resets the matrix and moves to panelZ; a child only adds its
			// offset, so its x, y are relative to the parent.
			gl.glLoadIdentity();
			gl.glTranslatef(x, y, engine.panelZ);
		} else {
			gl.glTranslatef(x, y, 0);
		}
		justDraw(gl);
		if (children != null) {
			for (Panel p : children) {
				p.draw(gl);
			}
		}
		gl.glPopMatrix();
	}

	public void justDraw(GL10 gl) {
		if (plane != null)
			plane.draw(gl);
	}

	/**
	 * x, y: the screen point from -1 (left, bottom) to 1 (right, top), as checkClick gets it.
	 */
	public boolean inside(float x, float y) {
		float cx = 0, cy = 0;
		// Summing x, y up the parent chain gives the absolute centre.
		for (Panel p = this; p != null; p = p.parent) {
			cx += p.x;
			cy += p.y;
		}
		// half the visible height at panel depth; the width is that times aspect
		float halfH = Math.abs(engine.panelZ) * 0.415f;
		// Example: panelZ -5 gives halfH 2.075; aspect 0.5625 gives halfW about 1.167.
		float halfW = halfH * engine.aspect;
		// Centre and half-size are divided into -1..1 screen units before comparing; a point on
		// the edge counts as inside.
		return Math.abs(x - cx / halfW) <= width * 0.5f / halfW && Math.abs(y - cy / halfH) <= height * 0.5f / halfH;
	}

	/**
	 * The base panel only passes the click on; subclasses act on it.
	 */
	public void checkClick(float x, float y, int action) {
		if (children != null) {
			for (Panel p : children) {
				p.checkClick(x, y, action);
			}
		}
	}
}
