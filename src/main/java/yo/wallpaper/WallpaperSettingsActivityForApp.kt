/*
 * A wallpaper settings screen that only passes its title to the base class.
 */
package yo.wallpaper

import base.TitledActivity

class WallpaperSettingsActivityForApp : TitledActivity("Wallpaper")
