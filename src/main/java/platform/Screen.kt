/*
 * Reports the display's width and height in pixels from the app's display metrics.
 */
package platform

import app.AppHolder

object Screen {
    fun getWidth() = AppHolder.instance.resources.displayMetrics.widthPixels

    fun getHeight() = AppHolder.instance.resources.displayMetrics.heightPixels
}
