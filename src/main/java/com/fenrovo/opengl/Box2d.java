/*
 * Axis-aligned box stored as a centre and a size, with edges derived from them; y grows upward, so
 * top is y plus half the height.
 */
package com.fenrovo.opengl;

public class Box2d {
	public float width, height, x, y;
	public Point2d tlc, trc, brc, blc;
	
	public Box2d() {
	}
	
	public Box2d(float left, float right, float top, float bottom) {
		width = right - left;
		height = top - bottom;
		x = (width*0.5f) + left;
		y = (height*0.5f) + bottom;
	}
	
	public static Box2d create(float x, float y, float w, float h) {
		Box2d b = new Box2d();
		b.x = x;
		b.y = y;
		b.width = w;
		b.height = h;
		return b;
	}
	
	/**
	 * Each line's first point is taken as the corner it starts from, and the centre is the
	 * midpoint of the top-left and bottom-right corners.
	 */
	public Box2d(Line2d tltr, Line2d trbr, Line2d brbl, Line2d bltl) {
		width = (float)tltr.getLength();
		height = (float)trbr.getLength();
		
		x = (brbl.p1.x + tltr.p1.x) / 2;
		y = (tltr.p1.y + brbl.p1.y) / 2;
		
		tlc = tltr.p1;
		trc = trbr.p1;
		brc = brbl.p1;
		blc = bltl.p1;
	}
	
	/**
	 * Shared edges still count as inside.
	 */
	public boolean inside(Box2d outerBox) {
		return (outerBox.getLeft() <= this.getLeft() &&
						outerBox.getTop() >= this.getTop() &&
						outerBox.getRight() >= this.getRight() &&
						outerBox.getBottom() <= this.getBottom());
	}
	
	public float getLeft() {return x - (width*0.5f);}
	public float getRight() {return x + (width*0.5f);}
	public float getTop() {return y + (height*0.5f);}
	public float getBottom() {return y - (height*0.5f);}
}
