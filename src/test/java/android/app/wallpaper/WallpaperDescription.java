// Empty stand-in for an API 36 class that Robolectric's wallpaper shadow names and android-all 15 lacks;
// the host needs it on the test class path before WallpaperManager can be used at SDK 35.
package android.app.wallpaper;

/**
 * Has no members; code that names this class only needs the name to resolve.
 */
public class WallpaperDescription
{
}
