package yo.lib.mp.gl.landscape.core

import landscapecontext.LandscapeContext
import rs.lib.mp.pixi.DisplayObjectContainer

class LandscapeView(val landscape: Landscape, val context: LandscapeContext) {
    val container = DisplayObjectContainer()
    var isDisposed = false
        private set

    private val projector = Projector()

    fun getProjector() = projector

    fun dispose() {
        isDisposed = true
        container.dispose()
    }
}
