package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in a method signature;
 * the SDK 35 jar the tests run on lacks it, and without it WallpaperManager cannot load.
 */
public final class WallpaperDescription {
}
