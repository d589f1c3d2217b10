package com.fenrovo.opengl;

import android.util.FloatMath;

public class Vector3d {

	public float x;
	public float y;
	public float z;
	
	public Vector3d() {}
	
	public Vector3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public static Vector3d average(Vector3d v1, Vector3d v2) {
		Vector3d v = new Vector3d();
		v.x = (v1.x + v2.x) / 2f;
		v.y = (v1.y + v2.y) / 2f;
		v.z = (v1.z + v2.z) / 2f;
		return v;
	}
	
	/**
	 * A zero-length vector divides by zero here and leaves every component NaN.
	 */
	public void normalize() {
		float distance = FloatMath.sqrt((x * x) + (y * y) + (z * z));
		x /= distance;
		y /= distance;
		z /= distance;
	}
	
	public static Vector3d getVector(Point3d p1, Point3d p2) {
		Vector3d v = new Vector3d();
		v.x = p2.x - p1.x;
		v.y = p2.y - p1.y;
		v.z = p2.z - p1.z;
		return v;
	}
	
	/**
	 * Scales all three components by the factor.
	 */
	public void extend(float factor) {
		this.x *= factor;
		this.y *= factor;
		this.z *= factor;
	}
	
	/**
	 * Move the vector closer to another.
	 * @param v - Vector to approach
	 * @param fraction - Fraction of the distance to cover (0 to 1)
	 */
	public void approach(Vector3d v, float fraction) {
		// With fraction 0.5, x moving from 0 toward 10 becomes 5. Repeated calls converge but never
		// land exactly unless fraction is 1.
		this.x += (v.x - this.x) * fraction;
		this.y += (v.y - this.y) * fraction;
		this.z += (v.z - this.z) * fraction;
	}
}
