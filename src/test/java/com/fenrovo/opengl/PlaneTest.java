/*
 * Tests the opengl layer on an OpenGLEngine started on the Robolectric application and sized
 * 480x800 with a GLStandIn context. The checks cover single-call drawing of planes and squares,
 * panel buttons fed by down and up, and the loader thread bt. They also cover the drawables
 * registry, looked up by class and base class, and sprite fading and sorting. Bird, Crow and Rock
 * give a small class tree for the registry lookups.
 */
package com.fenrovo.opengl;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gl.GLStandIn;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class PlaneTest {
	static class Bird extends Sprite {}
	static class Crow extends Bird {}
	static class Rock extends Sprite {}

	OpenGLEngine engine;
	GL10 gl;

	@Before
	public void setUp() {
		gl = GLStandIn.create();
		engine = new OpenGLEngine();
		engine.start(RuntimeEnvironment.getApplication());
		engine.setSize(gl, 480, 800);
	}

	@Test
	public void planeFromImageResourceGetsTextureAndSize() {
		// The Image asks for 2 by 3; resetSize returns to that after setSize.
		Plane p = new Plane(gl, new Image(R.drawable.collapsed, 2f, 3f, Bitmap.Config.ARGB_8888), engine);
		assertTrue(p.texture.textureId > 0);
		assertEquals(2f, p.width, 0);
		assertEquals(3f, p.height, 0);

		p.setSize(5f, 6f);
		assertEquals(5f, p.width, 0);
		p.resetSize();
		assertEquals(2f, p.width, 0);
		assertEquals(3f, p.height, 0);

		// Alpha 0x80 reads as 0.5 and green 0x40 as 0.25.
		p.setColor(0x80FF4000);
		assertEquals(1f, p.red, 0.01);
		assertEquals(0.25f, p.green, 0.01);
		assertEquals(0f, p.blue, 0.01);
		assertEquals(0.5f, p.alpha, 0.01);

		GLStandIn.reset(gl);
		p.draw(gl);
		assertEquals(1, GLStandIn.drawCalls(gl));
	}

	@Test
	public void squareKeepsAColourPerCorner() {
		Square sq = new Square(4f, 2f);
		sq.setColor(0xFF000000);
		// Corners 0 and 2 get red and blue over black; copyColorsToBuffer runs after the changes
		// and before drawing.
		sq.changeColor(0, 1f, 0f, 0f, 1f);
		sq.changeColor(2, 0f, 0f, 1f, 1f);
		sq.copyColorsToBuffer();
		GLStandIn.reset(gl);
		sq.draw(gl);
		assertEquals(1, GLStandIn.drawCalls(gl));
	}

	@Test
	public void buttonClicksOnlyWhenPressedAndReleasedInsideWhileEnabled() {
		engine.init(gl);
		final int[] clicks = {0};
		Button b = new Button(gl, engine, R.drawable.collapsed, Integer.MIN_VALUE, 2f, 2f, 0f, 0f, new ButtonAction() {
			@Override
			public void click() {
				clicks[0]++;
			}
		});
		// Added only if the constructor did not register it, so the button sits in panels once.
		if (!engine.panels.contains(b)) {
			engine.panels.add(b);
		}

		// down and up take screen fractions: a press and release at the centre clicks, a release
		// at 0.02 does not, and a disabled button ignores both.
		engine.down(0.5f, 0.5f);
		engine.up(0.5f, 0.5f);
		assertEquals(1, clicks[0]);

		engine.down(0.5f, 0.5f);
		engine.up(0.02f, 0.02f);
		assertEquals(1, clicks[0]);

		b.enabled = false;
		engine.down(0.5f, 0.5f);
		engine.up(0.5f, 0.5f);
		assertEquals(1, clicks[0]);

		GLStandIn.reset(gl);
		engine.drawPanels(gl);
		assertEquals(1, GLStandIn.drawCalls(gl));
	}

	/**
	 * Asks bt for a bitmap and polls every 10 ms for up to 2 s; null means none arrived.
	 */
	Bitmap loaded(int size) throws InterruptedException {
		engine.bt.load(R.drawable.collapsed, size);
		Bitmap b = null;
		for (int i = 0; i < 200 && b == null; i++) {
			Thread.sleep(10);
			b = engine.bt.getBitmap();
		}
		return b;
	}

	@Test
	public void backgroundThreadHandsOutTheBitmapOnce() throws InterruptedException {
		Bitmap b = loaded(16);
		assertNotNull(b);
		assertEquals(16, b.getWidth());
		// A second getBitmap gives null, so each bitmap is handed out once.
		assertNull(engine.bt.getBitmap());

		// an unpause that comes after the polling ended, before the thread waits, still wakes it
		synchronized (engine.bt) {
			// Holding the thread's monitor keeps bt BLOCKED, so unpause runs before it can wait.
			engine.bt.pause();
			for (int i = 0; i < 500 && engine.bt.getState() != Thread.State.BLOCKED; i++) {
				Thread.sleep(10);
			}
			assertEquals(Thread.State.BLOCKED, engine.bt.getState());
			engine.bt.unpause();
		}
		assertNotNull(loaded(8));
		// Ends the thread's loop so it does not outlive the test.
		engine.bt.running = false;
	}

	@Test
	public void bitmapLoadEndsWhenNoMemoryIsLeft() throws InterruptedException {
		OpenGLEngine full = new OpenGLEngine() {
			@Override
			public long getAvailableMemory() {
				return 0;
			}
		};
		full.start(RuntimeEnvironment.getApplication());
		full.bt.running = false;
		final Bitmap[] b = {null};
		Thread load = new Thread(() -> b[0] = full.loadReducedBitmap(R.drawable.collapsed, 1, null));
		load.setDaemon(true);
		load.start();
		load.join(10000);
		assertFalse(load.isAlive());
		assertEquals(1, b[0].getWidth());
	}

	@Test
	public void drawablesAreFoundUnderTheirClassAndItsBase() {
		Plane bird = new Plane(gl, null, 1, 1, 1, 1);
		Plane crow = new Plane(gl, null, 1, 1, 1, 1);
		engine.drawables.add(Bird.class, bird);
		// crow is added twice, with weights 3 and 5, yet getPlanes lists it once; Bird's lookup
		// also takes in its subclass, for a weight of 4.
		engine.drawables.add(Crow.class, crow, 3);
		engine.drawables.add(Crow.class, crow, 5);

		assertArrayEquals(new Plane[] {crow}, engine.drawables.getPlanes(Crow.class));
		assertArrayEquals(new Plane[] {bird, crow}, engine.drawables.getPlanes(Bird.class));
		assertEquals(4, engine.drawables.getModelWeight(Bird.class));
		assertNull(engine.drawables.getRandom(Rock.class));

		final int[] r = {0};
		// nextInt is pinned to r so the weighted pick can be traced: 0 gives bird, while 1 and 3
		// give crow.
		engine.rand = new Random() {
			@Override
			public int nextInt(int bound) {
				return r[0];
			}
		};
		assertSame(bird, engine.drawables.getRandom(Bird.class));
		r[0] = 1;
		assertSame(crow, engine.drawables.getRandom(Bird.class));
		r[0] = 3;
		assertSame(crow, engine.drawables.getRandom(Bird.class));

		r[0] = 2;
		Crow sprite = new Crow();
		// generateRandomPlane picks from the registry under the sprite's own class, here with r at
		// 2.
		sprite.registerEngine(engine);
		sprite.generateRandomPlane();
		assertSame(crow, sprite.plane);

		// Clearing Crow also drops crow from Bird's list.
		engine.drawables.clear(gl, Crow.class);
		assertArrayEquals(new Plane[] {bird}, engine.drawables.getPlanes(Bird.class));
	}

	@Test
	public void spritesFadeInAndSortFarFirstForegroundLast() {
		Bird near = new Bird();
		Bird far = new Bird();
		Crow front = new Crow();
		near.z = -5;
		far.z = -50;
		front.z = -100;
		front.foreground = true;
		for (Sprite s : new Sprite[] {front, near, far}) {
			s.registerEngine(engine);
			engine.sprites.add(s);
		}
		near.fade = 0;
		near.fadeStep = 0.25f;
		// With tf 1 each tick adds fadeStep: 0.25 after one tick and capped at 1 after more, while
		// far, never faded, stays at 1.
		engine.tf = 1;

		near.tick();
		assertEquals(0.25f, near.fade, 1e-6);
		for (int i = 0; i < 10; i++) {
			near.tick();
		}
		assertEquals(1f, near.fade, 1e-6);
		assertEquals(1f, far.fade, 1e-6);

		// Sorting puts far z before near z and foreground sprites last, even front with z -100.
		Collections.sort(engine.sprites);
		assertSame(far, engine.sprites.get(0));
		assertSame(near, engine.sprites.get(1));
		assertSame(front, engine.sprites.get(2));
	}
}
