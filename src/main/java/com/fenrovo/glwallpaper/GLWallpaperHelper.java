package com.fenrovo.glwallpaper;

import android.content.Context;

/**
 * Base of the helpers that supply a wallpaper's names and images.
 */
public class GLWallpaperHelper {
	// spinner texts, indexed by GLWallpaperSettings.scrollType
	public static int[] scroll_type_texts = {R.string.noScroll, R.string.swipeScroll, R.string.offsetScroll};

	/**
	 * The context the subclasses load their names and images through.
	 */
	public Context context;

	public GLWallpaperHelper(Context context) {
		this.context = context;
	}
}
