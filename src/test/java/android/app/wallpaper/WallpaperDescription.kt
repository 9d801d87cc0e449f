// Stand-in for the API 36 class android.app.wallpaper.WallpaperDescription, which Robolectric 4.18.1's ShadowWallpaperManager names but the sdk 35 android-all lacks.
package android.app.wallpaper

class WallpaperDescription
