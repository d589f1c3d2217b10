/*
 * Runs the Midsummer live wallpaper under Robolectric the way Android would. Each test builds
 * LWPService and takes its GL engine. It then creates the surface, sizes it to 1080x1920 and draws
 * frames while moving the shadow clock. Settings are changed by saving a separate FinalSettings on
 * the same application and then drawing frames, so the checks rely on the running FinalEngine
 * picking up stored values as it draws. Touches go through the wallpaper engine's onTouchEvent
 * with times taken from SystemClock. Results are read from the engine's sprite list, its public
 * fields and the calls GLStandIn recorded.
 */
package com.fenrovo.midsummerfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenrovo.flowers.Flower;
import com.fenrovo.flowers.Grass;
import com.fenrovo.flowers.Butterfly;
import com.fenrovo.flowers.FlowerEngine;
import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.midsummer.FinalEngine;
import com.fenrovo.midsummer.FinalSettings;
import com.fenrovo.midsummer.Seed;
import com.fenrovo.midsummer.SpinningSeed;
import com.fenrovo.opengl.Sprite;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import gl.GLStandIn;

import javax.microedition.khronos.opengles.GL10;

/**
 * The wallpaper as Android runs it: LWPService makes its engine on the wallpaper surface, and frames
 * are drawn through the GL stand-in with the clock advanced.
 */
@RunWith(RobolectricTestRunner.class)
public class LWPServiceTest {
	Context app;
	/**
	 * The engine the wallpaper host holds; touches, offsets, visibility and destroy go through it.
	 */
	GLLWPService.GLEngine wallpaper;
	/**
	 * The FinalEngine inside wallpaper, set by startWallpaper; frames, counts and field checks all
	 * read it.
	 */
	FinalEngine e;
	GL10 gl;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Keeps the host's order: service, engine, onCreate, then the surface callbacks; e is read
	 * from wallpaper.engine only after onCreate. The 40 frames let the scene load before any test
	 * looks at it.
	 */
	void startWallpaper() {
		LWPService service = Robolectric.buildService(LWPService.class).create().get();
		wallpaper = (GLLWPService.GLEngine) service.onCreateEngine();
		wallpaper.onCreate(wallpaper.getSurfaceHolder());
		e = (FinalEngine) wallpaper.engine;
		gl = GLStandIn.create();
		e.onSurfaceCreated(gl, null);
		e.onSurfaceChanged(gl, 1080, 1920);
		frames(40);
	}

	/**
	 * Each frame moves the shadow clock 16 ms before drawing, so n frames advance it n*16 ms: 40
	 * frames is 640 ms of scene time.
	 */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			e.onDrawFrame(gl);
		}
	}

	/**
	 * A second FinalSettings on the same application, used like a settings screen; what it saves
	 * reaches the engine only after frames are drawn.
	 */
	FinalSettings saveFromOutside() {
		return new FinalSettings(app);
	}

	/**
	 * Counts active sprites that are instances of c, so subclasses count too:
	 * count(Butterfly.class) would include Moth.
	 */
	int count(Class<? extends Sprite> c) {
		int n = 0;
		for (Sprite s : e.sprites) {
			if (c.isInstance(s) && s.active) {
				n++;
			}
		}
		return n;
	}

	void touch(int action, float x, float y, long downTime) {
		// obtain takes down time, event time, action, x, y and meta state; recycle hands the event
		// back to the pool once the wallpaper is done with it.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		wallpaper.onTouchEvent(ev);
		ev.recycle();
	}

	void tap(float x, float y) {
		// Down and up share one down time so both belong to one gesture, 50 ms long.
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		ShadowSystemClock.advanceBy(Duration.ofMillis(50));
		touch(MotionEvent.ACTION_UP, x, y, down);
	}

	/** Prints what the wallpaper drew: the README's run of the service. */
	public static String summary(FinalEngine e, GL10 gl) {
		// A TreeMap keeps the class names sorted in the printout; the texture count is nextTexture
		// minus one, taking ids as handed out from 1.
		Map<String, Integer> m = new TreeMap<String, Integer>();
		for (Sprite s : e.sprites) {
			if (s.active) {
				m.merge(s.getClass().getSimpleName(), 1, Integer::sum);
			}
		}
		return "sprites " + m + ", draw calls in the last frame " + GLStandIn.drawCalls(gl)
				+ ", textures " + (GLStandIn.of(gl).nextTexture - 1);
	}

	@Test
	public void serviceDrawsTheMidsummerScene() {
		startWallpaper();
		// The engine's context must lead back to the same application the test runs in.
		assertSame(app.getApplicationContext(), e.context.getApplicationContext());
		// Reset so drawCalls counts only the next frame.
		GLStandIn.reset(gl);
		frames(1);
		System.out.println("LWPService: " + summary(e, gl));
		assertTrue(GLStandIn.drawCalls(gl) > 100);

		// Each live count must match the settings s the engine loaded, with exactly one tree.
		assertEquals(e.s.flowerCount, count(Flower.class));
		assertTrue(count(Grass.class) > 0);
		assertEquals(e.s.particleCount, count(SpinningSeed.class));
		assertEquals(e.s.butterflyCount, count(Butterfly.class));
		assertEquals(e.s.birdCount, count(LandscapeEngine.Crow.class));
		assertEquals(1, count(FinalEngine.Tree.class));
	}

	@Test
	public void skyFollowsTheTimeOfDayAndFogItsThickness() {
		FinalSettings o = saveFromOutside();
		// Noon is saved before start so the first frames already use it.
		o.timeOfDay = 12 * LandscapeEngine.HOUR;
		o.save();
		startWallpaper();
		// color is an ARGB int; & 0xFF below takes its blue byte, which must drop by more than 50
		// from noon to midnight.
		int noon = e.skyFaderHigh.color;
		GLStandIn.reset(gl);
		frames(1);
		assertTrue(GLStandIn.of(gl).calls.containsKey("glFogf"));

		o.timeOfDay = 0;
		o.fogThickness = 0;
		o.save();
		// Three frames give the engine time to read the new values; with fogThickness 0 no glFogf
		// call may follow.
		frames(3);
		int midnight = e.skyFaderHigh.color;
		assertTrue((noon & 0xFF) > (midnight & 0xFF) + 50);
		GLStandIn.reset(gl);
		frames(1);
		assertFalse(GLStandIn.of(gl).calls.containsKey("glFogf"));

		// -1 switches to the real clock: clock becomes 2 and timer must be milliseconds since
		// local midnight within 5 s, e.g. 14:30:05 gives ((14*60+30)*60+5)*1000 = 52205000.
		o.timeOfDay = -1;
		o.save();
		frames(2);
		Calendar now = Calendar.getInstance();
		long sinceMidnight = ((now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60 + now.get(Calendar.SECOND)) * 1000;
		assertEquals(2, e.clock);
		assertEquals(sinceMidnight, e.timer, 5000);
	}

	@Test
	public void settingsSavedElsewhereReachTheRunningEngine() {
		startWallpaper();
		// The old tree plane is kept to show that changing treeModel loads a new one.
		Object oldTree = e.tree.plane;
		FinalSettings o = saveFromOutside();
		o.flowerCount = 30;
		o.flowerRowCount = 5;
		o.treeModel = 0;
		o.particleModels = 1;
		o.birdCount = 2;
		o.save();
		frames(20);
		assertEquals(30, count(Flower.class));
		assertEquals(5, e.flowerRowCount);
		assertNotSame(oldTree, e.tree.plane);
		assertEquals(0, e.treeModel);
		// With particleModels 1 no SpinningSeed is active and some Seed sprites are.
		assertEquals(0, count(SpinningSeed.class));
		assertTrue(count(Seed.class) > 0);
		assertEquals(2, count(LandscapeEngine.Crow.class));

		// With random order off the flowers must spread over all five rows; the set counts every
		// Flower, active or not.
		o.randomFlowerOrder = false;
		o.save();
		frames(2);
		HashSet<Integer> rows = new HashSet<Integer>();
		for (Sprite s : e.sprites) {
			if (s instanceof Flower) {
				rows.add(((Flower) s).row);
			}
		}
		assertEquals(5, rows.size());

		// stars off and on again: the old night sky texture is deleted once, not again
		o.starCount = 0;
		o.save();
		frames(2);
		o.starCount = 60;
		o.save();
		GLStandIn.reset(gl);
		frames(2);
		assertNull(GLStandIn.of(gl).calls.get("glDeleteTextures"));
		assertNotNull(e.nightSky);
	}

	/**
	 * A Butterfly subclass with the same constructor, used to show the engine builds whatever
	 * class butterflyClass names.
	 */
	public static class Moth extends Butterfly {
		public Moth(FlowerEngine e) {
			super(e);
		}
	}

	@Test
	public void butterfliesAreOfTheEnginesButterflyClass() {
		startWallpaper();
		// Set before loadButterflies, and a later butterflyCount change must still make Moth
		// sprites.
		e.butterflyClass = Moth.class;
		e.loadButterflies(gl);
		assertEquals(e.s.butterflyCount, count(Moth.class));
		FinalSettings o = saveFromOutside();
		o.butterflyCount = 2;
		o.save();
		frames(2);
		assertEquals(2, count(Moth.class));
	}

	@Test
	public void sunEllipseDependsOnTheDrawnHorizonOnly() {
		FinalSettings o = saveFromOutside();
		// A sunrise at 10 h and a sunset at 16 h give the ellipse its time span.
		o.sunRise = 10 * LandscapeEngine.HOUR;
		o.sunSet = 16 * LandscapeEngine.HOUR;
		o.save();
		startWallpaper();
		float horizon = e.horizonLevel;
		e.calculateSunEllipse();
		float center = e.sunEllipseCenter, height = e.sunEllipseHeight;

		// Lowering horizonLevel by 0.1 while setting the adjustment to 0.1 leaves the drawn
		// horizon where it was, so center and height must stay within 0.5.
		e.horizonLevel = horizon - 0.1f;
		e.horizonLevelAdjustment = 0.1f;
		e.calculateSunEllipse();
		assertEquals(center, e.sunEllipseCenter, 0.5f);
		assertEquals(height, e.sunEllipseHeight, 0.5f);
	}

	@Test
	public void doubleTapRearrangesTheFlowers() {
		startWallpaper();
		ArrayList<Sprite> before = new ArrayList<Sprite>();
		for (Sprite s : e.sprites) {
			if (s instanceof Flower) {
				before.add(s);
			}
		}
		// Two taps 100 ms apart at one point make a double tap; the clock does not move inside
		// either tap.
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 500, 900, down);
		touch(MotionEvent.ACTION_UP, 500, 900, down);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 500, 900, down);
		touch(MotionEvent.ACTION_UP, 500, 900, down);
		assertTrue(e.rearranging);
		// A positive slideDir on an old flower shows it started sliding out.
		assertTrue(((Flower) before.get(0)).slideDir > 0);

		// Up to 200 frames (3.2 s of clock) for the slide to turn upward; by then no old flower
		// may remain in sprites.
		for (int i = 0; i < 200 && !e.rearrangeSlideUp; i++) {
			frames(1);
		}
		assertTrue(e.rearrangeSlideUp);
		for (Sprite s : e.sprites) {
			assertFalse(before.contains(s));
		}
		// Up to 200 more frames for rearranging to end with the full flower count.
		for (int i = 0; i < 200 && e.rearranging; i++) {
			frames(1);
		}
		assertFalse(e.rearranging);
		assertEquals(e.s.flowerCount, count(Flower.class));
	}

	/**
	 * Saves scroll type 1 with the given delay and drags left from x 800 to 200 in 100-pixel steps
	 * 10 ms apart. It returns how far realOffsetX still trails offsetX five frames later. A
	 * leftward drag must raise offsetX.
	 */
	float dragGap(int scrollDelay) {
		FinalSettings o = saveFromOutside();
		o.scrollType = 1;
		o.scrollDelay = scrollDelay;
		o.save();
		frames(1);
		float start = e.offsetX;
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 800, 900, down);
		for (int x = 700; x >= 200; x -= 100) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			touch(MotionEvent.ACTION_MOVE, x, 900, down);
		}
		touch(MotionEvent.ACTION_UP, 200, 900, down);
		assertTrue(e.offsetX > start);
		frames(5);
		assertTrue(e.realOffsetX > start);
		return e.offsetX - e.realOffsetX;
	}

	@Test
	public void dragScrollsAndTheViewFollowsByScrollDelay() {
		startWallpaper();
		float quick = dragGap(0);
		float slow = dragGap(100);
		// With no delay the view catches up fully; with 100 it still lags by more than 0.1.
		assertEquals(0, quick, 1e-4);
		assertTrue(slow > 0.1f);

		float x = e.offsetX;
		// Launcher offsets must leave offsetX alone while scroll type 1 is saved.
		wallpaper.onOffsetsChanged(0.75f, 0, 0.25f, 0, 0, 0);
		assertEquals(x, e.offsetX, 0);
	}

	@Test
	public void birdHuntCountsShotsAtCrowsAndSavesTheStats() {
		FinalSettings o = saveFromOutside();
		o.birdHuntMode = true;
		o.birdCount = 1;
		// an earlier run's stats, carried on by the new engine
		o.birdHuntShots = 7;
		o.birdHuntHits = 5;
		o.birdHuntKills = 3;
		o.birdHuntDirectKills = 2;
		o.save();
		startWallpaper();
		Sprite crow = null;
		for (Sprite s : e.sprites) {
			if (s instanceof LandscapeEngine.Crow) {
				crow = s;
			}
		}
		// Places the crow at the view's offset, one unit up and 20 deep, so its screen position
		// can be computed.
		crow.x = e.realOffsetX;
		crow.y = e.realOffsetY + 1;
		crow.z = -20;
		// screenX and screenY give fractions of the screen, scaled by 1080 and 1920 for the taps.
		float sx = e.screenX(crow), sy = e.screenY(crow);

		// Taps the corner away from the crow; the shot count must stay at the stored 7.
		tap(sx > 0.5f ? 0.05f * 1080 : 0.95f * 1080, sy > 0.5f ? 0.05f * 1920 : 0.95f * 1920);
		assertEquals(7, e.birdHuntShots);

		tap(sx * 1080, sy * 1920);
		assertEquals(8, e.birdHuntShots);
		assertEquals(6, e.birdHuntHits);
		assertTrue(count(LandscapeEngine.Feather.class) > 0);

		// Six seconds on, one frame stores the stats: one more shot, hit, kill and direct kill
		// than the earlier run.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		frames(1);
		FinalSettings stored = new FinalSettings(app);
		assertEquals(8, stored.birdHuntShots);
		assertEquals(6, stored.birdHuntHits);
		assertEquals(4, stored.birdHuntKills);
		assertEquals(3, stored.birdHuntDirectKills);
	}

	@Test
	public void gpsPositionSetsSunriseAndSunsetForThePlace() {
		FinalSettings o = saveFromOutside();
		o.gpsPosition = true;
		o.save();
		startWallpaper();
		// Idling the main looper lets the engine's location request run and stamp lastGpsCheck.
		shadowOf(Looper.getMainLooper()).idle();
		long stamped = new FinalSettings(app).lastGpsCheck;
		assertTrue(stamped > 0);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(60.17);
		fix.setLongitude(24.94);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
		// Clearing the stamp makes the next frame check the location again.
		e.s.lastGpsCheck = 0;
		frames(1);
		shadowOf(Looper.getMainLooper()).idle();

		// Expected times come from the same library for the fix's place in the default zone,
		// turned into time of day by the engine's own getTimeOfDay.
		SunriseSunsetCalculator calc = new SunriseSunsetCalculator(
				new com.luckycatlabs.sunrisesunset.dto.Location(60.17, 24.94), TimeZone.getDefault().getID());
		FinalSettings stored = new FinalSettings(app);
		assertEquals(60.17, stored.gpsPositionLatitude, 1e-6);
		assertEquals(e.getTimeOfDay(calc.getOfficialSunriseCalendarForDate(Calendar.getInstance())), stored.sunRise);
		assertEquals(e.getTimeOfDay(calc.getOfficialSunsetCalendarForDate(Calendar.getInstance())), stored.sunSet);
	}

	@Test
	public void framePauseIsShorterTheHigherThePerformance() {
		startWallpaper();
		long[] pauses = new long[2];
		int[] performance = {0, 100};
		for (int i = 0; i < 2; i++) {
			FinalSettings o = saveFromOutside();
			o.wallpaperPerformance = performance[i];
			o.save();
			frames(1);
			// Time moves on the shadow clock only when code advances or sleeps on it, so this
			// difference is the pause inside onDrawFrame; performance 0 must pause longer than
			// 100.
			long before = SystemClock.uptimeMillis();
			e.onDrawFrame(gl);
			pauses[i] = SystemClock.uptimeMillis() - before;
		}
		assertTrue(pauses[0] > pauses[1]);
	}

	@Test
	public void visibilityPausesAndResumesTheEngineAndDestroyEndsIt() throws Exception {
		startWallpaper();
		// Hiding pauses the background thread bt and showing resumes it; after onDestroy it must
		// end within 5 s.
		wallpaper.onVisibilityChanged(false);
		assertTrue(e.bt.paused);
		wallpaper.onVisibilityChanged(true);
		assertFalse(e.bt.paused);
		wallpaper.onDestroy();
		e.bt.join(5000);
		assertFalse(e.bt.isAlive());
	}

	@Test
	public void lockedSettingsHoldDefaultsAndDefaultsSpareFreeControls() {
		FinalSettings o = saveFromOutside();
		o.cloudModels = 3;
		o.flowerCount = 33;
		o.birdCount = 17;
		o.save();
		// A fresh load returns the resource default for cloudModels, not the saved 3, while
		// birdCount keeps 17.
		FinalSettings s = new FinalSettings(app);
		assertEquals(app.getResources().getInteger(R.integer.CloudModelsDefault), s.cloudModels);
		assertEquals(17, s.birdCount);
		// loadDefaults resets birdCount to its default but leaves flowerCount at 33.
		s.loadDefaults();
		assertEquals(33, s.flowerCount);
		assertEquals(app.getResources().getInteger(R.integer.BirdCountDefault), s.birdCount);
	}
}
