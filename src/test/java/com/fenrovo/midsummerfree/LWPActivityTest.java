/*
 * Each test saves settings through a fresh FinalSettings, opens the activity, works its controls
 * through their listeners and then checks three places: the screen, the preview's engine (a.e) and
 * what a new FinalSettings reads back from storage. open sets the shared fields controller, a and
 * gl, so frames and view work only after it, and a second open replaces them all. Saves and
 * network fetches finish off the main thread, so the tests poll with waitFor, which also runs what
 * those tasks post back to the main looper. Drawing goes to the GL10 from GLStandIn, which records
 * the calls so tests can count or look for them.
 */
package com.fenrovo.midsummerfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovo.flowers.Flower;
import com.fenrovo.glwallpaper.GLWallpaperActivity;
import com.fenrovo.glwallpaper.GLWallpaperView;
import com.fenrovo.midsummer.FinalEngine;
import com.fenrovo.midsummer.FinalSettings;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.Sprite;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import gl.GLStandIn;

import javax.microedition.khronos.opengles.GL10;

/**
 * The settings screen as Android starts it: LWPActivity created, started and resumed, with frames
 * of its live preview driven through the GL stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LWPActivityTest {
	/**
	 * Set by setUp and open; a test that calls open twice works with the second activity from then
	 * on.
	 */
	Context app;
	ActivityController<LWPActivity> controller;
	LWPActivity a;
	GL10 gl;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Binds port 0 to get a free port and closes it again, so nothing listens at the returned URL
	 * and any fetch from it fails at once.
	 */
	static String closedServer() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return "http://127.0.0.1:" + port + "/";
	}

	/**
	 * onDrawFrame returns early until the engine has a surface size, so onSurfaceChanged must come
	 * before frames; the 40 frames give the preview time to load and settle.
	 */
	void open(String promoServer) {
		controller = Robolectric.buildActivity(LWPActivity.class);
		// Set before setup(), so the value is in place while the activity runs through create,
		// start and resume.
		controller.get().promoServer = promoServer;
		a = controller.setup().get();
		gl = GLStandIn.create();
		// onSurfaceCreated also sets the engine's lastUpdate from the shadow clock, so the first
		// frame does not count time that passed earlier.
		a.e.onSurfaceCreated(gl, null);
		a.e.onSurfaceChanged(gl, 1080, 1920);
		frames(40);
	}

	void open() throws Exception {
		open(closedServer());
	}

	/**
	 * Each frame advances the shadow clock by 16 ms, close to one frame of a 60 Hz display, so the
	 * engine's time steps look like a real device's.
	 */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			a.e.onDrawFrame(gl);
		}
	}

	/**
	 * Polls up to 1000 times at 10 ms intervals (about 10 s) and idles the main looper each time,
	 * so results that background tasks post there get applied; the closing assert fails the test
	 * on timeout.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	<T extends View> T view(int id) {
		return a.findViewById(id);
	}

	/**
	 * setProgress alone does not end a drag; the stop-of-drag callback is called as a user's
	 * release would call it.
	 */
	void slide(int id, int progress) {
		SeekBar sb = view(id);
		sb.setProgress(progress);
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
	}

	/**
	 * Counts only the Flower sprites that are active, not every flower in the sprite list.
	 */
	int flowers() {
		int n = 0;
		for (Sprite s : a.e.sprites) {
			if (s instanceof Flower && s.active) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Writes one line per visible control to out. Sections are ViewGroups whose id name starts
	 * with "ll"; they are printed even when hidden, marked "(collapsed)", with their children
	 * indented two more spaces. The GL preview is left out.
	 */
	static void describe(View v, StringBuilder out, String indent) {
		// Views without an id get an empty name, so they never count as sections.
		String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		boolean section = v instanceof ViewGroup && name.startsWith("ll");
		if ((v.getVisibility() != View.VISIBLE && !section) || v instanceof GLWallpaperView) {
			return;
		}
		// CheckBox is tested before TextView because a CheckBox is itself a TextView; a checked
		// box with text "Real time" prints as "[x] Real time".
		if (v instanceof CheckBox) {
			out.append(indent).append("[").append(((CheckBox) v).isChecked() ? "x" : " ").append("] ").append(((TextView) v).getText());
		} else if (v instanceof TextView) {
			out.append(indent).append(((TextView) v).getText());
		} else if (v instanceof SeekBar) {
			out.append(indent).append(name).append(" ").append(((SeekBar) v).getProgress()).append("/").append(((SeekBar) v).getMax());
		} else if (v instanceof Spinner) {
			out.append(indent).append(name).append(" = ").append(((Spinner) v).getSelectedItem());
		} else if (v instanceof ViewGroup) {
			if (section) {
				out.append(indent).append(name).append(v.getVisibility() == View.VISIBLE ? ":\n" : " (collapsed):\n");
				// indent is a local copy, so only this section's children get the deeper indent
				// and its siblings keep the outer one.
				indent += "  ";
			}
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), out, indent);
			}
			// Groups end here, before the " (disabled)" marker and the newline, because a section
			// has already written its own header line.
			return;
		}
		if (!v.isEnabled()) {
			out.append(" (disabled)");
		}
		out.append("\n");
	}

	/**
	 * The count of 33 is saved before open, so the engine, the seek bar and its label all have to
	 * take it from storage.
	 */
	@Test
	public void opensWithItsPreviewAndTheStoredSettings() throws Exception {
		FinalSettings stored = new FinalSettings(app);
		stored.flowerCount = 33;
		stored.save();
		open();
		StringBuilder screen = new StringBuilder();
		describe(view(R.id.llMainLayout), screen, "");
		System.out.println("LWPActivity:\n" + screen);

		assertTrue(a.e instanceof FinalEngine);
		assertSame(a.e, ((GLWallpaperView) view(R.id.glview)).engine);
		// Clears the recorded calls, so the count that follows covers one frame only.
		GLStandIn.reset(gl);
		frames(1);
		assertTrue(GLStandIn.drawCalls(gl) > 50);
		assertEquals(33, flowers());
		assertEquals(33, ((SeekBar) view(R.id.sbFlowerCount)).getProgress());
		assertTrue(((TextView) view(R.id.txtFlowerCount)).getText().toString().endsWith(": 33"));
	}

	/**
	 * Walks up the parent chain; v is not counted as inside itself.
	 */
	static boolean inside(View v, View group) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == group) {
				return true;
			}
		}
		return false;
	}

	/**
	 * In the free edition only the controls inside llFreeSettings are enabled. The stored bird
	 * count of 17 is ignored, and the engine keeps the resource default; the wallpaper settings
	 * stored here are still loaded.
	 */
	@Test
	public void freeEditionUnlocksOnlyTheFreeControls() throws Exception {
		FinalSettings stored = new FinalSettings(app);
		stored.birdCount = 17;
		stored.wallpaperPerformance = 85;
		stored.scrollSpeed = 63;
		stored.scrollDelay = 22;
		stored.scrollType = 0;
		stored.save();
		open();
		View free = view(R.id.llFreeSettings);
		assertTrue(inside(view(R.id.sbFlowerCount), free));
		assertTrue(view(R.id.sbFlowerCount).isEnabled());
		assertTrue(inside(view(R.id.sbScrollSpeed), free));
		assertTrue(view(R.id.sbScrollSpeed).isEnabled());
		assertFalse(inside(view(R.id.sbBirdCount), free));
		assertFalse(view(R.id.sbBirdCount).isEnabled());
		assertFalse(view(R.id.sbSunrise).isEnabled());
		assertFalse(view(R.id.sbSunset).isEnabled());
		assertEquals(app.getResources().getInteger(R.integer.BirdCountDefault), a.e.s.birdCount);
		assertEquals(85, ((SeekBar) view(R.id.sbWallpaperPerformance)).getProgress());
		assertEquals(22, ((SeekBar) view(R.id.sbScrollDelay)).getProgress());
		assertEquals(0, ((Spinner) view(R.id.spnScrollType)).getSelectedItemPosition());
		assertEquals(85, a.e.s.wallpaperPerformance);
		assertEquals(0, a.e.s.scrollType);

		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		slide(R.id.sbScrollSpeed, 81);
		slide(R.id.sbFlowerCount, 20);
		// The save happens in the background, so the test waits until a fresh read of the
		// preferences shows it.
		waitFor(() -> new FinalSettings(app).flowerCount == 20);
		// The engine applies changed settings during its frames, so the new flower count shows
		// only after some are drawn.
		frames(10);
		assertEquals(20, flowers());
		// Pausing and resuming reloads the screen; the free scroll speed has to survive it while
		// the other stored wallpaper values stay unchanged.
		controller.pause().resume();
		assertEquals(81, ((SeekBar) view(R.id.sbScrollSpeed)).getProgress());
		assertEquals(81, a.e.s.scrollSpeed);
		stored = new FinalSettings(app);
		assertEquals(81, stored.scrollSpeed);
		assertEquals(85, stored.wallpaperPerformance);
		assertEquals(22, stored.scrollDelay);
		assertEquals(0, stored.scrollType);

		// Moon size is locked in this edition: the slide only shows the lockedMoon toast, and the
		// engine's value stays at 30.
		slide(R.id.sbMoonSize, 80);
		assertEquals(30, a.e.s.moonSize);
		assertEquals(app.getString(R.string.lockedMoon), ShadowToast.getTextOfLatestToast());

		// The unlock button opens the market URL asserted on the next line.
		view(R.id.btnUnlockSettings).performClick();
		assertEquals("market://details?id=com.fenrovo.midsummerfull", shadowOf(a).getNextStartedActivity().getDataString());

		view(R.id.btnPromoCode).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(d).getView()).setText("summer");
		// The code "summer" is rejected with a toast, and unlockSettings stays false both in the
		// engine and in storage.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sorry, wrong promo code!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.e.s.unlockSettings);
		assertFalse(new FinalSettings(app).unlockSettings);
	}

	/**
	 * A local server on port 0 answers every path with "title;url"; the promo button shows the
	 * part before the semicolon and opens the part after it. With nothing listening, the click
	 * falls back to the promoUrl resource.
	 */
	@Test
	public void promoButtonShowsTheOfferOfThePromoServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "Summer sale;market://details?id=com.example.summer".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			open("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			TextView promo = view(R.id.btnPromo);
			// The offer is fetched in the background, so the label changes only after some
			// polling.
			waitFor(() -> promo.getText().toString().equals("Summer sale"));
			promo.performClick();
			assertEquals("market://details?id=com.example.summer", shadowOf(a).getNextStartedActivity().getDataString());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}

		open();
		view(R.id.btnPromo).performClick();
		assertEquals(app.getString(R.string.promoUrl), shadowOf(a).getNextStartedActivity().getDataString());
	}

	/**
	 * The download goes to a closed port, so task.get returns null within 10 s; idling the looper
	 * then runs the task's completion on the main thread, which closes its progress dialog.
	 */
	@Test
	public void aFailedImageDownloadEndsTheTaskAndItsDialog() throws Exception {
		open();
		Image image = new Image(R.drawable.icon);
		image.downloadUrl = closedServer() + "image.png";
		GLWallpaperActivity.DownloadImageTask task = a.new DownloadImageTask();
		task.execute(image);
		assertNull(task.get(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(task.progressDialog.isShowing());
	}

	@Test
	public void setWallpaperOpensTheChooserAndClosesOnceItIsActive() throws Exception {
		open();
		assertEquals(View.VISIBLE, view(R.id.btnSetWallpaper).getVisibility());
		view(R.id.btnSetWallpaper).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.pleaseSelect)));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		// Reflection reaches setWallpaperComponent, which the public SDK does not expose; the
		// permission is granted first so the shadow lets the call through.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.class.getMethod("setWallpaperComponent", ComponentName.class)
				.invoke(WallpaperManager.getInstance(app), new ComponentName(app, LWPService.class));
		// On resume the activity sees that its own service is now the active wallpaper, and it
		// finishes.
		controller.pause().resume();
		assertTrue(a.isFinishing());

		// A fresh screen opened while the wallpaper is active hides the set-wallpaper button.
		open();
		assertEquals(View.GONE, view(R.id.btnSetWallpaper).getVisibility());
	}

	@Test
	public void wallpaperSettingsAreSavedAndTrueColourRebuildsThePreview() throws Exception {
		open();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		slide(R.id.sbWallpaperPerformance, 90);
		slide(R.id.sbScrollSpeed, 70);
		slide(R.id.sbScrollDelay, 10);
		Spinner type = view(R.id.spnScrollType);
		type.getOnItemSelectedListener().onItemSelected(type, null, 2, 2);
		// All four wallpaper settings must reach storage before the later saves are held back.
		waitFor(() -> {
			FinalSettings s = new FinalSettings(app);
			return s.wallpaperPerformance == 90 && s.scrollSpeed == 70 && s.scrollDelay == 10 && s.scrollType == 2;
		});

		// the background saves run only when the test says, as late as on a slow device
		ArrayList<Runnable> saves = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		slide(R.id.sbScrollSpeed, 40);
		FinalEngine before = a.e;
		GLWallpaperView preview = a.glview;
		CheckBox trueColor = view(R.id.cbTrueColor);
		// The expected values assume the box starts unchecked: the first click turns true colour
		// on and the second turns it off, and each click rebuilds the preview.
		for (boolean checked : new boolean[] {true, false}) {
			trueColor.performClick();
			// The held-back saves, including the scroll speed of 40, run only after the rebuild,
			// as they could on a slow device.
			for (Runnable save : saves) {
				save.run();
			}
			saves.clear();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(checked, trueColor.isChecked());
			assertEquals(checked, a.e.s.trueColor);
			assertEquals(checked, new FinalSettings(app).trueColor);
			// FakeSurfaceHolder records the pixel format the view asked for: RGBA_8888 with true
			// colour, RGB_565 without.
			assertEquals(checked ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565,
					((ShadowSurfaceView.FakeSurfaceHolder) a.glview.getHolder()).getRequestedFormat());
		}
		// The late scroll-speed save must not be lost across the two rebuilds, in the engine or in
		// storage.
		assertEquals(40, a.e.s.scrollSpeed);
		assertEquals(40, new FinalSettings(app).scrollSpeed);
		assertNotSame(before, a.e);
		assertNotSame(preview, a.glview);
		assertSame(a.e, a.glview.engine);
		assertSame(a.glview, ((ViewGroup) view(R.id.frameLayout)).getChildAt(0));
		// the replaced preview engine's background thread has ended
		before.bt.join(5000);
		assertFalse(before.bt.isAlive());
	}

	/**
	 * With settings unlocked permanently the free section is hidden, and every section's controls
	 * write to storage and change the running engine.
	 */
	@Test
	public void unlockedSectionsStoreSaveAndApplyTheirSettings() throws Exception {
		new FinalSettings(app).unlockPermanently();
		open();
		assertTrue(a.e.s.unlockSettings);
		assertEquals(View.GONE, view(R.id.llFreeSettings).getVisibility());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

		// The tree's plane is kept so the test can see the plane being replaced after a new tree
		// model is picked.
		Object tree = a.e.tree.plane;
		slide(R.id.sbFlowerCount, 25);
		Spinner trees = view(R.id.spnTreeModel);
		trees.getOnItemSelectedListener().onItemSelected(trees, null, 0, 0);
		slide(R.id.sbFogThickness, 0);
		slide(R.id.sbMoonSize, 80);
		waitFor(() -> {
			FinalSettings s = new FinalSettings(app);
			return s.flowerCount == 25 && s.treeModel == 0 && s.fogThickness == 0 && s.moonSize == 80;
		});
		frames(10);
		assertEquals(25, flowers());
		assertNotSame(tree, a.e.tree.plane);
		assertEquals(80, a.e.moonSize);
		GLStandIn.reset(gl);
		frames(1);
		// At fog thickness 0 a frame issues no glFogf call at all.
		assertFalse(GLStandIn.of(gl).calls.containsKey("glFogf"));

		// Checking real time stores timeOfDay -1, and the next frame switches the engine to clock
		// 2, the real-time clock.
		view(R.id.cbRealTime).performClick();
		assertEquals(-1, a.e.s.timeOfDay);
		frames(1);
		assertEquals(2, a.e.clock);
		view(R.id.cbRealTime).performClick();
		// After unchecking, a fixed time of 3 h puts the engine on clock 1 with timer at 10800000
		// ms.
		slide(R.id.sbTimeOfDay, 3 * 3600000);
		frames(1);
		assertEquals(1, a.e.clock);
		assertEquals(3 * 3600000, a.e.timer);

		assertTrue(view(R.id.sbSunrise).isEnabled() && view(R.id.sbSunset).isEnabled());
		// Sunrise is moved past the sunset of 10 h, so sunset is pushed to 1 ms after the new
		// sunrise at 12 h.
		slide(R.id.sbSunset, 10 * 3600000);
		slide(R.id.sbSunrise, 12 * 3600000);
		assertEquals(12 * 3600000 + 1, a.e.s.sunSet);

		// Turning bird-hunt mode on shows the stats section, starting at 0 shots.
		view(R.id.cbBirdHuntMode).performClick();
		assertTrue(a.e.s.birdHuntMode);
		assertEquals(View.VISIBLE, view(R.id.llBirdHuntStats).getVisibility());
		assertEquals(app.getText(R.string.birdHuntShots) + ": 0", ((TextView) view(R.id.txtBirdHuntShots)).getText().toString());
	}

	@Test
	public void touchesOnTheSettingsReachThePreview() throws Exception {
		open();
		View scroll = view(R.id.scrollView);
		// Two down/up pairs at (300, 400) are sent through the scroll view's touch listener; with
		// 100 ms between the taps, the gesture detector reports a double tap, and the engine's
		// rearranging flag is set.
		for (int tap = 0; tap < 2; tap++) {
			long down = SystemClock.uptimeMillis();
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 300, 400, 0);
				shadowOf(scroll).getOnTouchListener().onTouch(scroll, ev);
				ev.recycle();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		}
		assertTrue(a.e.rearranging);
	}

	/**
	 * Each section button toggles its section; two clicks must bring back the starting visibility,
	 * whichever it was.
	 */
	@Test
	public void sectionButtonsExpandAndCollapseTheirSections() throws Exception {
		open();
		int[][] sections = {{R.id.btnWallpaperSettings, R.id.llWallpaperSettings},
				{R.id.btnSkyTimeLightSettings, R.id.llSkyTimeLightSettings},
				{R.id.btnMoonSunSettings, R.id.llMoonSunSettings},
				{R.id.btnFlowerSettings, R.id.llFlowerSettings}};
		for (int[] s : sections) {
			int shown = view(s[1]).getVisibility();
			view(s[0]).performClick();
			assertNotEquals(shown, view(s[1]).getVisibility());
			view(s[0]).performClick();
			assertEquals(shown, view(s[1]).getVisibility());
		}
	}
}
