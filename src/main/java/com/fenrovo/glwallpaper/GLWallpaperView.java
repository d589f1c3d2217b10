package com.fenrovo.glwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The live preview on the settings screen: draws the activity's engine and hands it the touches.
 * The activity chooses the EGL config (setEGLConfig) before calling init.
 */
public class GLWallpaperView extends GLSurfaceView {
	public GLWallpaperEngine engine;

	public GLWallpaperView(Context context) {
		super(context);
	}

	public GLWallpaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Makes the engine from activity.engineClass, starts it with the activity, registers it with
	 * the activity and renders it. A view rebuilt for another colour depth brings a new GL context
	 * and a new engine, so the engine it replaces is stopped.
	 */
	public void init(GLWallpaperActivity activity) {
		if (activity.e != null) {
			// Stopped before the new engine is made and started.
			activity.e.stop();
		}
		try {
			// The class needs a public no-argument constructor.
			engine = (GLWallpaperEngine) activity.engineClass.newInstance();
		}
		catch (Exception ex) {
			throw new RuntimeException("cannot make the engine " + activity.engineClass, ex);
		}
		engine.start(activity);
		// Registered only after start has loaded its settings.
		activity.registerEngine(engine);
		// textures survive a pause where the device allows it
		setPreserveEGLContextOnPause(true);
		setRenderer(engine);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (engine != null) {
			// The view's own size, since touches arrive in its pixels.
			engine.touchEvent(event, getWidth(), getHeight());
		}
		// Always consumed, so the view receives the whole gesture up to ACTION_UP.
		return true;
	}
}
