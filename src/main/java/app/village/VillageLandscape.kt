package app.village

import rs.lib.mp.pixi.MpPixiRenderer
import yo.lib.mp.gl.landscape.core.Landscape

/**
 * The app's default landscape: the village with its pumpkin, its sounds and the fisherman.
 */
class VillageLandscape(renderer: MpPixiRenderer) : Landscape(ID, renderer) {

    override fun start() {
    }

    override fun tick(deltaMs: Long) {
    }

    override fun dispose() {
        super.dispose()
    }

    companion object {
        const val ID = "com.yowindow.village"
    }
}
