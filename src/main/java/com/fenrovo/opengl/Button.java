/*
 * Clickable panel that draws one of up to three planes (normal, highlighted or checked) plus an
 * optional overlay plane. The resource constructors build those planes from images, and each init
 * path ends in the Plane-based init, which runs the panel setup and binds the action. A touch that
 * goes down inside an enabled button records it as the engine's pressed button, and a touch that
 * comes up inside that same button runs the action.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class Button extends Panel {
	
	public Button(Panel parentPanel) {
		super(parentPanel);
	}
	
	public Button(GL10 gl, Panel parentPanel, int normalResource, int highlightedResource, float w, float h, float x, float y, ButtonAction buttonAction) {
		super(parentPanel);
		init(gl, null, parentPanel, normalResource, highlightedResource, Integer.MIN_VALUE, Integer.MIN_VALUE, w, h, x, y, buttonAction);
	}
	public Button(GL10 gl, OpenGLEngine parentEngine, int normalResource, int highlightedResource, float w, float h, float x, float y, ButtonAction buttonAction) {
		super(parentEngine);
		init(gl, parentEngine, null, normalResource, highlightedResource, Integer.MIN_VALUE, Integer.MIN_VALUE, w, h, x, y, buttonAction);
	}
	
	public Button(GL10 gl, Panel parentPanel, int normalResource, int highlightedResource, int planeResource, float w, float h, float x, float y, ButtonAction buttonAction) {
		super(parentPanel);
		init(gl, null, parentPanel, normalResource, highlightedResource, Integer.MIN_VALUE, planeResource, w, h, x, y, buttonAction);
	}

	public Button(GL10 gl, Panel parentPanel, int normalResource, int highlightedResource, int checkedResource, int planeResource, float w, float h, float x, float y, ButtonAction buttonAction) {
		super(parentPanel);
		init(gl, null, parentPanel, normalResource, highlightedResource, checkedResource, planeResource, w, h, x, y, buttonAction);
	}

	public Button(GL10 gl, Panel parentPanel, Plane normalPlane, Plane highlightedPlane, Plane checkedPlane, int planeResource, float w, float h, float x, float y, ButtonAction buttonAction) {
		super(parentPanel);
		init(gl, null, parentPanel, normalPlane, highlightedPlane, checkedPlane, planeResource, w, h, x, y, buttonAction);
	}
	
	
	/**
	 * Integer.MIN_VALUE marks a missing resource and leaves that plane null; each plane that is
	 * built gets a w-by-h ARGB_8888 image.
	 */
	protected void init(GL10 gl, OpenGLEngine parentEngine, Panel parentPanel, int normalResource, int highlightedResource, int checkedResource, int planeResource, float w, float h, float x, float y, ButtonAction buttonAction) {
		Plane normalPlane=null, highlightedPlane=null, checkedPlane=null;
		if (normalResource > Integer.MIN_VALUE)
			normalPlane = new Plane(gl, new Image(normalResource, w, h, Bitmap.Config.ARGB_8888), engine);
		if (highlightedResource > Integer.MIN_VALUE)
			highlightedPlane = new Plane(gl, new Image(highlightedResource, w, h, Bitmap.Config.ARGB_8888), engine);
		if (checkedResource > Integer.MIN_VALUE)
			checkedPlane = new Plane(gl, new Image(checkedResource, w, h, Bitmap.Config.ARGB_8888), engine);

		init(gl, parentEngine, parentPanel, normalPlane, highlightedPlane, checkedPlane, planeResource, w, h, x, y, buttonAction);
	}

	/**
	 * Panel setup runs before the planes and the action are stored.
	 */
	protected void init(GL10 gl, OpenGLEngine parentEngine, Panel parentPanel, Plane normalPlane, Plane highlightedPlane, Plane checkedPlane, int planeResource, float w, float h, float x, float y, ButtonAction buttonAction) {
		super.init(gl, parentEngine, parentPanel, planeResource, w, h, x, y);
		action = buttonAction;
		// buttonAction must not be null; it is told its button before any click can reach it.
		buttonAction.setButton(this);
		btnNormal = normalPlane;
		btnHighlighted = highlightedPlane;
		btnChecked = checkedPlane;
	}


	public void click() {
		action.click();
	}
	
	/**
	 * Planes are resized to the panel's current size on every draw, so they follow any size
	 * change. The highlighted plane wins while this is the engine's pressed button, the checked
	 * plane needs both checked and a normal plane, and the overlay plane is drawn last, on top.
	 */
	public void justDraw(GL10 gl) {
		if (btnNormal != null)
			btnNormal.setSize(getWidth(), getHeight());
		if (btnHighlighted != null)
			btnHighlighted.setSize(getWidth(), getHeight());
		if (btnChecked != null)
			btnChecked.setSize(getWidth(), getHeight());
		
		if (this == engine.btnPressed && btnHighlighted != null)
			btnHighlighted.draw(gl);
		else if (btnNormal != null) {
			if (checked && btnChecked != null)
				btnChecked.draw(gl);
			else
				btnNormal.draw(gl);
		}
		if (plane != null)
			plane.draw(gl);
	}

	// ACTION_DOWN presses the button, ACTION_UP releases it and fires the click
	public void checkClick(float x, float y, int action) {
		// A release outside the button, or a release when another button was pressed, fires
		// nothing.
		if (enabled && inside(x,y)) {
			if (action == OpenGLEngine.ACTION_DOWN)
				engine.btnPressed = this;
			else if (action == OpenGLEngine.ACTION_UP && engine.btnPressed == this)
				click();
		}
	}
	
	/**
	 * checked only changes which plane is drawn; click does not toggle it.
	 */
	public boolean checked;
	public ButtonAction action;
	public Plane btnNormal, btnHighlighted, btnChecked;
	
}
