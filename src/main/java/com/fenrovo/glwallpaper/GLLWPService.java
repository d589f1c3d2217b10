package com.fenrovo.glwallpaper;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The wallpaper service: each wallpaper Engine draws its own GLWallpaperEngine, of the class a
 * subclass names in init(), on the wallpaper surface.
 */
public class GLLWPService extends WallpaperService {
	/**
	 * Set by init() in a subclass; onCreate makes every engine from it, so it must be non-null by
	 * then.
	 */
	public Class<? extends GLWallpaperEngine> engineClass;

	/**
	 * Called before an engine is made: subclasses set engineClass here.
	 */
	public void init() {
	}

	@Override
	public Engine onCreateEngine() {
		// init runs before each engine is made, so a subclass can pick the engine class every
		// time.
		init();
		return new GLEngine();
	}

	public class GLEngine extends Engine {
		public GLWallpaperEngine engine;
		public WallpaperGLSurfaceView glview;

		/**
		 * A GLSurfaceView that draws on the wallpaper's surface instead of a window's: the surface
		 * callbacks of the wallpaper reach it through the holder it registers with.
		 */
		public class WallpaperGLSurfaceView extends GLSurfaceView {
			public WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			/**
			 * Handing GLSurfaceView the wallpaper's holder makes it register its surface callbacks
			 * there and render into the wallpaper surface.
			 */
			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			/**
			 * Ends the GL thread, as a window does when the view leaves it.
			 */
			public void onDestroy() {
				// This view is never attached to a window, so the call that ends the GL thread on
				// detach is made by hand.
				super.onDetachedFromWindow();
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			Log.d("glwallpaper", "GLEngine.onCreate");
			setTouchEventsEnabled(true);
			try {
				// The engine class needs a public no-argument constructor; any failure ends the
				// engine's creation.
				engine = engineClass.newInstance();
			}
			catch (Exception ex) {
				throw new RuntimeException("cannot make the engine " + engineClass, ex);
			}
			engine.start(GLLWPService.this);

			glview = new WallpaperGLSurfaceView(GLLWPService.this);
			// With no settings yet, the surface falls back to 16-bit colour.
			boolean trueColor = engine.s != null && engine.s.trueColor;
			if (trueColor) {
				glview.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
			}
			else {
				glview.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
			}
			// the surface format can be asked for only once the wallpaper manager attached this engine
			if (getDisplayContext() != null) {
				surfaceHolder.setFormat(trueColor ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565);
			}
			glview.setPreserveEGLContextOnPause(true);
			glview.setRenderer(engine);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				// Hidden pauses rendering and resumes it when shown, so a hidden wallpaper draws
				// no frames.
				if (glview != null) glview.onResume();
				if (engine != null && engine.bt != null) engine.bt.unpause();
			}
			else {
				if (glview != null) glview.onPause();
				if (engine != null && engine.bt != null) engine.bt.pause();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			if (engine != null) {
				engine.setOffset(xOffset, yOffset);
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (engine != null) {
				// Touch coordinates are surface pixels, so the surface frame gives the size they
				// are scaled by.
				Rect frame = getSurfaceHolder().getSurfaceFrame();
				engine.touchEvent(event, frame.width(), frame.height());
			}
			super.onTouchEvent(event);
		}

		@Override
		public void onDestroy() {
			Log.d("glwallpaper", "GLEngine.onDestroy");
			// The GL thread ends before the engine stops.
			if (glview != null) {
				glview.onDestroy();
			}
			if (engine != null) {
				engine.stop();
			}
			super.onDestroy();
		}
	}
}
