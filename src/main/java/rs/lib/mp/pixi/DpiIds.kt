/*
 * Lists the Android density bucket names from lowest to highest.
 */
package rs.lib.mp.pixi

object DpiIds {
    private val ids = arrayOf("ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi")

    fun getIds() = ids
}
