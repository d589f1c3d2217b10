package com.fenrovo.opengl;

import static org.junit.Assert.*;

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
public class SpriteTest {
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
	public void drawablesAreFoundUnderTheirClassAndItsBase() {
		Plane bird = new Plane(gl, null, 1, 1, 1, 1);
		Plane crow = new Plane(gl, null, 1, 1, 1, 1);
		engine.drawables.add(Bird.class, bird);
		engine.drawables.add(Crow.class, crow, 3);
		engine.drawables.add(Crow.class, crow, 5);

		assertArrayEquals(new Plane[] {crow}, engine.drawables.getPlanes(Crow.class));
		assertArrayEquals(new Plane[] {bird, crow}, engine.drawables.getPlanes(Bird.class));
		assertEquals(4, engine.drawables.getModelWeight(Bird.class));
		assertNull(engine.drawables.getRandom(Rock.class));

		final int[] r = {0};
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
		sprite.registerEngine(engine);
		sprite.generateRandomPlane();
		assertSame(crow, sprite.plane);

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
		engine.tf = 1;

		near.tick();
		assertEquals(0.25f, near.fade, 1e-6);
		for (int i = 0; i < 10; i++) {
			near.tick();
		}
		assertEquals(1f, near.fade, 1e-6);
		assertEquals(1f, far.fade, 1e-6);

		Collections.sort(engine.sprites);
		assertSame(far, engine.sprites.get(0));
		assertSame(near, engine.sprites.get(1));
		assertSame(front, engine.sprites.get(2));
	}
}
