/*
 * A mutable point of three public float coordinates, with no behaviour of its own.
 */
package com.fenrovo.opengl;

public class Point3d {
	public float x, y, z;
}
