package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * method signatures, but the SDK 35 android-all jar lacks it, so android.app.WallpaperManager could
 * not even be initialised. An empty class lets the shadow load.
 */
public final class WallpaperDescription {
}
