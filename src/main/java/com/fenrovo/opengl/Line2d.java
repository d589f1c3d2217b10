/*
 * Line segment between two points, with a length and symmetric stretching.
 */
package com.fenrovo.opengl;

public class Line2d {
	public Point2d p1, p2;
		
	public Line2d() {
		p1 = new Point2d();
		p2 = new Point2d();
	}
	
	public Line2d(float x1, float y1, float x2, float y2) {
		this();
		p1.x = x1;
		p1.y = y1;
		p2.x = x2;
		p2.y = y2;
	}
	
	public Line2d(Line2d source) {
		this();
		copy(source);
	}
	
	/**
	 * Keeps the given points themselves, so later changes to them move this line too.
	 */
	public Line2d(Point2d point1, Point2d point2) {
		p1 = point1;
		p2 = point2;
	}
	
	public void copy(Line2d source) {
		p1.copy(source.p1);
		p2.copy(source.p2);
	}
	
	public double getLength() {
		return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
	}
	
	/**
	 * Adds length to the total, half at each end along the direction: (0,0)-(3,4) stretched by 10
	 * becomes (-3,-4)-(6,8), with length 15.
	 */
	public void stretch(float length) {
		double origlength = getLength();
		
		double unitX = Math.abs((p2.x-p1.x)/origlength);
		double unitY = Math.abs((p2.y-p1.y)/origlength);
		
		if (p1.x < p2.x) {
			p1.x -= 0.5f*length*unitX;
			p2.x += 0.5f*length*unitX;	
		}
		else {
			p2.x -= 0.5f*length*unitX;
			p1.x += 0.5f*length*unitX;	
			
		}
		
		if (p1.y < p2.y) {
			p1.y -= 0.5f*length*unitY;
			p2.y += 0.5f*length*unitY;	
		}
		else {
			p2.y -= 0.5f*length*unitY;
			p1.y += 0.5f*length*unitY;				
		}
	}
}
