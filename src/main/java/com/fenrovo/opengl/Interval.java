/*
 * Colour stop covering start to end, with RGBA components in 0..1; getColor packs them into an
 * ARGB int by truncating, so 0.5 becomes 127.
 */
package com.fenrovo.opengl;

import android.graphics.Color;

public class Interval {
	public Interval next, prev;

	public Interval() {
		reset();
	}
	
	public Interval(float intervalStart, float intervalEnd, float r, float g, float b, float a) {
		super();
		start = intervalStart;
		end = intervalEnd;
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}
	
	public void reset() {
		red = 0;
		green = 0;
		blue = 0;
		alpha = 0;
		start = 0;
		end = 0;
	}
	
	public int getColor() {
		return (Color.argb((int)(alpha*255f),(int)(red*255f),(int)(green*255f),(int)(blue*255f)));
	}

	float start, end;
	public float red, green, blue, alpha;
}
