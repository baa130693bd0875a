package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of Android 16, which SDK 35 lacks; the
 * test sandbox needs it only to load that shadow.
 */
public final class WallpaperDescription {
}
