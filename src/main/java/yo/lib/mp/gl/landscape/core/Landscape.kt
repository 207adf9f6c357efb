package yo.lib.mp.gl.landscape.core

import landscapecontext.LandscapeContext
import nav.NavGraph
import rs.lib.mp.pixi.MpPixiRenderer

/**
 * A landscape: its context, its view and the parts that live in it.
 */
open class Landscape(val id: String, val renderer: MpPixiRenderer) {
    val context = LandscapeContext()
    val view = LandscapeView(this, context)

    open fun getNavGraph(): NavGraph? = null

    open fun start() {
    }

    open fun tick(deltaMs: Long) {
    }

    open fun dispose() {
        view.dispose()
    }
}
