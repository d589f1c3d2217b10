package com.fenrovo.opengl;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class Button extends Panel {
	
	public Button(Panel pparent) {
		super(pparent);
	}
	
	public Button(GL10 gl, Panel pparent, int resid, int resid2, float w, float h, float x, float y, ButtonAction ba) {
		super(pparent);
		// Integer.MIN_VALUE means no resource and leaves that plane null.
		init(gl, null, pparent, resid, resid2, Integer.MIN_VALUE, Integer.MIN_VALUE, w, h, x, y, ba);
	}
	public Button(GL10 gl, OpenGLEngine pe, int resid, int resid2, float w, float h, float x, float y, ButtonAction ba) {
		super(pe);
		init(gl, pe, null, resid, resid2, Integer.MIN_VALUE, Integer.MIN_VALUE, w, h, x, y, ba);
	}
	
	public Button(GL10 gl, Panel pparent, int resid, int resid2, int plane, float w, float h, float x, float y, ButtonAction ba) {
		super(pparent);
		init(gl, null, pparent, resid, resid2, Integer.MIN_VALUE, plane, w, h, x, y, ba);
	}

	public Button(GL10 gl, Panel pparent, int resid, int resid2, int resid3, int plane, float w, float h, float x, float y, ButtonAction ba) {
		super(pparent);
		init(gl, null, pparent, resid, resid2, resid3, plane, w, h, x, y, ba);
	}

	public Button(GL10 gl, Panel pparent, Plane p, Plane p2, Plane p3, int plane, float w, float h, float x, float y, ButtonAction ba) {
		super(pparent);
		init(gl, null, pparent, p, p2, p3, plane, w, h, x, y, ba);
	}
	
	
	protected void init(GL10 gl, OpenGLEngine pe, Panel pparent, int resid, int resid2, int resid3, int plane, float w, float h, float x, float y, ButtonAction ba) {
		Plane p=null, p2=null, p3=null;
		if (resid > Integer.MIN_VALUE)
			p = new Plane(gl, new Image(resid, w, h, Bitmap.Config.ARGB_8888), engine);
		if (resid2 > Integer.MIN_VALUE)
			p2 = new Plane(gl, new Image(resid2, w, h, Bitmap.Config.ARGB_8888), engine);
		if (resid3 > Integer.MIN_VALUE)
			p3 = new Plane(gl, new Image(resid3, w, h, Bitmap.Config.ARGB_8888), engine);

		init(gl, pe, pparent, p, p2, p3, plane, w, h, x, y, ba);
	}

	protected void init(GL10 gl, OpenGLEngine pe, Panel pparent, Plane p, Plane p2, Plane p3, int plane, float w, float h, float x, float y, ButtonAction ba) {
		super.init(gl, pe, pparent, plane, w, h, x, y);
		action = ba;
		// ba must not be null; it is told its button before any click can reach it.
		ba.setButton(this);
		btnNormal = p;
		btnHighlighted = p2;
		btnChecked = p3;
	}


	public void click() {
		action.click();
	}
	
	public void justDraw(GL10 gl) {
		// All three planes are resized every frame to follow the panel's current size.
		if (btnNormal != null)
			btnNormal.setSize(getWidth(), getHeight());
		if (btnHighlighted != null)
			btnHighlighted.setSize(getWidth(), getHeight());
		if (btnChecked != null)
			btnChecked.setSize(getWidth(), getHeight());
		
		// The pressed image wins over the checked one; with no normal image, neither checked nor
		// normal is drawn.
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

	// action 1 presses the button, action 2 releases it and fires the click
	public void checkClick(float x, float y, int action) {
		if (enabled && inside(x,y)) {
			if (action == 1)
				engine.btnPressed = this;
			else if (action == 2 && engine.btnPressed == this)
				click();
		}
	}
	
	public boolean checked;
	public ButtonAction action;
	public Plane btnNormal, btnHighlighted, btnChecked;
	
}
