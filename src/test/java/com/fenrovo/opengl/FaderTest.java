/*
 * Unit checks for the opengl helpers: ColorFader and DayFader blending, OpenGLSettings saving and
 * unlocking, and Box2d, Line2d and Vector3d geometry.
 */
package com.fenrovo.opengl;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaderTest {
	@Test
	public void colorFaderBlendsBetweenStopsAndClamps() {
		// Value 15 lies halfway between 10 and 20, so red and blue meet at 127 each; below and
		// above the stops the nearest colour holds.
		ColorFader f = new ColorFader();
		f.add(10, Color.RED);
		f.add(20, Color.BLUE);
		assertEquals(Color.RED, f.getColor(5));
		assertEquals(Color.argb(255, 127, 0, 127), f.getColor(15));
		assertEquals(Color.BLUE, f.getColor(25));
		f.setValue(15);
		// b() after setValue(15) is the blue channel, 127/255, about 0.5.
		assertEquals(0.5f, f.b(), 0.01);
	}

	@Test
	public void dayFaderBlendsFromThePreviousStopInHours() {
		DayFader f = new DayFader();
		// At 9 h, halfway from 6 to 12, red 1 and green 0.5 give 0.5 and 0.25; 3 h also gives red
		// 0.5.
		f.add(6, 0f, 0f, 0f, 1f);
		f.add(12, 1f, 0.5f, 0f, 1f);
		Interval i = new Interval();
		f.getColor(9 * 3600000, i);
		assertEquals(0.5f, i.red, 1e-4);
		assertEquals(0.25f, i.green, 1e-4);
		f.getColor(3 * 3600000, i);
		assertEquals(0.5f, i.red, 1e-4);
	}

	@Test
	public void settingsLoadSaveAndUnlockPermanently() {
		OpenGLSettings s = new OpenGLSettings(RuntimeEnvironment.getApplication());
		assertFalse(s.unlockSettings);
		assertFalse(s.trueColor);
		s.trueColor = true;
		s.unlockSettings = true;
		s.save();
		s = new OpenGLSettings(RuntimeEnvironment.getApplication());
		assertTrue(s.trueColor);
		// unlockSettings set by hand is not saved; only unlockPermanently stores it.
		assertFalse(s.unlockSettings);
		s.unlockPermanently();
		assertTrue(new OpenGLSettings(RuntimeEnvironment.getApplication()).unlockSettings);
	}

	@Test
	public void geometryRules() {
		Box2d outer = new Box2d(0, 10, 10, 0);
		assertTrue(new Box2d(0, 5, 10, 5).inside(outer));
		// Starting at -1 puts it left of outer's 0, so it is not inside.
		assertFalse(new Box2d(-1, 5, 10, 5).inside(outer));

		// From (3,0) to (0,4) the length is 5; stretch(10) brings it to 15 and moves p1 to (6,-4),
		// away from p2.
		Line2d l = new Line2d(3, 0, 0, 4);
		l.stretch(10);
		assertEquals(15, l.getLength(), 1e-4);
		assertEquals(6f, l.p1.x, 1e-4);
		assertEquals(-4f, l.p1.y, 1e-4);

		Vector3d v = Vector3d.getVector(new Point3d(), new Point3d());
		v.x = 3;
		v.z = 4;
		// (3,0,4) normalizes to (0.6,0,0.8); approach with 0.5 moves x 0.5 toward 1.6, giving 1.1.
		v.normalize();
		assertEquals(0.6f, v.x, 1e-6);
		v.approach(new Vector3d(1.6f, 0, 0), 0.5f);
		assertEquals(1.1f, v.x, 1e-6);
	}
}
