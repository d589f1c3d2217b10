/*
 * A mutable point of two floats; copy takes over another point's coordinates.
 */
package com.fenrovo.opengl;

public class Point2d {
	public float x, y;

	public void copy(Point2d source) {
		x = source.x;
		y = source.y;
	}
}
