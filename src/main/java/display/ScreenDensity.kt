package display

import android.content.res.Resources

/**
 * System density, read without a context: at 2.0, 400 dp is 800 px.
 */
object ScreenDensity {
    /**
     * Pixels per dp of the screen.
     */
    fun getScale() = Resources.getSystem().displayMetrics.density
}
