package com.fenrovo.glwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenrovo.opengl.OpenGLEngine;

import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer both the settings screen preview (GLWallpaperView) and the wallpaper service
 * (GLLWPService) draw with. It follows the shared settings, the home screen offset and the touches
 * of either view.
 */
public class GLWallpaperEngine extends OpenGLEngine implements GLSurfaceView.Renderer {

	/**
	 * Null until start or registerSettings; every use checks for null.
	 */
	public GLWallpaperSettings s;
	public GLWallpaperHelper h;
	// 2: real time, 1: fixed time of day, 3: fast forward (see LandscapeEngine.tick)
	public int clock;
	// milliseconds since the last midnight, and that midnight in System.currentTimeMillis() time
	public long timeSinceMidnight;
	/**
	 * lastMidnight + timeSinceMidnight equals System.currentTimeMillis() as read in
	 * setLastMidnight.
	 */
	public long lastMidnight;
	// set by settingsChanged, handled by the next checkChangedSettings
	public boolean changedSettings;
	// SharedPreferences keeps its listeners only weakly: this reference keeps the listener alive
	public SharedPreferences.OnSharedPreferenceChangeListener settingsListener;
	/**
	 * Stays null for the settings screen's own preview, which registers no listener.
	 */
	public SharedPreferences settingsPreferences;
	public GestureDetector gestureDetector;
	// size of the view the current touch event belongs to
	public int touchWidth, touchHeight;

	/**
	 * A settings object registered before start is kept; only a missing one is made here.
	 */
	@Override
	public void start(Context c) {
		super.start(c);
		if (s == null) {
			registerSettings(new GLWallpaperSettings(c));
		}
		setLastMidnight();
		// a new engine carries on from what is stored (LandscapeEngine: the bird-hunt stats)
		settingsChanged();

		// the settings screen writes its own preview's s itself: only the other engines take its saves over
		if (c instanceof GLWallpaperActivity) {
			return;
		}
		settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				settingsChanged();
			}
		};
		// The same file GLWallpaperSettings saves to, named by getSettingsName.
		settingsPreferences = c.getSharedPreferences(s.getSettingsName(), Context.MODE_PRIVATE);
		settingsPreferences.registerOnSharedPreferenceChangeListener(settingsListener);
	}

	/**
	 * Ends what start began: the settings listener and the background thread.
	 */
	public void stop() {
		// A preview engine never registered a listener, so both may be null.
		if (settingsPreferences != null && settingsListener != null) {
			settingsPreferences.unregisterOnSharedPreferenceChangeListener(settingsListener);
		}
		// A second stop finds the listener null and unregisters nothing.
		settingsListener = null;
		if (bt != null) {
			// a waiting (paused) thread wakes and ends; a polling one leaves its poll and ends
			bt.pause();
			// notify needs bt's monitor; called without it, it throws
			// IllegalMonitorStateException.
			synchronized (bt) {
				bt.running = false;
				bt.notify();
			}
		}
	}

	public void registerSettings(GLWallpaperSettings s) {
		// Base class and this field then hold the same settings object.
		super.registerSettings(s);
		this.s = s;
	}

	public void registerHelper(GLWallpaperHelper h) {
		this.h = h;
	}

	/**
	 * Reloads the settings from their preferences; the next checkChangedSettings applies them.
	 */
	public void settingsChanged() {
		Log.d("glwallpaper", "settingsChanged");
		if (s != null) {
			s.load();
		}
		// Set even when s is null, so the next checkChangedSettings still runs.
		changedSettings = true;
	}

	/**
	 * Runs before every frame. Subclasses compare what they draw with the settings and reload what
	 * differs; here only the scrolling is reset when scrolling was switched off.
	 */
	public void checkChangedSettings(GL10 gl) {
		// Cleared before acting: a settingsChanged arriving meanwhile sets it again and is handled
		// next frame instead of lost.
		if (changedSettings) {
			changedSettings = false;
			// Only the wanted offset is zeroed; tick then eases realOffset to 0.
			if (s != null && s.scrollType == 0) {
				offsetX = 0;
				offsetY = 0;
			}
		}
	}

	public void setLastMidnight() {
		Calendar cal = Calendar.getInstance();
		// The long literals make the sums long. Example: 13:45:30.250 gives 46800000 + 2700000 +
		// 30000 + 250 = 49530250 ms.
		timeSinceMidnight = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000L
				+ cal.get(Calendar.MINUTE) * 60 * 1000L
				+ cal.get(Calendar.SECOND) * 1000L
				+ cal.get(Calendar.MILLISECOND);
		lastMidnight = System.currentTimeMillis() - timeSinceMidnight;
	}

	@Override
	public void setOffset(float x, float y) {
		// Only the wanted offset; tick moves the drawn realOffset toward it.
		offsetX = x;
		offsetY = y;
	}

	/**
	 * The drawn offset follows the wanted one: each 60 Hz frame closes 1 / (1 + scrollDelay / 5) of
	 * the distance (all of it at scrollDelay 0, about a twentieth at 100), scaled by tf so the pace
	 * does not depend on the frame rate.
	 */
	@Override
	public void tick() {
		super.tick();
		float step = 1;
		if (s != null && s.scrollDelay > 0) {
			// Example: scrollDelay 20 closes 1/(1+4) = 0.2 per frame; tf 1 gives 1 - 0.8 = 0.2, tf
			// 2 gives 1 - 0.64 = 0.36, the same as two 0.2 steps.
			step = 1 - (float) Math.pow(1 - 1 / (1 + s.scrollDelay / 5f), tf);
		}
		realOffsetX += (offsetX - realOffsetX) * step;
		realOffsetY += (offsetY - realOffsetY) * step;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d("glwallpaper", "onSurfaceCreated");
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		// Opaque black behind anything not drawn.
		gl.glClearColor(0, 0, 0, 1);
		gl.glEnable(GL10.GL_BLEND);
		// premultiplied colour everywhere
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// time spent without a surface is no motion
		lastUpdate = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.d("glwallpaper", "onSurfaceChanged: " + width + "x" + height);
		setSize(gl, width, height);
	}

	/**
	 * Draws one frame and applies changed settings, then pauses (100 - wallpaperPerformance) / 2
	 * ms: 0 ms at 100, 50 ms at 0. The settings are checked after draw: an engine's draw may first
	 * load what its check compares against (FinalEngine's tree), and the flower engines check at
	 * the start of their draw already.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// no surface size yet, so nothing is initialised to draw
		if (width <= 0 || height <= 0) {
			return;
		}
		draw(gl);
		checkChangedSettings(gl);
		if (s != null) {
			// Values outside 0..100 are clamped. Integer division: 90 gives 5 ms, 85 gives 7 ms.
			int performance = Math.max(0, Math.min(100, s.wallpaperPerformance));
			long pause = (100 - performance) / 2;
			if (pause > 0) {
				// Sleeps on the rendering thread, which lowers the frame rate.
				SystemClock.sleep(pause);
			}
		}
	}

	/**
	 * The touch translation the preview and the service share: a press goes to down, a release to
	 * up, a single tap to touch and a double tap to doubleTap, each as 0..1 fractions of the view;
	 * a horizontal drag goes to swipe as the finger's movement in pixels. viewWidth and viewHeight
	 * are the size of the touched view (0: the surface size).
	 */
	public boolean touchEvent(MotionEvent event, int viewWidth, int viewHeight) {
		// 0 or less means the surface size.
		touchWidth = viewWidth > 0 ? viewWidth : width;
		touchHeight = viewHeight > 0 ? viewHeight : height;
		if (touchWidth <= 0 || touchHeight <= 0) {
			// Not consumed, and no coordinate is divided by 0.
			return false;
		}
		if (gestureDetector == null) {
			// Made on the first touch. The callbacks read touchWidth and touchHeight when they
			// run, so they use the size of the current event's view.
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					touch(e.getX() / touchWidth, e.getY() / touchHeight);
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					doubleTap(e.getX() / touchWidth, e.getY() / touchHeight);
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// distances run from the new point to the previous one
					if (Math.abs(distanceX) >= Math.abs(distanceY)) {
						swipe(-distanceX, -distanceY);
						return true;
					}
					return false;
				}
			});
		}
		// down goes before the detector and up after it, so down precedes the tap callbacks of its
		// event and up follows them.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(event.getX() / touchWidth, event.getY() / touchHeight);
		}
		gestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			up(event.getX() / touchWidth, event.getY() / touchHeight);
		}
		// Always consumed once sized, so the rest of the gesture keeps arriving.
		return true;
	}
}
