/*
 * Maps a value to a colour through a list of stops. add appends an interval from the previous end
 * to the given end, with the colour scaled to 0..1, and setValue caches the result in color for
 * the r, g, b and a getters.
 */
package com.fenrovo.opengl;

import android.graphics.Color;

import com.zenmevia.game.Util;

import java.util.ArrayList;

//only works with increasing stops
public class ColorFader {

	public ArrayList<Interval> intervals = new ArrayList<Interval> ();
	
	public ColorFader() {
	}
	
	public void add(float intervalEnd, int color) {
		float intervalStart = 0;
		if (intervals.size() > 0)
			intervalStart = intervals.get(intervals.size()-1).end;
		intervals.add(new Interval(intervalStart, intervalEnd, 
								                Color.red(color) / 255f,
								                Color.green(color) / 255f,
								                Color.blue(color) / 255f,
								                Color.alpha(color) / 255f));
	}
	
  public void setValue(float value) {
  	color = getColor(value);
  }
  
  /**
   * Below the first end, the first colour is returned; inside a later interval, the colour blends
   * from the previous stop; past the last end, the last colour holds; with no stops, the result is
   * black. With stops (10, red) and (20, blue), 15 gives a half-way blend.
   */
  public int getColor(float value) {
  	int index = 0;
  	Interval prev = null;
  	Interval curr = null;
  	for (Interval i : intervals) {
  		curr = i;
  		
  		if (index == 0 && value < i.end)
  			return i.getColor();

  		else if (value >= i.start && value < i.end) {
  			if (prev != null) {
  				float percent = (value - i.start) / (i.end - i.start);
  				return (Util.colorTransition(prev.getColor(), i.getColor(), percent));
  			}
  			else
  				return i.getColor();
  		}
  		index++;
  		prev = i;
  	}

  	if (curr != null)
  		return curr.getColor();
  	else
  		return Color.BLACK;
  }
  
  

  public float r() {return (float)Color.red(color) / 255f;}
  public float g() {return (float)Color.green(color) / 255f;}
  public float b() {return (float)Color.blue(color) / 255f;}
  public float a() {return (float)Color.alpha(color) / 255f;}
  
  public int color;
}
