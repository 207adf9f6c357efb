package yo.lib.mp.gl.landscape.core

import landscapecontext.LandscapeContext
import nav.NavGraph
import rs.lib.mp.pixi.MpPixiRenderer
import rs.lib.mp.pixi.Stage

/**
 * A landscape: its context, its view and the parts that live in it.
 */
open class Landscape(val id: String, val renderer: MpPixiRenderer) {
    val context = LandscapeContext()
    /**
     * Built from context, which is declared just above and so exists by now; swapping the two
     * lines would pass null.
     */
    val view = LandscapeView(this, context)
    private val stage = Stage()

    open fun getNavGraph(): NavGraph? = null

    /**
     * Puts the view on stage.
     */
    open fun start() {
        stage.addChild(view.container)
    }

    open fun tick(deltaMs: Long) {
    }

    /**
     * Draws the stage through the renderer.
     */
    fun render() {
        // An identity 4x4 matrix: the stage is drawn with no extra transform.
        stage.render(floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f))
    }

    open fun dispose() {
        // Only the view is disposed here.
        view.dispose()
    }
}
