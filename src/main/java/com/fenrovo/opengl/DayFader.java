/*
 * Blends RGBA colours across consecutive intervals and writes the result into the shared interval
 * field, which getColor then copies into a caller's Interval. Each interval's colour is reached at
 * its end, blending from the previous interval's colour.
 */
package com.fenrovo.opengl;

import android.graphics.Color;

import java.util.ArrayList;

public class DayFader {

	public DayFader() {
	}
	
	public void add(float intervalEnd, float red, float green, float blue, float alpha) {
		float intervalStart = 0;
		if (intervals.size() > 0)
			intervalStart = intervals.get(intervals.size()-1).end;
		// This overload multiplies the end by step and truncates it, e.g. 6 gives 21,600,000; the
		// other overload stores the end unchanged.
		intervals.add(new Interval(intervalStart, (int)(step*intervalEnd), red, green, blue, alpha));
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
  	// prev starts as the last interval, so the first interval blends from the last one's colour
  	// and wraps around. A value outside every interval leaves interval holding its previous
  	// result.
  	if (intervals.size() > 0)
  		prev = intervals.get(intervals.size()-1);
  	else
  		prev.reset();
  	
  	for (Interval i : intervals) {
  		if (value >= i.start && value < i.end) {
  			float percent = (value - i.start) / (i.end - i.start);
  			
  			float red = prev.red + (i.red - prev.red) * percent;
  			float green = prev.green + (i.green - prev.green) * percent;
  			float blue = prev.blue + (i.blue - prev.blue) * percent;
  			float alpha = prev.alpha + (i.alpha - prev.alpha) * percent;
  			  			
  			interval.red = red;
  			interval.green = green;
  			interval.blue = blue;
  			interval.alpha = alpha;
  		}
  		prev = i;
  	}
  }

  public void getColor(float value, Interval intv) {
  	setValue(value);
  	intv.red = interval.red;
  	intv.green = interval.green;
  	intv.blue = interval.blue;
  	intv.alpha = interval.alpha;
  }

	public ArrayList<Interval> intervals = new ArrayList<Interval> ();
  public Interval prev = new Interval();
  public Interval interval = new Interval();
  public int step = 3600000;
}
